package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.couiswitch.COUISwitch;
import com.oplus.aiwriter.entrance.R;

/** ViewBinding class for entrance_layout_supportapp_item.xml. */
public final class ItemSupportAppBinding implements ViewBinding {
  @NonNull private final View root;

  @NonNull public final View divider;

  @NonNull public final TextView appName;

  @NonNull public final ImageView appIcon;

  @NonNull public final COUISwitch appSwitch;

  /**
   * root may be any View, and no cast is made. Children are found once with findViewById, and a
   * missing id is not raised as an error.
   */
  private ItemSupportAppBinding(@NonNull View root) {
    this.root = root;
    this.divider = root.findViewById(R.id.divider);
    this.appName = root.findViewById(R.id.app_name);
    this.appIcon = root.findViewById(R.id.app_icon);
    this.appSwitch = root.findViewById(R.id.app_switch);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  /**
   * The only entry point. Callers pass a view that has already been inflated.
   */
  @NonNull
  public static ItemSupportAppBinding bind(@NonNull View rootView) {
    return new ItemSupportAppBinding(rootView);
  }
}
