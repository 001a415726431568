/*
 * Inflates or binds text_polish_panel_bottom_operation_bar, a ConstraintLayout made of two nested
 * blocks. bind finds the button_group child and binds it with ButtonGroupBinding, then finds
 * write_style_layout and binds it with WriteStyleLayoutBinding. Callers reach the three buttons
 * through buttonGroup and the style list through writeStyleLayout.
 */
package zalsatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.aiwriter.subkit.zalsatra.R;

public final class PanelBottomOperationBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ButtonGroupBinding buttonGroup;

  @NonNull
  public final WriteStyleLayoutBinding writeStyleLayout;

  private PanelBottomOperationBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonGroupBinding buttonGroup,
      @NonNull WriteStyleLayoutBinding writeStyleLayout) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.writeStyleLayout = writeStyleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelBottomOperationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_polish_panel_bottom_operation_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelBottomOperationBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_group;
      View buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }
      // Runs before write_style_layout is looked up. A missing button inside the group is
      // therefore reported from ButtonGroupBinding.bind ahead of any problem with the style block.
      ButtonGroupBinding binding_buttonGroup = ButtonGroupBinding.bind(buttonGroup);

      id = R.id.write_style_layout;
      View writeStyleLayout = ViewBindings.findChildViewById(rootView, id);
      if (writeStyleLayout == null) {
        break missingId;
      }
      WriteStyleLayoutBinding binding_writeStyleLayout = WriteStyleLayoutBinding.bind(writeStyleLayout);

      return new PanelBottomOperationBarBinding((ConstraintLayout) rootView, binding_buttonGroup,
          binding_writeStyleLayout);
    }
    // Reached only for the two ids checked in this method; failures inside the nested binds throw
    // from those methods with their own id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
