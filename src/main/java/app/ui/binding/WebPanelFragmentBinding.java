/*
 * Binds the web panel layout: a GradientBorderFrameLayout root that holds a secondary operation
 * bar, a split layout with a split line, and a KitWebView. inflate builds the tree detached, adds
 * it to the parent when asked, and passes it to bind. bind checks the four children in order and
 * throws a NullPointerException naming the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.aiwriter.common.base.widgets.GradientBorderFrameLayout;
import com.oplus.aiwriter.runtimeinterface.R;
import com.oplus.aiwriter.runtimeinterface.controls.KitSecondaryOperationBar;
import com.oplus.aiwriter.runtimeinterface.widgets.KitWebView;

/** ViewBinding class for kit_base_web_panel_fragment_layout.xml. */
@SuppressWarnings("all")
public final class WebPanelFragmentBinding implements ViewBinding {
  @NonNull private final GradientBorderFrameLayout root;

  /**
   * The same object as root; bind fills both fields from the one cast of rootView.
   */
  @NonNull public final GradientBorderFrameLayout frame;

  @NonNull public final KitSecondaryOperationBar operationBar;

  @NonNull public final LinearLayout splitLayout;

  @NonNull public final KitWebView webView;

  @NonNull public final View splitLine;

  private WebPanelFragmentBinding(@NonNull GradientBorderFrameLayout root,
      @NonNull GradientBorderFrameLayout frame, @NonNull KitSecondaryOperationBar operationBar,
      @NonNull LinearLayout splitLayout, @NonNull KitWebView webView, @NonNull View splitLine) {
    this.root = root;
    this.frame = frame;
    this.operationBar = operationBar;
    this.splitLayout = splitLayout;
    this.webView = webView;
    this.splitLine = splitLine;
  }

  @Override
  @NonNull
  public GradientBorderFrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static WebPanelFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's own root; an attachToParent of true then needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.kit_base_web_panel_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebPanelFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type fails with
      // ClassCastException whether or not its children are present.
      GradientBorderFrameLayout frame = (GradientBorderFrameLayout) rootView;

      // The operation bar, split layout and split line ids are also bound by the recycler panel
      // binding in this package.
      id = R.id.kit_panel_operation_bar;
      KitSecondaryOperationBar operationBar = ViewBindings.findChildViewById(rootView, id);
      if (operationBar == null) {
        break missingId;
      }

      id = R.id.kit_split_layout;
      LinearLayout splitLayout = ViewBindings.findChildViewById(rootView, id);
      if (splitLayout == null) {
        break missingId;
      }

      id = R.id.kit_webview;
      KitWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.split_line;
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views.
      return new WebPanelFragmentBinding((GradientBorderFrameLayout) rootView, frame, operationBar,
          splitLayout, webView, splitLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
