package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.oplus.aiwriter.R;
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView;
import com.oplus.aiwriter.subkit.topic.input.TopicWritingThemeScrollView;

/** ViewBinding class for kitsa_topic_writing_input_layout.xml. */
@SuppressWarnings("all")
public final class TopicWritingInputBinding implements ViewBinding {
  @NonNull private final LinearLayout root;

  @NonNull public final TopicWritingThemeScrollView themeScrollView;

  @NonNull public final KitInputGenerateView inputGenerateView;

  private TopicWritingInputBinding(@NonNull LinearLayout root, @NonNull TopicWritingThemeScrollView themeScrollView, @NonNull KitInputGenerateView inputGenerateView) {
    this.root = root;
    this.themeScrollView = themeScrollView;
    this.inputGenerateView = inputGenerateView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TopicWritingInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kitsa_topic_writing_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicWritingInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.kitsa_theme_scroll_view;
      TopicWritingThemeScrollView themeScrollView = ViewBindings.findChildViewById(rootView, id);
      if (themeScrollView == null) {
        break missingId;
      }

      id = R.id.kitsa_topic_input_generate_view;
      KitInputGenerateView inputGenerateView = ViewBindings.findChildViewById(rootView, id);
      if (inputGenerateView == null) {
        break missingId;
      }

      return new TopicWritingInputBinding((LinearLayout) rootView, themeScrollView, inputGenerateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
