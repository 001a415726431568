/*
 * Binds the ppt bottom-container layout to a holder with a stop floating button, an export button,
 * two floating buttons for changing the template and editing the outline, and a control row. Only
 * the three-argument inflate is offered. It inflates without attaching, optionally adds the root
 * to parent, and hands it to bind.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.oplus.aiwriter.subkit.ppt.R;

public final class PptBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind casts the root itself into this field.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final COUIFloatingButton btnStop;

  @NonNull
  public final COUIButton buttonExport;

  @NonNull
  public final COUIFloatingButton fbChangeTemplate;

  @NonNull
  public final COUIFloatingButton fbEditOutline;

  @NonNull
  public final LinearLayout pptControl;

  private PptBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull COUIFloatingButton btnStop,
      @NonNull COUIButton buttonExport, @NonNull COUIFloatingButton fbChangeTemplate,
      @NonNull COUIFloatingButton fbEditOutline, @NonNull LinearLayout pptControl) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.btnStop = btnStop;
    this.buttonExport = buttonExport;
    this.fbChangeTemplate = fbChangeTemplate;
    this.fbEditOutline = fbEditOutline;
    this.pptControl = pptControl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PptBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets parent supply layout params.
    // attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.ppt_generate_ppt_bottom_container_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to containerLayout before any lookup, so a root that is not a
   * ConstraintLayout throws ClassCastException before the children are checked. The five children
   * are then found in the order btn_stop, button_export, fb_change_template, fb_edit_outline,
   * ppt_control.
   */
  @NonNull
  public static PptBottomBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    ConstraintLayout containerLayout = (ConstraintLayout) rootView;
    int id;
    missingId: {
      id = R.id.btn_stop;
      COUIFloatingButton btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.button_export;
      COUIButton buttonExport = ViewBindings.findChildViewById(rootView, id);
      if (buttonExport == null) {
        break missingId;
      }

      id = R.id.fb_change_template;
      COUIFloatingButton fbChangeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (fbChangeTemplate == null) {
        break missingId;
      }

      id = R.id.fb_edit_outline;
      COUIFloatingButton fbEditOutline = ViewBindings.findChildViewById(rootView, id);
      if (fbEditOutline == null) {
        break missingId;
      }

      id = R.id.ppt_control;
      LinearLayout pptControl = ViewBindings.findChildViewById(rootView, id);
      if (pptControl == null) {
        break missingId;
      }

      return new PptBottomBinding((ConstraintLayout) rootView, containerLayout, btnStop,
          buttonExport, fbChangeTemplate, fbEditOutline, pptControl);
    }
    // id holds the identifier of the lookup that returned null. A missing fb_edit_outline, for
    // example, is reported only after the first three were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
