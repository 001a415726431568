package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.oplus.aiwriter.R;
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView;

/** ViewBinding class for kitsa_topic_writing_generate_layout.xml. */
@SuppressWarnings("all")
public final class TopicWritingGenerateBinding implements ViewBinding {
  @NonNull private final FrameLayout root;

  @NonNull public final LinearLayout bottomLayout;

  /**
   * Bound to kitsa_insert_replace_layout. It is a separate required view from confirmInsertLayout.
   */
  @NonNull public final LinearLayout insertReplaceLayout;

  @NonNull public final COUIButton insertButton;

  @NonNull public final COUIButton replaceButton;

  /**
   * Bound to kitsa_confirm_insert_layout. It is looked up independently of insertReplaceLayout.
   */
  @NonNull public final LinearLayout confirmInsertLayout;

  /**
   * Bound to sure_insert_button. The field name does not follow the id.
   */
  @NonNull public final COUIButton confirmInsertButton;

  @NonNull public final KitInputGenerateView inputGenerateView;

  /**
   * A ProgressBar here, unlike the LinearLayout progress fields in the other panel bindings.
   */
  @NonNull public final ProgressBar progressView;

  /**
   * Bound to kitsa_stop_button and checked last, so it is only reported missing when every other
   * view was found.
   */
  @NonNull public final COUIFloatingButton stopButton;

  private TopicWritingGenerateBinding(@NonNull FrameLayout root, @NonNull LinearLayout bottomLayout, @NonNull LinearLayout insertReplaceLayout, @NonNull COUIButton insertButton, @NonNull COUIButton replaceButton, @NonNull LinearLayout confirmInsertLayout, @NonNull COUIButton confirmInsertButton, @NonNull KitInputGenerateView inputGenerateView, @NonNull ProgressBar progressView, @NonNull COUIFloatingButton stopButton) {
    this.root = root;
    this.bottomLayout = bottomLayout;
    this.insertReplaceLayout = insertReplaceLayout;
    this.insertButton = insertButton;
    this.replaceButton = replaceButton;
    this.confirmInsertLayout = confirmInsertLayout;
    this.confirmInsertButton = confirmInsertButton;
    this.inputGenerateView = inputGenerateView;
    this.progressView = progressView;
    this.stopButton = stopButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Inflated detached so the parent's layout params apply. It is added only when attachToParent is
   * true, which needs a non-null parent.
   */
  @NonNull
  public static TopicWritingGenerateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kitsa_topic_writing_generate_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicWritingGenerateBinding bind(@NonNull View rootView) {
    // Nine lookups in field order. id is updated before each one, so the exception names only the
    // first view not found, even if several are absent.
    int id;
    missingId: {
      id = R.id.kitsa_topic_bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.kitsa_insert_replace_layout;
      LinearLayout insertReplaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (insertReplaceLayout == null) {
        break missingId;
      }

      id = R.id.insert_button;
      COUIButton insertButton = ViewBindings.findChildViewById(rootView, id);
      if (insertButton == null) {
        break missingId;
      }

      id = R.id.replace_button;
      COUIButton replaceButton = ViewBindings.findChildViewById(rootView, id);
      if (replaceButton == null) {
        break missingId;
      }

      id = R.id.kitsa_confirm_insert_layout;
      LinearLayout confirmInsertLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmInsertLayout == null) {
        break missingId;
      }

      id = R.id.sure_insert_button;
      COUIButton confirmInsertButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmInsertButton == null) {
        break missingId;
      }

      id = R.id.kitsa_topic_generate_input_view;
      KitInputGenerateView inputGenerateView = ViewBindings.findChildViewById(rootView, id);
      if (inputGenerateView == null) {
        break missingId;
      }

      id = R.id.kitsa_progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.kitsa_stop_button;
      COUIFloatingButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      // The root cast requires kitsa_topic_writing_generate_layout to have a FrameLayout at its
      // top.
      return new TopicWritingGenerateBinding((FrameLayout) rootView, bottomLayout, insertReplaceLayout, insertButton, replaceButton, confirmInsertLayout, confirmInsertButton, inputGenerateView, progressView, stopButton);
    }
    // Only reached through a break, with id naming the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
