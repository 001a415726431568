package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.oplus.aiwriter.runtimeinterface.controls.KitSecondaryOperationBar;
import com.oplus.aiwriter.subkit.mindmap.R;
import com.oplus.aiwriter.subkit.mindmap.views.MindMapButtonPanelOperationBar;

/**
 * Binding for the mind-map bottom bars: secondary bar (copy, previous/next with its index), insert/export bar, stop button.
 */
public final class MindMapBottomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound to operation_bar_group. The type is plain View, so any view class satisfies it.
   */
  @NonNull
  public final View finishView;

  @NonNull
  public final KitSecondaryOperationBar secondaryOperationBar;

  @NonNull
  public final MindMapButtonPanelOperationBar buttonPanelOperationBar;

  /**
   * Bound to li_bottom. It is typed as View, so the layout may change its class without changing
   * this binding.
   */
  @NonNull
  public final View extraFinishView;

  @NonNull
  public final COUIFloatingButton floatingButton;

  /** The secondary bar also shows the index of the shown result. */
  @NonNull
  public final KitSecondaryOperationBar roundBarView;

  /**
   * roundBarView is not a parameter. It is filled from secondaryOperationBar.
   */
  private MindMapBottomBinding(@NonNull FrameLayout rootView, @NonNull View finishView, @NonNull KitSecondaryOperationBar secondaryOperationBar, @NonNull MindMapButtonPanelOperationBar buttonPanelOperationBar, @NonNull View extraFinishView, @NonNull COUIFloatingButton floatingButton) {
    this.rootView = rootView;
    this.finishView = finishView;
    this.secondaryOperationBar = secondaryOperationBar;
    this.buttonPanelOperationBar = buttonPanelOperationBar;
    this.extraFinishView = extraFinishView;
    this.floatingButton = floatingButton;
    // roundBarView is the same object as secondaryOperationBar, not a second view, so state set
    // through either name is seen through both.
    this.roundBarView = secondaryOperationBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflation keeps the parent's layout params. attachToParent true requires a non-null
   * parent.
   */
  @NonNull
  public static MindMapBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.mind_map_kit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MindMapBottomBinding bind(@NonNull View rootView) {
    // Five lookups in field order. id is updated before each, so the exception names the first
    // missing view.
    int id;
    missingId: {
      id = R.id.operation_bar_group;
      View finishView = ViewBindings.findChildViewById(rootView, id);
      if (finishView == null) {
        break missingId;
      }
      id = R.id.kit_panel_secondary_bar;
      KitSecondaryOperationBar secondaryOperationBar = ViewBindings.findChildViewById(rootView, id);
      if (secondaryOperationBar == null) {
        break missingId;
      }
      id = R.id.ll_panel_primary_operation_bar;
      MindMapButtonPanelOperationBar buttonPanelOperationBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanelOperationBar == null) {
        break missingId;
      }
      id = R.id.li_bottom;
      View extraFinishView = ViewBindings.findChildViewById(rootView, id);
      if (extraFinishView == null) {
        break missingId;
      }
      id = R.id.button_stop_generate;
      COUIFloatingButton floatingButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingButton == null) {
        break missingId;
      }
      // The cast requires mind_map_kit_view to have a FrameLayout at its top.
      return new MindMapBottomBinding((FrameLayout) rootView, finishView, secondaryOperationBar, buttonPanelOperationBar, extraFinishView, floatingButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
