/*
 * Binds the normal tool grid item: the inflated root is itself the custom item view, so bind casts
 * it once and stores it both as the root and as itemView, then looks up the image and text
 * children. The single-argument inflate creates a detached view with no parent layout parameters.
 */
package app.mainpage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.aiwriter.subkit.mainpage.CustomerItemView;
import com.oplus.aiwriter.subkit.mainpage.R;

public final class ToolItemNormalBinding implements ViewBinding {
  @NonNull
  private final CustomerItemView rootView;

  @NonNull
  public final CustomerItemView itemView;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemText;

  private ToolItemNormalBinding(@NonNull CustomerItemView rootView,
      @NonNull CustomerItemView itemView, @NonNull ImageView itemImage,
      @NonNull TextView itemText) {
    this.rootView = rootView;
    this.itemView = itemView;
    this.itemImage = itemImage;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public CustomerItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolItemNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolItemNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_page_tool_item_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolItemNormalBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type fails with a
      // ClassCastException before missing children are checked.
      CustomerItemView itemView = (CustomerItemView) rootView;

      // grid_item_img is checked first, so if both children are absent the exception names it
      // rather than grid_item_txt.
      id = R.id.grid_item_img;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.grid_item_txt;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      return new ToolItemNormalBinding((CustomerItemView) rootView, itemView, itemImage, itemText);
    }
    // id here is always the lookup that returned null, since the only way out of the block without
    // returning is a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
