package excelbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.oplus.aiwriter.subkit.excel.R;

/** ViewBinding class for excel_embedded_bottom_operation_bar.xml, the table kit's embedded bar. */
public final class EmbeddedBottomOperationBarBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ConstraintLayout embeddedOperationBarLayout;
  @NonNull public final COUIButton buttonLeft;
  @NonNull public final COUIButton buttonRight;
  @NonNull public final COUIFloatingButton buttonClose;

  private EmbeddedBottomOperationBarBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout embeddedOperationBarLayout, @NonNull COUIButton buttonLeft, @NonNull COUIButton buttonRight, @NonNull COUIFloatingButton buttonClose) {
    this.rootView = rootView;
    this.embeddedOperationBarLayout = embeddedOperationBarLayout;
    this.buttonLeft = buttonLeft;
    this.buttonRight = buttonRight;
    this.buttonClose = buttonClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmbeddedBottomOperationBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.excel_embedded_bottom_operation_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmbeddedBottomOperationBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.embedded_operation_bar_layout;
      ConstraintLayout embeddedOperationBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (embeddedOperationBarLayout == null) {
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

      id = R.id.button_close;
      COUIFloatingButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      return new EmbeddedBottomOperationBarBinding((ConstraintLayout) rootView, embeddedOperationBarLayout, buttonLeft, buttonRight, buttonClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
