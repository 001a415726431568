/*
 * Binds the panel fragment layout: a root that must be a DispatchEventLayout, holding a
 * coordinator layout, a bottom sheet, containers for panel and bottom content, a drag bar, a
 * toolbar and a watermark text. inflate creates the tree without attaching it, adds it to the
 * parent if asked, and passes the new root to bind. bind resolves each of the eight children in a
 * fixed order and stops at the first absent one, throwing a NullPointerException with that view's
 * resource name. Only when all eight are found is the binding built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.panel.COUIPanelPercentFrameLayout;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.aiwriter.runtimeinterface.R;
import com.oplus.aiwriter.runtimeinterface.widgets.DispatchEventLayout;
import com.oplus.aiwriter.runtimeinterface.widgets.InterceptEventFragmentLayout;

/** ViewBinding class for kit_base_panel_fragment_layout.xml. */
@SuppressWarnings("all")
public final class PanelFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the narrower DispatchEventLayout type
   * instead of View.
   */
  @NonNull private final DispatchEventLayout root;

  @NonNull public final FrameLayout bottomContent;

  @NonNull public final InterceptEventFragmentLayout bottomContainer;

  @NonNull public final COUIPanelPercentFrameLayout bottomSheetLayout;

  @NonNull public final InterceptEventFragmentLayout panelContainer;

  @NonNull public final CoordinatorLayout coordinatorLayout;

  @NonNull public final View dragBar;

  @NonNull public final COUIToolbar toolBar;

  @NonNull public final TextView watermark;

  private PanelFragmentBinding(@NonNull DispatchEventLayout root,
      @NonNull FrameLayout bottomContent,
      @NonNull InterceptEventFragmentLayout bottomContainer,
      @NonNull COUIPanelPercentFrameLayout bottomSheetLayout,
      @NonNull InterceptEventFragmentLayout panelContainer,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull View dragBar, @NonNull COUIToolbar toolBar,
      @NonNull TextView watermark) {
    this.root = root;
    this.bottomContent = bottomContent;
    this.bottomContainer = bottomContainer;
    this.bottomSheetLayout = bottomSheetLayout;
    this.panelContainer = panelContainer;
    this.coordinatorLayout = coordinatorLayout;
    this.dragBar = dragBar;
    this.toolBar = toolBar;
    this.watermark = watermark;
  }

  @Override
  @NonNull
  public DispatchEventLayout getRoot() {
    return root;
  }

  @NonNull
  public static PanelFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the layout's own top view and bind receives it; an
    // attachToParent of true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.kit_base_panel_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelFragmentBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; each break leaves it set to the view that failed, and the
    // message after the block reports that view. For example, if panel_tool_bar is absent, the six
    // earlier lookups pass and the message names panel_tool_bar's resource.
    int id;
    missingId: {
      id = R.id.bottom_content;
      FrameLayout bottomContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomContent == null) {
        break missingId;
      }

      id = R.id.panel_bottom_container;
      // The same InterceptEventFragmentLayout type is bound twice, here and for panel_container,
      // under distinct ids.
      InterceptEventFragmentLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.panel_bottom_sheet_layout;
      COUIPanelPercentFrameLayout bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = R.id.panel_container;
      InterceptEventFragmentLayout panelContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelContainer == null) {
        break missingId;
      }

      id = R.id.panel_coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.panel_drag_bar;
      View dragBar = ViewBindings.findChildViewById(rootView, id);
      if (dragBar == null) {
        break missingId;
      }

      id = R.id.panel_tool_bar;
      COUIToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.panel_watermark;
      TextView watermark = ViewBindings.findChildViewById(rootView, id);
      if (watermark == null) {
        break missingId;
      }

      // The root cast happens last, so a missing child is reported before a wrong root type can
      // cause a ClassCastException.
      return new PanelFragmentBinding((DispatchEventLayout) rootView, bottomContent, bottomContainer,
          bottomSheetLayout, panelContainer, coordinatorLayout, dragBar, toolBar, watermark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
