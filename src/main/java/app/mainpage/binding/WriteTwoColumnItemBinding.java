/*
 * Binds the two-column writing item from main_page_write_two_colum_item: the root doubles as
 * itemView, and bind finds the image, theme image, content text and title text beneath it. It
 * matches the single-column writing binding except that no content container is looked up, so this
 * layout need not define ll_content. All fields are final and are set only by the private
 * constructor.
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

public final class WriteTwoColumnItemBinding implements ViewBinding {
  @NonNull
  private final CustomerItemView rootView;

  @NonNull
  public final CustomerItemView itemView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView themeImage;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView titleText;

  private WriteTwoColumnItemBinding(@NonNull CustomerItemView rootView,
      @NonNull CustomerItemView itemView, @NonNull ImageView img, @NonNull ImageView themeImage,
      @NonNull TextView contentText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.itemView = itemView;
    this.img = img;
    this.themeImage = themeImage;
    this.contentText = contentText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CustomerItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static WriteTwoColumnItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the view is detached and has no parent to take
    // layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WriteTwoColumnItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; attachment happens through addView below only when
    // requested, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.main_page_write_two_colum_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WriteTwoColumnItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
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

      // tv_content follows the theme image directly here, so it is the third id checked rather
      // than the fourth as in the single-column item.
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

      return new WriteTwoColumnItemBinding((CustomerItemView) rootView, itemView, img, themeImage,
          contentText, titleText);
    }
    // The lookup id survives the break, so the message gives the resource name of the first absent
    // view, in the form package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
