package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.oplus.aiwriter.R;
import com.oplus.aiwriter.runtimeinterface.controls.KitFloatingRecyclerView;
import com.oplus.aiwriter.subkit.copywriting.views.CopyWritingButtonPanelOperationBar;

/** ViewBinding class for copy_writing_fragment_layout.xml. */
@SuppressWarnings("all")
public final class AiCopyWritingPanelBinding implements ViewBinding {
  @NonNull private final FrameLayout root;

  @NonNull public final KitFloatingRecyclerView recyclerView;

  @NonNull public final CopyWritingButtonPanelOperationBar operationBar;

  @NonNull public final ProgressBar progressView;

  @NonNull public final COUIFloatingButton stopButton;

  private AiCopyWritingPanelBinding(@NonNull FrameLayout root, @NonNull KitFloatingRecyclerView recyclerView, @NonNull CopyWritingButtonPanelOperationBar operationBar, @NonNull ProgressBar progressView, @NonNull COUIFloatingButton stopButton) {
    this.root = root;
    this.recyclerView = recyclerView;
    this.operationBar = operationBar;
    this.progressView = progressView;
    this.stopButton = stopButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static AiCopyWritingPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the result is the layout's own root; it is
    // attached by hand below.
    View root = inflater.inflate(R.layout.copy_writing_fragment_layout, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiCopyWritingPanelBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup fails it names the first view that is
    // missing. The lookups search beneath rootView, not rootView itself.
    missingId: {
      id = R.id.copy_writing_list;
      KitFloatingRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.copy_writing_operation_bar;
      CopyWritingButtonPanelOperationBar operationBar = ViewBindings.findChildViewById(rootView, id);
      if (operationBar == null) {
        break missingId;
      }

      id = R.id.kitsa_progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.kitsa_stop_button;
      COUIFloatingButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      // This cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new AiCopyWritingPanelBinding((FrameLayout) rootView, recyclerView, operationBar, progressView, stopButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // This fails fast when a required view is missing instead of returning a binding with null
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
