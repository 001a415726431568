package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.oplus.aiwriter.R;

/** ViewBinding class for kitsa_reply_chat_bottom_layout.xml. */
@SuppressWarnings("all")
public final class ReplyChatBottomBinding implements ViewBinding {
  @NonNull private final FrameLayout root;

  /**
   * Bound to kitsa_style_recycler_view. The field is typed as a plain RecyclerView.
   */
  @NonNull public final RecyclerView styleRecyclerView;

  /**
   * Bound to kitsa_floating_button, which is checked after the recycler view.
   */
  @NonNull public final COUIFloatingButton floatingButton;

  private ReplyChatBottomBinding(@NonNull FrameLayout root, @NonNull RecyclerView styleRecyclerView, @NonNull COUIFloatingButton floatingButton) {
    this.root = root;
    this.styleRecyclerView = styleRecyclerView;
    this.floatingButton = floatingButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * The view is inflated detached so the parent's layout params apply, then added only on request,
   * which needs a non-null parent.
   */
  @NonNull
  public static ReplyChatBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kitsa_reply_chat_bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReplyChatBottomBinding bind(@NonNull View rootView) {
    // The two lookups run in field order. id always names the one being checked, so the exception
    // reports the first missing view.
    int id;
    missingId: {
      id = R.id.kitsa_style_recycler_view;
      RecyclerView styleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (styleRecyclerView == null) {
        break missingId;
      }

      id = R.id.kitsa_floating_button;
      COUIFloatingButton floatingButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingButton == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a FrameLayout.
      return new ReplyChatBottomBinding((FrameLayout) rootView, styleRecyclerView, floatingButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
