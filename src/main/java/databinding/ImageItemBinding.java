package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.oplus.aiwriter.subkit.ppt.R;

/**
 * Binding for one page of the template carousel: the slide image.
 */
public final class ImageItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The one required child. bind fails if img_vp_item is absent.
   */
  @NonNull
  public final ImageView imgVpItem;

  private ImageItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgVpItem) {
    this.rootView = rootView;
    this.imgVpItem = imgVpItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflated detached so the parent's layout params apply, then attached only when asked, which
   * needs a non-null parent.
   */
  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.ppt_template_viewpager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageItemBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so the exception can name the missing view.
    int id;
    missingId: {
      id = R.id.img_vp_item;
      ImageView imgVpItem = ViewBindings.findChildViewById(rootView, id);
      if (imgVpItem == null) {
        break missingId;
      }
      // The root cast requires a FrameLayout at the layout's top.
      return new ImageItemBinding((FrameLayout) rootView, imgVpItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
