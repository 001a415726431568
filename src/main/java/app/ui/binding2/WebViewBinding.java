/*
 * Binds the web view layout, rooted at a FrameLayout, to a holder with a gradient border
 * container, a loading row with its text, a server-error row with a retry text and an error
 * message, and the WebView itself. inflate creates the tree without letting the inflater attach
 * it, adds it to parent when asked, and hands it to bind. bind looks up the seven children in
 * field order and builds the holder only when every one is present.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.aiwriter.common.base.widgets.GradientBorderFrameLayout;
import com.oplus.aiwriter.subkit.ppt.R;

public final class WebViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GradientBorderFrameLayout gradientBorderView;

  @NonNull
  public final COUITextView kitLoadingText;

  @NonNull
  public final LinearLayout kitViewLoading;

  @NonNull
  public final COUITextView kitViewRetry;

  @NonNull
  public final LinearLayout kitViewServerError;

  @NonNull
  public final WebView kitWebview;

  @NonNull
  public final COUITextView tvErrorMsg;

  private WebViewBinding(@NonNull FrameLayout rootView,
      @NonNull GradientBorderFrameLayout gradientBorderView,
      @NonNull COUITextView kitLoadingText, @NonNull LinearLayout kitViewLoading,
      @NonNull COUITextView kitViewRetry, @NonNull LinearLayout kitViewServerError,
      @NonNull WebView kitWebview, @NonNull COUITextView tvErrorMsg) {
    this.rootView = rootView;
    this.gradientBorderView = gradientBorderView;
    this.kitLoadingText = kitLoadingText;
    this.kitViewLoading = kitViewLoading;
    this.kitViewRetry = kitViewRetry;
    this.kitViewServerError = kitViewServerError;
    this.kitWebview = kitWebview;
    this.tvErrorMsg = tvErrorMsg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it. When
    // it is false, parent still supplies the layout params.
    View root = inflater.inflate(R.layout.ppt_generate_webview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // The lookup order decides which id is reported. gradient_border_view is checked first and
    // tv_error_msg last, so a layout missing both reports gradient_border_view.
    missingId: {
      id = R.id.gradient_border_view;
      GradientBorderFrameLayout gradientBorderView = ViewBindings.findChildViewById(rootView, id);
      if (gradientBorderView == null) {
        break missingId;
      }

      id = R.id.kit_loading_text;
      COUITextView kitLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (kitLoadingText == null) {
        break missingId;
      }

      id = R.id.kit_view_loading;
      LinearLayout kitViewLoading = ViewBindings.findChildViewById(rootView, id);
      if (kitViewLoading == null) {
        break missingId;
      }

      id = R.id.kit_view_retry;
      COUITextView kitViewRetry = ViewBindings.findChildViewById(rootView, id);
      if (kitViewRetry == null) {
        break missingId;
      }

      id = R.id.kit_view_server_error;
      LinearLayout kitViewServerError = ViewBindings.findChildViewById(rootView, id);
      if (kitViewServerError == null) {
        break missingId;
      }

      id = R.id.kit_webview;
      WebView kitWebview = ViewBindings.findChildViewById(rootView, id);
      if (kitWebview == null) {
        break missingId;
      }

      id = R.id.tv_error_msg;
      COUITextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws. Each child must also match its
      // declared class, or the assignment after its lookup throws ClassCastException.
      return new WebViewBinding((FrameLayout) rootView, gradientBorderView, kitLoadingText,
          kitViewLoading, kitViewRetry, kitViewServerError, kitWebview, tvErrorMsg);
    }
    // Reached only through a break, with id set to the lookup that returned null. getResourceName
    // turns that id into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
