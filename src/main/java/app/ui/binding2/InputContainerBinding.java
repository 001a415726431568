/*
 * Binds the input-container layout, whose root is a ConstraintLayout, to a typed holder that
 * exposes its single input view. inflate creates the layout and hands its root to bind, which
 * looks the child up by id and throws with the resource name if it is absent.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView;
import com.oplus.aiwriter.subkit.ppt.R;

public final class InputContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final KitInputGenerateView inputView;

  private InputContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull KitInputGenerateView inputView) {
    this.rootView = rootView;
    this.inputView = inputView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params and
    // attachment is done by addView below. With attachToParent true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.ppt_generate_input_container_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputContainerBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.input_view;
      KitInputGenerateView inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new InputContainerBinding((ConstraintLayout) rootView, inputView);
    }
    // Reached only through the break, with id still holding input_view, which getResourceName
    // turns into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
