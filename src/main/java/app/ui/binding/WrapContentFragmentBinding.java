/*
 * Binds the wrap-content fragment layout, whose DispatchEventLayout root contains a coordinator
 * layout, a bottom sheet, a fragment container with its toolbar, a linear layout and a background
 * image view. inflate creates the tree without attaching it, adds it to the parent on request, and
 * then calls bind on the new root. bind finds the six children one after another, breaking out at
 * the first one that is absent and throwing a NullPointerException with that view's resource name.
 * The root is cast to DispatchEventLayout only after all six are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.aiwriter.runtimeinterface.R;
import com.oplus.aiwriter.runtimeinterface.widgets.BottomSheetLayout;
import com.oplus.aiwriter.runtimeinterface.widgets.DispatchEventLayout;

/** ViewBinding class for base_wrap_conent_fragment_layout.xml. */
@SuppressWarnings("all")
public final class WrapContentFragmentBinding implements ViewBinding {
  /**
   * Private, and returned by getRoot as a DispatchEventLayout, so callers get the event layout
   * type without casting.
   */
  @NonNull private final DispatchEventLayout root;

  @NonNull public final BottomSheetLayout bottomSheetContainer;

  @NonNull public final CoordinatorLayout panelRootContainer;

  @NonNull public final FrameLayout fragmentContainer;

  @NonNull public final COUIToolbar fragmentToolbar;

  @NonNull public final LinearLayout linearLayoutContainer;

  @NonNull public final ImageView panelBackgroundView;

  private WrapContentFragmentBinding(@NonNull DispatchEventLayout root,
      @NonNull BottomSheetLayout bottomSheetContainer,
      @NonNull CoordinatorLayout panelRootContainer, @NonNull FrameLayout fragmentContainer,
      @NonNull COUIToolbar fragmentToolbar, @NonNull LinearLayout linearLayoutContainer,
      @NonNull ImageView panelBackgroundView) {
    this.root = root;
    this.bottomSheetContainer = bottomSheetContainer;
    this.panelRootContainer = panelRootContainer;
    this.fragmentContainer = fragmentContainer;
    this.fragmentToolbar = fragmentToolbar;
    this.linearLayoutContainer = linearLayoutContainer;
    this.panelBackgroundView = panelBackgroundView;
  }

  @Override
  @NonNull
  public DispatchEventLayout getRoot() {
    return root;
  }

  @NonNull
  public static WrapContentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the new layout root rather than parent is what bind receives; an
    // attachToParent of true requires a non-null parent.
    View root = inflater.inflate(R.layout.base_wrap_conent_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WrapContentFragmentBinding bind(@NonNull View rootView) {
    // Holds the id under lookup; for example, when fragment_toolbar is missing, three lookups
    // succeed, the fourth breaks with id set to fragment_toolbar, and the message names it.
    int id;
    missingId: {
      id = R.id.activity_bottom_sheet_container;
      BottomSheetLayout bottomSheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContainer == null) {
        break missingId;
      }

      id = R.id.activity_panel_root_container;
      CoordinatorLayout panelRootContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelRootContainer == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.fragment_toolbar;
      COUIToolbar fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }

      id = R.id.linearlayout_container;
      LinearLayout linearLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainer == null) {
        break missingId;
      }

      id = R.id.panel_background_view;
      ImageView panelBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (panelBackgroundView == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, after all the missing-child checks
      // have passed.
      return new WrapContentFragmentBinding((DispatchEventLayout) rootView, bottomSheetContainer,
          panelRootContainer, fragmentContainer, fragmentToolbar, linearLayoutContainer,
          panelBackgroundView);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows a
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
