package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.oplus.aiwriter.subkit.ppt.R;

/**
 * Binding for the carousel's last page (more templates follow).
 */
public final class ImageFooterBinding implements ViewBinding {
  /**
   * There are no child fields. The binding only wraps the root.
   */
  @NonNull
  private final FrameLayout rootView;

  private ImageFooterBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.ppt_template_viewpager_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only casts, so ppt_template_viewpager_footer must have a FrameLayout at its top or
   * ClassCastException is thrown.
   */
  @NonNull
  public static ImageFooterBinding bind(@NonNull View rootView) {
    return new ImageFooterBinding((FrameLayout) rootView);
  }
}
