/*
 * Binds an existing LinearLayout that holds a more button, a shadow image and a
 * CustomWriteStyleList of styles. With no inflate method, it is reached through the bind methods
 * of EmbeddedBottomOperationBarBinding and PanelBottomOperationBarBinding, which pass it their
 * write_style_layout child.
 */
package zalsatra.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.aiwriter.subkit.zalsatra.R;
import com.oplus.aiwriter.subkit.zalsatra.widget.CustomWriteStyleList;

public final class WriteStyleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout that serves as the more button; this binding attaches no click handling to it.
   */
  @NonNull
  public final LinearLayout buttonMore;

  @NonNull
  public final AppCompatImageView imageShadowBg;

  @NonNull
  public final CustomWriteStyleList rvStyles;

  private WriteStyleLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonMore, @NonNull AppCompatImageView imageShadowBg,
      @NonNull CustomWriteStyleList rvStyles) {
    this.rootView = rootView;
    this.buttonMore = buttonMore;
    this.imageShadowBg = imageShadowBg;
    this.rvStyles = rvStyles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WriteStyleLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup so the throw after the block reports the first missing id among
    // button_more, image_shadow_bg and rv_styles.
    int id;
    missingId: {
      id = R.id.button_more;
      LinearLayout buttonMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonMore == null) {
        break missingId;
      }

      id = R.id.image_shadow_bg;
      AppCompatImageView imageShadowBg = ViewBindings.findChildViewById(rootView, id);
      if (imageShadowBg == null) {
        break missingId;
      }

      id = R.id.rv_styles;
      CustomWriteStyleList rvStyles = ViewBindings.findChildViewById(rootView, id);
      if (rvStyles == null) {
        break missingId;
      }

      // ClassCastException is thrown here if the nested root is not a LinearLayout, and it passes
      // out through the bind method of whichever binding nested this one.
      return new WriteStyleLayoutBinding((LinearLayout) rootView, buttonMore, imageShadowBg,
          rvStyles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
