/*
 * Gives typed access to the main page layout: inflate builds the tree from
 * main_page_fragment_layout and hands it to bind, which finds the office view, its horizontal
 * scroll view and the tools view beneath the root. The root itself must be the vertical scroll
 * view that getRoot returns. A holder is created only when every required child is found;
 * otherwise bind throws, naming the first absent id.
 */
package app.mainpage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.scrollview.COUIHorizontalScrollView;
import com.garberex.appcompat.scrollview.COUIScrollView;
import com.oplus.aiwriter.subkit.mainpage.CreationToolsView;
import com.oplus.aiwriter.subkit.mainpage.R;
import com.oplus.aiwriter.subkit.mainpage.office.OfficeView;

public final class MainPageFragmentBinding implements ViewBinding {
  @NonNull
  private final COUIScrollView rootView;

  @NonNull
  public final OfficeView office;

  @NonNull
  public final COUIHorizontalScrollView officeScrollView;

  @NonNull
  public final CreationToolsView tools;

  private MainPageFragmentBinding(@NonNull COUIScrollView rootView, @NonNull OfficeView office,
      @NonNull COUIHorizontalScrollView officeScrollView, @NonNull CreationToolsView tools) {
    this.rootView = rootView;
    this.office = office;
    this.officeScrollView = officeScrollView;
    this.tools = tools;
  }

  @Override
  @NonNull
  public COUIScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MainPageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root layout parameters from it;
    // attaching happens separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.main_page_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainPageFragmentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Lookups run in order and stop at the first null, leaving id set to that lookup; for example,
    // if the office view exists but the scroll view does not, id still holds kit_office_scrollview
    // when the block exits.
    missingId: {
      id = R.id.kit_ll_office;
      OfficeView office = ViewBindings.findChildViewById(rootView, id);
      if (office == null) {
        break missingId;
      }

      id = R.id.kit_office_scrollview;
      COUIHorizontalScrollView officeScrollView = ViewBindings.findChildViewById(rootView, id);
      if (officeScrollView == null) {
        break missingId;
      }

      id = R.id.ll_content;
      CreationToolsView tools = ViewBindings.findChildViewById(rootView, id);
      if (tools == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a root of another type fails here
      // with a ClassCastException rather than with the missing-view message.
      return new MainPageFragmentBinding((COUIScrollView) rootView, office, officeScrollView,
          tools);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
