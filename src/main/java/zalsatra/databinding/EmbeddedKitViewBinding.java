/*
 * Inflates or binds text_polish_embedded_kit_view, a ConstraintLayout holding a stop button and an
 * EmbeddedBottomOperationBar widget. bind resolves the button first, then the bar. It throws a
 * NullPointerException naming whichever of the two ids is missing first.
 */
package zalsatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.oplus.aiwriter.subkit.zalsatra.R;
import com.oplus.aiwriter.subkit.zalsatra.widget.EmbeddedBottomOperationBar;

public final class EmbeddedKitViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final COUIFloatingButton buttonEmbeddedStop;

  /**
   * Same object that getRoot returns, since both come from rootView in bind.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final EmbeddedBottomOperationBar embeddedBottomButtons;

  private EmbeddedKitViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull COUIFloatingButton buttonEmbeddedStop, @NonNull ConstraintLayout layout,
      @NonNull EmbeddedBottomOperationBar embeddedBottomButtons) {
    this.rootView = rootView;
    this.buttonEmbeddedStop = buttonEmbeddedStop;
    this.layout = layout;
    this.embeddedBottomButtons = embeddedBottomButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmbeddedKitViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent fails at addView. With false, adding the returned
    // root to a container is left to the caller.
    View root = inflater.inflate(R.layout.text_polish_embedded_kit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmbeddedKitViewBinding bind(@NonNull View rootView) {
    // After a break, id holds the failed lookup. If button_embedded_stop is found but
    // embedded_bottom_buttons is not, id ends as R.id.embedded_bottom_buttons, and that name goes
    // into the message.
    int id;
    missingId: {
      id = R.id.button_embedded_stop;
      COUIFloatingButton buttonEmbeddedStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmbeddedStop == null) {
        break missingId;
      }

      // The root view itself is also exposed as the layout field
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.embedded_bottom_buttons;
      // The bar is bound as a widget and not through EmbeddedBottomOperationBarBinding, so its
      // inner children are not checked by this method.
      EmbeddedBottomOperationBar embeddedBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (embeddedBottomButtons == null) {
        break missingId;
      }

      return new EmbeddedKitViewBinding((ConstraintLayout) rootView, buttonEmbeddedStop, layout,
          embeddedBottomButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
