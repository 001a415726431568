/*
 * Binds the list-based panel layout, whose GradientBorderFrameLayout root contains a recycler
 * list, a loading view, a primary and a secondary operation bar, a split layout with its line, a
 * nested scroll container and two edge views. inflate builds the tree detached, adds it to the
 * parent if asked, and calls bind on the new root. bind looks up nine children in order and breaks
 * out at the first null, so the NullPointerException it throws names exactly one absent view. A
 * complete set produces a binding whose root and borderFrame fields are the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.aiwriter.common.base.widgets.GradientBorderFrameLayout;
import com.oplus.aiwriter.runtimeinterface.R;
import com.oplus.aiwriter.runtimeinterface.controls.KitSecondaryOperationBar;
import com.oplus.aiwriter.runtimeinterface.widgets.NestedScrollContainer;

/** ViewBinding class for kit_base_recycler_panel_fragment_layout.xml. */
@SuppressWarnings("all")
public final class RecyclerPanelFragmentBinding implements ViewBinding {
  /**
   * Typed as GradientBorderFrameLayout, so getRoot hands callers the frame's own API without a
   * cast.
   */
  @NonNull private final GradientBorderFrameLayout root;

  @NonNull public final LinearLayout dotJumpLoadingView;

  /**
   * Refers to the root view itself, not to a child found by id.
   */
  @NonNull public final GradientBorderFrameLayout borderFrame;

  @NonNull public final COUIRecyclerView listView;

  @NonNull public final KitSecondaryOperationBar operationBar;

  @NonNull public final LinearLayout splitLayout;

  @NonNull public final RelativeLayout primaryOperationBar;

  /**
   * Bound from panel_container, an id that another binding in this package maps to a different
   * view type, so the type here depends only on this layout.
   */
  @NonNull public final NestedScrollContainer panelContainer;

  @NonNull public final View splitLine;

  @NonNull public final View topicWritingContainerEdgeBottom;

  @NonNull public final View topicWritingContainerEdgeTop;

  private RecyclerPanelFragmentBinding(@NonNull GradientBorderFrameLayout root,
      @NonNull LinearLayout dotJumpLoadingView, @NonNull GradientBorderFrameLayout borderFrame,
      @NonNull COUIRecyclerView listView, @NonNull KitSecondaryOperationBar operationBar,
      @NonNull LinearLayout splitLayout, @NonNull RelativeLayout primaryOperationBar,
      @NonNull NestedScrollContainer panelContainer, @NonNull View splitLine,
      @NonNull View topicWritingContainerEdgeBottom, @NonNull View topicWritingContainerEdgeTop) {
    this.root = root;
    this.dotJumpLoadingView = dotJumpLoadingView;
    this.borderFrame = borderFrame;
    this.listView = listView;
    this.operationBar = operationBar;
    this.splitLayout = splitLayout;
    this.primaryOperationBar = primaryOperationBar;
    this.panelContainer = panelContainer;
    this.splitLine = splitLine;
    this.topicWritingContainerEdgeBottom = topicWritingContainerEdgeBottom;
    this.topicWritingContainerEdgeTop = topicWritingContainerEdgeTop;
  }

  @Override
  @NonNull
  public GradientBorderFrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static RecyclerPanelFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params here; adding happens below and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.kit_base_recycler_panel_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPanelFragmentBinding bind(@NonNull View rootView) {
    // After a break, id still holds the failed lookup; for example, a layout lacking split_line
    // passes the first six lookups and reports split_line.
    int id;
    missingId: {
      id = R.id.dot_jump_loading_view;
      LinearLayout dotJumpLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (dotJumpLoadingView == null) {
        break missingId;
      }

      // The root is cast here, between lookups, so a root of the wrong type throws
      // ClassCastException only after dot_jump_loading_view has been found; a missing dot view is
      // reported first.
      GradientBorderFrameLayout borderFrame = (GradientBorderFrameLayout) rootView;

      id = R.id.kit_list_view;
      COUIRecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.kit_panel_operation_bar;
      KitSecondaryOperationBar operationBar = ViewBindings.findChildViewById(rootView, id);
      if (operationBar == null) {
        break missingId;
      }

      id = R.id.kit_split_layout;
      LinearLayout splitLayout = ViewBindings.findChildViewById(rootView, id);
      if (splitLayout == null) {
        break missingId;
      }

      id = R.id.ll_panel_primary_operation_bar;
      RelativeLayout primaryOperationBar = ViewBindings.findChildViewById(rootView, id);
      if (primaryOperationBar == null) {
        break missingId;
      }

      id = R.id.panel_container;
      NestedScrollContainer panelContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelContainer == null) {
        break missingId;
      }

      id = R.id.split_line;
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.topic_writing_container_edge_bottom;
      View topicWritingContainerEdgeBottom = ViewBindings.findChildViewById(rootView, id);
      if (topicWritingContainerEdgeBottom == null) {
        break missingId;
      }

      id = R.id.topic_writing_container_edge_top;
      View topicWritingContainerEdgeTop = ViewBindings.findChildViewById(rootView, id);
      if (topicWritingContainerEdgeTop == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, which gives the same reference already
      // held in borderFrame.
      return new RecyclerPanelFragmentBinding((GradientBorderFrameLayout) rootView,
          dotJumpLoadingView, borderFrame, listView, operationBar, splitLayout,
          primaryOperationBar, panelContainer, splitLine, topicWritingContainerEdgeBottom,
          topicWritingContainerEdgeTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
