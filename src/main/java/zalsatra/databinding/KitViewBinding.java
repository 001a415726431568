/*
 * Inflates or binds text_polish_kit_view, a ConstraintLayout containing a stop-generate floating
 * button and a PanelBottomOperationBar widget. bind looks the two up in that order. The first one
 * not found ends the block, and its id becomes a resource name in the NullPointerException
 * message.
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
import com.oplus.aiwriter.subkit.zalsatra.widget.PanelBottomOperationBar;

public final class KitViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final COUIFloatingButton buttonStopGenerate;

  /**
   * Held as the widget type; this binding does not resolve the panel's inner button group or write
   * style views.
   */
  @NonNull
  public final PanelBottomOperationBar llBottomButtons;

  private KitViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull COUIFloatingButton buttonStopGenerate,
      @NonNull PanelBottomOperationBar llBottomButtons) {
    this.rootView = rootView;
    this.buttonStopGenerate = buttonStopGenerate;
    this.llBottomButtons = llBottomButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KitViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached, then added to parent only when attachToParent is true, in which case
    // parent must not be null.
    View root = inflater.inflate(R.layout.text_polish_kit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KitViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_stop_generate;
      COUIFloatingButton buttonStopGenerate = ViewBindings.findChildViewById(rootView, id);
      if (buttonStopGenerate == null) {
        break missingId;
      }

      id = R.id.ll_bottom_buttons;
      PanelBottomOperationBar llBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (llBottomButtons == null) {
        break missingId;
      }

      // Reached only when both children were found; the cast requires the root to be a
      // ConstraintLayout.
      return new KitViewBinding((ConstraintLayout) rootView, buttonStopGenerate, llBottomButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
