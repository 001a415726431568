package com.oplus.aiwriter.subkit.topic.generate.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.oplus.aiwriter.R;
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView;

/** ViewBinding class for kitsa_topic_writing_list_bottom_layout.xml. */
@SuppressWarnings("all")
public final class BottomContainerBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot(), as ViewBinding requires.
   */
  @NonNull private final FrameLayout root;

  @NonNull public final LinearLayout panelView;

  @NonNull public final LinearLayout bottomBar;

  @NonNull public final LinearLayout insertActionLayout;

  @NonNull public final COUIButton insertButton;

  @NonNull public final COUIButton confirmInsertButton;

  @NonNull public final LinearLayout replaceActionLayout;

  @NonNull public final COUIButton replaceButton;

  @NonNull public final KitInputGenerateView inputGenerate;

  @NonNull public final COUIFloatingButton stopButton;

  private BottomContainerBinding(@NonNull FrameLayout root, @NonNull LinearLayout panelView, @NonNull LinearLayout bottomBar, @NonNull LinearLayout insertActionLayout, @NonNull COUIButton insertButton, @NonNull COUIButton confirmInsertButton, @NonNull LinearLayout replaceActionLayout, @NonNull COUIButton replaceButton, @NonNull KitInputGenerateView inputGenerate, @NonNull COUIFloatingButton stopButton) {
    this.root = root;
    this.panelView = panelView;
    this.bottomBar = bottomBar;
    this.insertActionLayout = insertActionLayout;
    this.insertButton = insertButton;
    this.confirmInsertButton = confirmInsertButton;
    this.replaceActionLayout = replaceActionLayout;
    this.replaceButton = replaceButton;
    this.inputGenerate = inputGenerate;
    this.stopButton = stopButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static BottomContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the inflated view comes back, not the parent. Attaching is done
    // by the separate addView.
    View root = inflater.inflate(R.layout.kitsa_topic_writing_list_bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomContainerBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id of the first view not found.
    int id;
    // A break out of this block means a required view is missing. The block ends in a return, so
    // it never falls through.
    missingId: {
      id = R.id.kitsa_topic_list_panel_view;
      // Searches the root's descendants, not the root itself.
      LinearLayout panelView = ViewBindings.findChildViewById(rootView, id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.kitsa_topic_list_bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.kitsa_insert_action_layout;
      LinearLayout insertActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (insertActionLayout == null) {
        break missingId;
      }

      id = R.id.insert_button;
      COUIButton insertButton = ViewBindings.findChildViewById(rootView, id);
      if (insertButton == null) {
        break missingId;
      }

      // The field is confirmInsertButton while the layout id is sure_insert_button, so renaming
      // either side means updating this lookup.
      id = R.id.sure_insert_button;
      COUIButton confirmInsertButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmInsertButton == null) {
        break missingId;
      }

      id = R.id.kitsa_replace_action_layout;
      LinearLayout replaceActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (replaceActionLayout == null) {
        break missingId;
      }

      id = R.id.replace_button;
      COUIButton replaceButton = ViewBindings.findChildViewById(rootView, id);
      if (replaceButton == null) {
        break missingId;
      }

      id = R.id.kitsa_topic_list_input_view;
      KitInputGenerateView inputGenerate = ViewBindings.findChildViewById(rootView, id);
      if (inputGenerate == null) {
        break missingId;
      }

      id = R.id.kitsa_stop_button;
      COUIFloatingButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
      return new BottomContainerBinding((FrameLayout) rootView, panelView, bottomBar, insertActionLayout, insertButton, confirmInsertButton, replaceActionLayout, replaceButton, inputGenerate, stopButton);
    }
    // The full resource name (package, type and entry) lets the message name the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here at bind time, not later on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
