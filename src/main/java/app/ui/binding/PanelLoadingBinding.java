/*
 * Binds the loading panel's container and text by inflating its layout directly into the given
 * parent and then treating that parent as the binding root. Both children must be present, and
 * bind reports the first missing one by resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.aiwriter.runtimeinterface.R;

/** ViewBinding class for kit_base_panel_fragment_loading_layout.xml. */
@SuppressWarnings("all")
public final class PanelLoadingBinding implements ViewBinding {
  @NonNull private final View root;

  @NonNull public final LinearLayout loadingLayout;

  @NonNull public final COUITextView loadingText;

  private PanelLoadingBinding(@NonNull View root, @NonNull LinearLayout loadingLayout,
      @NonNull COUITextView loadingText) {
    this.root = root;
    this.loadingLayout = loadingLayout;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static PanelLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front with the message "parent", since the content is attached
    // to it and it is the view that bind receives.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.kit_base_panel_fragment_loading_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static PanelLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.kit_panel_loading;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.kit_panel_loading_text;
      COUITextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // rootView is stored as a plain View, so any parent type is accepted here, unlike the
      // bindings that cast their root.
      return new PanelLoadingBinding(rootView, loadingLayout, loadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
