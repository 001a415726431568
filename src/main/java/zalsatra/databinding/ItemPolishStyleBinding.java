/*
 * Wraps the item_polish_style layout: a FrameLayout root with one KitGradientBorderTextView,
 * tv_style_name, exposed as styleName. inflate creates the tree and bind checks that single child.
 * If the child is absent, bind fails with a NullPointerException naming tv_style_name.
 */
package zalsatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.aiwriter.runtimeinterface.controls.KitGradientBorderTextView;
import com.oplus.aiwriter.subkit.zalsatra.R;

public final class ItemPolishStyleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final KitGradientBorderTextView styleName;

  private ItemPolishStyleBinding(@NonNull FrameLayout rootView,
      @NonNull KitGradientBorderTextView styleName) {
    this.rootView = rootView;
    this.styleName = styleName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPolishStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the parent's layout params while leaving attachment to the flag; a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_polish_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPolishStyleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_style_name;
      KitGradientBorderTextView styleName = ViewBindings.findChildViewById(rootView, id);
      if (styleName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ItemPolishStyleBinding((FrameLayout) rootView, styleName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
