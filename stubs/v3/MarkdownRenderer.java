// Stand-in for the markdown-to-TextView renderer library (v3.MarkdownRenderer): parses markdown
// with commonmark and shows it as styled HTML text.
package v3;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public final class MarkdownRenderer {
    private final Parser parser = Parser.builder().build();
    private final HtmlRenderer htmlRenderer = HtmlRenderer.builder().build();

    private MarkdownRenderer() {
    }

    public static MarkdownRenderer create(Context context) {
        return new MarkdownRenderer();
    }

    public void render(TextView textView, String markdown) {
        String html = htmlRenderer.render(parser.parse(markdown == null ? "" : markdown));
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
    }
}
