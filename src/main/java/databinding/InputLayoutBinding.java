package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.oplus.aiwriter.R;
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView;

/** ViewBinding class for kitsa_copy_writing_input_layout.xml. */
@SuppressWarnings("all")
public final class InputLayoutBinding implements ViewBinding {
  @NonNull private final LinearLayout root;

  /**
   * Bound to R.id.recycler_view. bind throws if it is missing.
   */
  @NonNull public final RecyclerView recyclerView;

  @NonNull public final KitInputGenerateView inputView;

  private InputLayoutBinding(@NonNull LinearLayout root, @NonNull RecyclerView recyclerView, @NonNull KitInputGenerateView inputView) {
    this.root = root;
    this.recyclerView = recyclerView;
    this.inputView = inputView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * The parent gives layout params even when the view is not attached. Attaching needs a non-null
   * parent.
   */
  @NonNull
  public static InputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kitsa_copy_writing_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputLayoutBinding bind(@NonNull View rootView) {
    // recycler_view is checked before input_view, so when both are absent only recycler_view is
    // named.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.input_view;
      KitInputGenerateView inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new InputLayoutBinding((LinearLayout) rootView, recyclerView, inputView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
