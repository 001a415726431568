/*
 * Binds the single-column writing item: bind treats the root as the custom item view and finds
 * five children under it, namely an image, a theme image, a linear content container, and title
 * and content texts. Lookups happen once, so later code reads the fields instead of searching the
 * tree again. Unlike the two-column binding, this layout must also contain the ll_content
 * container.
 */
package app.mainpage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.aiwriter.subkit.mainpage.CustomerItemView;
import com.oplus.aiwriter.subkit.mainpage.R;

public final class WriteSingleColumnItemBinding implements ViewBinding {
  @NonNull
  private final CustomerItemView rootView;

  @NonNull
  public final CustomerItemView itemView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView themeImage;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView titleText;

  private WriteSingleColumnItemBinding(@NonNull CustomerItemView rootView,
      @NonNull CustomerItemView itemView, @NonNull ImageView img, @NonNull ImageView themeImage,
      @NonNull LinearLayout content, @NonNull TextView contentText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.itemView = itemView;
    this.img = img;
    this.themeImage = themeImage;
    this.content = content;
    this.contentText = contentText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CustomerItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static WriteSingleColumnItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WriteSingleColumnItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent but attaching afterwards means the root gets parent-derived
    // layout parameters either way; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.main_page_write_single_colum_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WriteSingleColumnItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Five lookups run in fixed order, and the first null ends the block with id still set to that
    // lookup; for example, a layout lacking both img_theme_writing and tv_title is reported as
    // missing img_theme_writing.
    missingId: {
      CustomerItemView itemView = (CustomerItemView) rootView;

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.img_theme_writing;
      ImageView themeImage = ViewBindings.findChildViewById(rootView, id);
      if (themeImage == null) {
        break missingId;
      }

      // Other layouts use this same id name for views of other types; here the result of
      // findChildViewById is cast to LinearLayout.
      id = R.id.ll_content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new WriteSingleColumnItemBinding((CustomerItemView) rootView, itemView, img,
          themeImage, content, contentText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
