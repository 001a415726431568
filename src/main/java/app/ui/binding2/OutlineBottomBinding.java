/*
 * Binds the outline bottom-container layout to a holder with eight typed child views: a generate
 * button, a stop floating button, the change-template icon, text and row, a content row, a preview
 * list and a preview label. Either inflate overload builds the view tree and passes its root to
 * bind. bind resolves every child by id in a fixed order and builds the holder only when all of
 * them are found.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.oplus.aiwriter.subkit.ppt.R;

public final class OutlineBottomBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, typed as the layout's ConstraintLayout root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final COUIButton buttonGenerate;

  @NonNull
  public final COUIFloatingButton buttonStop;

  @NonNull
  public final ImageView ivChangeTemplate;

  @NonNull
  public final LinearLayout llChangeTemplate;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RecyclerView recyclerPreview;

  @NonNull
  public final TextView tvChangeTemplate;

  @NonNull
  public final TextView tvPreview;

  private OutlineBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull COUIButton buttonGenerate, @NonNull COUIFloatingButton buttonStop,
      @NonNull ImageView ivChangeTemplate, @NonNull LinearLayout llChangeTemplate,
      @NonNull LinearLayout llContent, @NonNull RecyclerView recyclerPreview,
      @NonNull TextView tvChangeTemplate, @NonNull TextView tvPreview) {
    this.rootView = rootView;
    this.buttonGenerate = buttonGenerate;
    this.buttonStop = buttonStop;
    this.ivChangeTemplate = ivChangeTemplate;
    this.llChangeTemplate = llChangeTemplate;
    this.llContent = llContent;
    this.recyclerPreview = recyclerPreview;
    this.tvChangeTemplate = tvChangeTemplate;
    this.tvPreview = tvPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutlineBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OutlineBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. With attachToParent true, parent must be non-null
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.ppt_generate_outline_bottom_container_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutlineBottomBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // Lookups run in field order. When several views are missing, only the first in that order is
    // reported, starting with btn_generate, then btn_stop, and so on.
    missingId: {
      id = R.id.btn_generate;
      COUIButton buttonGenerate = ViewBindings.findChildViewById(rootView, id);
      if (buttonGenerate == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      COUIFloatingButton buttonStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonStop == null) {
        break missingId;
      }

      id = R.id.iv_change_template;
      ImageView ivChangeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeTemplate == null) {
        break missingId;
      }

      id = R.id.ll_change_template;
      LinearLayout llChangeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (llChangeTemplate == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.recycler_preview;
      RecyclerView recyclerPreview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPreview == null) {
        break missingId;
      }

      id = R.id.tv_change_template;
      TextView tvChangeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeTemplate == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout root. Each child is typed by the generic lookup,
      // so a child of the wrong class throws ClassCastException at its own assignment, before this
      // line.
      return new OutlineBottomBinding((ConstraintLayout) rootView, buttonGenerate, buttonStop,
          ivChangeTemplate, llChangeTemplate, llContent, recyclerPreview, tvChangeTemplate,
          tvPreview);
    }
    // Reached only by a break, while id still holds the identifier whose lookup returned null. For
    // example, if only tv_preview is absent, all seven earlier lookups succeed and the message
    // names tv_preview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
