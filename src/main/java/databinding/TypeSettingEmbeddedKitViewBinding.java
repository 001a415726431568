package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.oplus.aiwriter.subkit.typesetting.R;
import com.oplus.aiwriter.subkit.typesetting.widget.EmbeddedBottomOperationBar;

/** ViewBinding class for type_setting_embedded_kit_view.xml: the embedded typesetting view's stop button and bottom bar, inflated into the base embedded fragment's container. */
public final class TypeSettingEmbeddedKitViewBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final COUIFloatingButton floatingButton;
  @NonNull public final ConstraintLayout bottomButtonsLayout;
  @NonNull public final EmbeddedBottomOperationBar bottomBar;

  private TypeSettingEmbeddedKitViewBinding(@NonNull FrameLayout rootView, @NonNull COUIFloatingButton floatingButton, @NonNull ConstraintLayout bottomButtonsLayout, @NonNull EmbeddedBottomOperationBar bottomBar) {
    this.rootView = rootView;
    this.floatingButton = floatingButton;
    this.bottomButtonsLayout = bottomButtonsLayout;
    this.bottomBar = bottomBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TypeSettingEmbeddedKitViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.type_setting_embedded_kit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TypeSettingEmbeddedKitViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_stop_generate;
      COUIFloatingButton floatingButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingButton == null) {
        break missingId;
      }

      id = R.id.embedded_operation_bar_layout;
      ConstraintLayout bottomButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonsLayout == null) {
        break missingId;
      }

      id = R.id.embedded_bottom_buttons;
      EmbeddedBottomOperationBar bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      return new TypeSettingEmbeddedKitViewBinding((FrameLayout) rootView, floatingButton, bottomButtonsLayout, bottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
