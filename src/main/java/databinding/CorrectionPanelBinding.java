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
import com.oplus.aiwriter.subkit.correction.R;
import com.oplus.aiwriter.subkit.correction.weight.CorrectionBottomOperationView;

/** ViewBinding class for kit_correction_view.xml: the correction panel's bottom bar and stop button. */
public final class CorrectionPanelBinding implements ViewBinding {
  /**
   * bind casts the root, so the layout's top element must be a FrameLayout.
   */
  @NonNull private final FrameLayout rootView;

  /**
   * Holds the view with id li_bottom. It is a LinearLayout, not a progress widget.
   */
  @NonNull public final LinearLayout progressView;
  @NonNull public final CorrectionBottomOperationView bottomOperationView;
  @NonNull public final COUIFloatingButton stopButton;

  private CorrectionPanelBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout progressView, @NonNull CorrectionBottomOperationView bottomOperationView, @NonNull COUIFloatingButton stopButton) {
    this.rootView = rootView;
    this.progressView = progressView;
    this.bottomOperationView = bottomOperationView;
    this.stopButton = stopButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is used only for layout params. The view is added to the parent only when
   * attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static CorrectionPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.kit_correction_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CorrectionPanelBinding bind(@NonNull View rootView) {
    // ViewBindings.findChildViewById searches the root's descendants, not the root itself. id
    // tracks the current lookup so the exception names the first view not found.
    int id;
    missingId: {
      id = R.id.li_bottom;
      LinearLayout progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.button_operation;
      CorrectionBottomOperationView bottomOperationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomOperationView == null) {
        break missingId;
      }

      id = R.id.button_stop_generate;
      COUIFloatingButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      return new CorrectionPanelBinding((FrameLayout) rootView, progressView, bottomOperationView, stopButton);
    }
    // Only reached through a break, with id still holding the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
