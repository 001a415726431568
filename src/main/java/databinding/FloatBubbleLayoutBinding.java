package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oplus.aiwriter.entrance.R;
import com.oplus.vfxsdk.rsview.COERuntimeShaderView;

/** ViewBinding class for entrance_layout_floating_bubble.xml. */
public final class FloatBubbleLayoutBinding implements ViewBinding {
  @NonNull private final View root;

  @NonNull public final COERuntimeShaderView effectView;

  @NonNull public final View capsView;

  @NonNull public final View cancelButton;

  @NonNull public final ImageView icon;

  @NonNull public final TextView titleText;

  @NonNull public final ImageView bubbleBackground;

  /**
   * Each child is looked up once here with findViewById, which also matches the root itself.
   * Nothing is checked, so a missing id never throws. Views added later are not picked up.
   */
  private FloatBubbleLayoutBinding(@NonNull View root) {
    this.root = root;
    this.effectView = root.findViewById(R.id.effectView);
    this.capsView = root.findViewById(R.id.single_capsule_container);
    this.cancelButton = root.findViewById(R.id.capsule_cancel);
    this.icon = root.findViewById(R.id.capsule_icon);
    this.titleText = root.findViewById(R.id.capsule_title);
    this.bubbleBackground = root.findViewById(R.id.image_shadow_bg);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  /**
   * The only entry point, since there is no bind. attachToParent true needs a non-null parent.
   */
  @NonNull
  public static FloatBubbleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.entrance_layout_floating_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FloatBubbleLayoutBinding(root);
  }
}
