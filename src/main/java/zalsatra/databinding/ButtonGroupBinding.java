/*
 * Binds a ConstraintLayout that already holds three buttons with the ids button_center,
 * button_left and button_right, and exposes them as final fields. There is no inflate method, so
 * callers pass in an existing view. PanelBottomOperationBarBinding does this with the child it
 * finds under button_group.
 */
package zalsatra.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.aiwriter.subkit.zalsatra.R;

/**
 * 操作按钮组
 */
public final class ButtonGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final COUIButton buttonCenter;

  @NonNull
  public final COUIButton buttonLeft;

  @NonNull
  public final COUIButton buttonRight;

  private ButtonGroupBinding(@NonNull ConstraintLayout rootView, @NonNull COUIButton buttonCenter,
      @NonNull COUIButton buttonLeft, @NonNull COUIButton buttonRight) {
    this.rootView = rootView;
    this.buttonCenter = buttonCenter;
    this.buttonLeft = buttonLeft;
    this.buttonRight = buttonRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonGroupBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the first missing view.
    // For example, if button_center is found but button_left is not, the message ends with the
    // resource name of button_left, in package:id/entry form.
    int id;
    missingId: {
      id = R.id.button_center;
      COUIButton buttonCenter = ViewBindings.findChildViewById(rootView, id);
      if (buttonCenter == null) {
        break missingId;
      }

      id = R.id.button_left;
      COUIButton buttonLeft = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeft == null) {
        break missingId;
      }

      id = R.id.button_right;
      COUIButton buttonRight = ViewBindings.findChildViewById(rootView, id);
      if (buttonRight == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the bound root is not a ConstraintLayout.
      return new ButtonGroupBinding((ConstraintLayout) rootView, buttonCenter, buttonLeft,
          buttonRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
