/*
 * Holds typed references to the views of the embedded fragment layout, so callers can reach them
 * without repeated lookups. inflate builds the view tree detached from the parent, adds it to the
 * parent if asked, and then hands the new root to bind. bind looks up the two required children
 * and throws a NullPointerException naming the first one it cannot find. The root must be a
 * DispatchEventLayout, because bind casts it to that type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.aiwriter.runtimeinterface.R;
import com.oplus.aiwriter.runtimeinterface.widgets.DispatchEventLayout;

/** ViewBinding class for kit_base_embedded_fragment_layout.xml. */
@SuppressWarnings("all")
public final class EmbeddedFragmentBinding implements ViewBinding {
  @NonNull private final DispatchEventLayout root;

  @NonNull public final ConstraintLayout embeddedLayout;

  @NonNull public final FrameLayout floatContainer;

  private EmbeddedFragmentBinding(@NonNull DispatchEventLayout root,
      @NonNull ConstraintLayout embeddedLayout, @NonNull FrameLayout floatContainer) {
    this.root = root;
    this.embeddedLayout = embeddedLayout;
    this.floatContainer = floatContainer;
  }

  @Override
  @NonNull
  public DispatchEventLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmbeddedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the returned view the layout's own top view rather than the parent,
    // while a non-null parent still supplies layout params; a true attachToParent therefore
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.kit_base_embedded_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmbeddedFragmentBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first view that was
    // not found.
    int id;
    missingId: {
      id = R.id.embedded_layout;
      ConstraintLayout embeddedLayout = ViewBindings.findChildViewById(rootView, id);
      if (embeddedLayout == null) {
        break missingId;
      }

      id = R.id.float_container;
      FrameLayout floatContainer = ViewBindings.findChildViewById(rootView, id);
      if (floatContainer == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed; a root of another type throws
      // ClassCastException here.
      return new EmbeddedFragmentBinding((DispatchEventLayout) rootView, embeddedLayout,
          floatContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
