/*
 * Binds one outline template item layout, a ConstraintLayout holding a border view and a rounded
 * image, to a typed holder. inflate never lets the inflater attach the view and adds it to parent
 * itself when asked. bind then resolves both children by id, border_view first and img second.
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

public final class OutlineTemplateItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so any view class under border_view is accepted.
   */
  @NonNull
  public final View borderView;

  @NonNull
  public final COUIRoundImageView image;

  private OutlineTemplateItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View borderView, @NonNull COUIRoundImageView image) {
    this.rootView = rootView;
    this.borderView = borderView;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutlineTemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ppt_outline_template_item, parent, false);
    // With attachToParent true and a null parent, this call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutlineTemplateItemBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.border_view;
      View borderView = ViewBindings.findChildViewById(rootView, id);
      if (borderView == null) {
        break missingId;
      }

      id = R.id.img;
      COUIRoundImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new OutlineTemplateItemBinding((ConstraintLayout) rootView, borderView, image);
    }
    // When both children are absent the message names border_view, because the block exits at the
    // first failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
