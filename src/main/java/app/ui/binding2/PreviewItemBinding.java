/*
 * Wraps the template preview pager item, whose layout root is itself the scaling image view, so
 * the holder's root and image are the same object. inflate builds the layout without letting the
 * inflater attach it, adds it to parent when asked, and passes it to bind.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oplus.aiwriter.subkit.ppt.R;
import com.oplus.aiwriter.subkit.ppt.widget.ScannerScaleImageView;

public final class PreviewItemBinding implements ViewBinding {
  @NonNull
  private final ScannerScaleImageView rootView;

  @NonNull
  public final ScannerScaleImageView image;

  private PreviewItemBinding(@NonNull ScannerScaleImageView rootView,
      @NonNull ScannerScaleImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ScannerScaleImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ppt_preview_template_viewpager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewItemBinding bind(@NonNull View rootView) {
    // There is no child lookup, so the only checks are this null test and the cast below, which
    // throws ClassCastException if the root is any other view type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ScannerScaleImageView image = (ScannerScaleImageView) rootView;
    return new PreviewItemBinding((ScannerScaleImageView) rootView, image);
  }
}
