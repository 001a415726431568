package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.oplus.aiwriter.subkit.mindmap.R;
import com.oplus.graphic.mindmap.mind.MindMapLayout;

/**
 * Binding for the mind-map panel content: the map layout.
 */
public final class MindMapPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The one required child. bind throws if R.id.mindMapLayout is absent.
   */
  @NonNull
  public final MindMapLayout mindMapLayout;

  private MindMapPanelBinding(@NonNull FrameLayout rootView, @NonNull MindMapLayout mindMapLayout) {
    this.rootView = rootView;
    this.mindMapLayout = mindMapLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The parent supplies layout params only. The view is added only when attachToParent is true,
   * which then needs a non-null parent.
   */
  @NonNull
  public static MindMapPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.mind_map_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MindMapPanelBinding bind(@NonNull View rootView) {
    // id holds the id being looked up so the failure message can name it.
    int id;
    missingId: {
      id = R.id.mindMapLayout;
      MindMapLayout mindMapLayout = ViewBindings.findChildViewById(rootView, id);
      if (mindMapLayout == null) {
        break missingId;
      }
      // Casting the root requires mind_map_layout to have a FrameLayout at its top.
      return new MindMapPanelBinding((FrameLayout) rootView, mindMapLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
