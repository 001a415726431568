/*
 * Binds the error panel's container, message text and retry text by inflating the layout straight
 * into the caller's parent and then searching that parent. Because the parent becomes the binding
 * root, inflate needs a non-null parent, and bind is called on the parent rather than on a new
 * view. If a required child is missing, bind throws a NullPointerException naming its resource.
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

/** ViewBinding class for kit_base_panel_fragment_error_layout.xml. */
@SuppressWarnings("all")
public final class PanelErrorBinding implements ViewBinding {
  @NonNull private final View root;

  @NonNull public final LinearLayout errorLayout;

  @NonNull public final COUITextView errorMessage;

  @NonNull public final COUITextView errorRetry;

  private PanelErrorBinding(@NonNull View root, @NonNull LinearLayout errorLayout,
      @NonNull COUITextView errorMessage, @NonNull COUITextView errorRetry) {
    this.root = root;
    this.errorLayout = errorLayout;
    this.errorMessage = errorMessage;
    this.errorRetry = errorRetry;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static PanelErrorBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Checked explicitly because the content is added to parent and parent is then bound; a null
    // parent fails here with the message "parent" before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent and returns parent itself, so the
    // result is not kept and parent is bound instead.
    inflater.inflate(R.layout.kit_base_panel_fragment_error_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static PanelErrorBinding bind(@NonNull View rootView) {
    // Lookups run in the order layout, message, retry; id keeps the current one, so the error
    // reports the first absent view.
    int id;
    missingId: {
      id = R.id.kit_panel_server_error;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.kit_panel_server_error_msg;
      COUITextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.kit_panel_server_error_retry;
      COUITextView errorRetry = ViewBindings.findChildViewById(rootView, id);
      if (errorRetry == null) {
        break missingId;
      }

      return new PanelErrorBinding(rootView, errorLayout, errorMessage, errorRetry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
