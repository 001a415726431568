/*
 * Binds the office item layout: inflate creates the tree from main_page_office_item, and bind
 * looks up the new badge, the bordered content view, the image and the text beneath a frame layout
 * root, storing them in final fields. Construction goes only through bind, so each instance holds
 * non-null views for its whole life.
 */
package app.mainpage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.aiwriter.subkit.mainpage.GradientBorderView;
import com.oplus.aiwriter.subkit.mainpage.R;

public final class OfficeItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView newIcon;

  @NonNull
  public final GradientBorderView content;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemText;

  private OfficeItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView newIcon,
      @NonNull GradientBorderView content, @NonNull ImageView itemImage,
      @NonNull TextView itemText) {
    this.rootView = rootView;
    this.newIcon = newIcon;
    this.content = content;
    this.itemImage = itemImage;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfficeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters for the root; attaching is done by
    // addView below, so a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.main_page_office_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfficeItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.img_new;
      ImageView newIcon = ViewBindings.findChildViewById(rootView, id);
      if (newIcon == null) {
        break missingId;
      }

      // ll_content names a view of a different type in each layout; this lookup is scoped to this
      // root, so here it must resolve to the bordered content view, or the assignment fails with a
      // ClassCastException.
      id = R.id.ll_content;
      GradientBorderView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.recycler_item_img;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.recycler_item_tv;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      return new OfficeItemBinding((FrameLayout) rootView, newIcon, content, itemImage, itemText);
    }
    // Reached only by a break, so id is the first required view that was not found;
    // getResourceName turns it into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
