/*
 * Inflates or binds the text_polish_embedded_bottom_operation_bar layout, whose root is a
 * LinearLayout, and collects its card, close button, inner bar layout, split view and write style
 * block. inflate builds the view tree and passes it to bind. bind looks up each child by id in a
 * fixed order and nests a WriteStyleLayoutBinding for the write_style_layout child. One missing
 * view anywhere ends the whole binding with a NullPointerException.
 */
package zalsatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.oplus.aiwriter.subkit.zalsatra.R;

public final class EmbeddedBottomOperationBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final COUIFloatingButton buttonClose;

  @NonNull
  public final ConstraintLayout embeddedOperationBarLayout;

  @NonNull
  public final View vSplit;

  /**
   * Nested binding over the write_style_layout child; WriteStyleLayoutBinding.bind resolves its
   * own three views.
   */
  @NonNull
  public final WriteStyleLayoutBinding writeStyleLayout;

  private EmbeddedBottomOperationBarBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardView, @NonNull COUIFloatingButton buttonClose,
      @NonNull ConstraintLayout embeddedOperationBarLayout, @NonNull View vSplit,
      @NonNull WriteStyleLayoutBinding writeStyleLayout) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.buttonClose = buttonClose;
    this.embeddedOperationBarLayout = embeddedOperationBarLayout;
    this.vSplit = vSplit;
    this.writeStyleLayout = writeStyleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmbeddedBottomOperationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout params without adding the
    // view. When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.text_polish_embedded_bottom_operation_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmbeddedBottomOperationBarBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up. Each break leaves it at the missing one, and the code after
    // the block turns it into a resource name for the error.
    int id;
    missingId: {
      id = R.id.bottom_card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.button_close;
      COUIFloatingButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.embedded_operation_bar_layout;
      ConstraintLayout embeddedOperationBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (embeddedOperationBarLayout == null) {
        break missingId;
      }

      id = R.id.v_split;
      View vSplit = ViewBindings.findChildViewById(rootView, id);
      if (vSplit == null) {
        break missingId;
      }

      id = R.id.write_style_layout;
      View writeStyleLayout = ViewBindings.findChildViewById(rootView, id);
      if (writeStyleLayout == null) {
        break missingId;
      }
      // If the nested layout lacks one of its own children, the exception comes from
      // WriteStyleLayoutBinding.bind and names that inner id instead of one checked here.
      WriteStyleLayoutBinding binding_writeStyleLayout = WriteStyleLayoutBinding.bind(writeStyleLayout);

      return new EmbeddedBottomOperationBarBinding((LinearLayout) rootView, cardView, buttonClose,
          embeddedOperationBarLayout, vSplit, binding_writeStyleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
