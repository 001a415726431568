/*
 * Binds one template content list item, a ConstraintLayout with a border view and a rounded image,
 * to a typed holder. inflate creates it without letting the inflater attach, optionally adds it to
 * parent, and passes it to bind, which finds border_view and then img_vp_item.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.oplus.aiwriter.subkit.ppt.R;

public final class TemplateContentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class under border_view is accepted.
   */
  @NonNull
  public final View borderView;

  @NonNull
  public final COUIRoundImageView imgVpItem;

  private TemplateContentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View borderView, @NonNull COUIRoundImageView imgVpItem) {
    this.rootView = rootView;
    this.borderView = borderView;
    this.imgVpItem = imgVpItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.ppt_template_content_recycler_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateContentItemBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.border_view;
      View borderView = ViewBindings.findChildViewById(rootView, id);
      if (borderView == null) {
        break missingId;
      }

      id = R.id.img_vp_item;
      COUIRoundImageView imgVpItem = ViewBindings.findChildViewById(rootView, id);
      if (imgVpItem == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException, even though
      // both children were found.
      return new TemplateContentItemBinding((ConstraintLayout) rootView, borderView, imgVpItem);
    }
    // Only a break reaches here. id then holds the failed lookup, so a layout lacking img_vp_item
    // is reported by that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
