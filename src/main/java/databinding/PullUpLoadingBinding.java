package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garberex.appcompat.progressbar.COUICompProgressIndicator;
import com.oplus.aiwriter.subkit.ppt.R;

/**
 * Binding for the template grid's load-more footer.
 */
public final class PullUpLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Required child. bind throws NullPointerException naming pull_up_refresh_loading_view if it is
   * absent.
   */
  @NonNull
  public final COUICompProgressIndicator pullUpRefreshLoadingView;

  private PullUpLoadingBinding(@NonNull FrameLayout rootView, @NonNull COUICompProgressIndicator pullUpRefreshLoadingView) {
    this.rootView = rootView;
    this.pullUpRefreshLoadingView = pullUpRefreshLoadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflated without attaching so the parent's layout params still apply. Attaching is done
   * separately and needs a non-null parent.
   */
  @NonNull
  public static PullUpLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.ppt_template_content_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PullUpLoadingBinding bind(@NonNull View rootView) {
    // id is set before the lookup so the exception message can resolve the missing id to its name.
    int id;
    missingId: {
      id = R.id.pull_up_refresh_loading_view;
      COUICompProgressIndicator pullUpRefreshLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (pullUpRefreshLoadingView == null) {
        break missingId;
      }
      // ppt_template_content_footer must have a FrameLayout at its top, or this cast throws.
      return new PullUpLoadingBinding((FrameLayout) rootView, pullUpRefreshLoadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
