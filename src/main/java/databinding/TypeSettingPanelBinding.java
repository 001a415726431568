package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.oplus.aiwriter.subkit.typesetting.R;
import com.oplus.aiwriter.subkit.typesetting.widget.TypeSettingButtonPanelOperationBar;

/** ViewBinding class for type_setting_panel_kit_view.xml: the typesetting panel's bottom bar and stop button. */
public final class TypeSettingPanelBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final LinearLayout progressView;
  @NonNull public final TypeSettingButtonPanelOperationBar operationBar;
  @NonNull public final COUIFloatingButton stopButton;

  private TypeSettingPanelBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout progressView, @NonNull TypeSettingButtonPanelOperationBar operationBar, @NonNull COUIFloatingButton stopButton) {
    this.rootView = rootView;
    this.progressView = progressView;
    this.operationBar = operationBar;
    this.stopButton = stopButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TypeSettingPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.type_setting_panel_kit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TypeSettingPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.li_bottom;
      LinearLayout progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.button_operation;
      TypeSettingButtonPanelOperationBar operationBar = ViewBindings.findChildViewById(rootView, id);
      if (operationBar == null) {
        break missingId;
      }

      id = R.id.button_stop_generate;
      COUIFloatingButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      return new TypeSettingPanelBinding((FrameLayout) rootView, progressView, operationBar, stopButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
