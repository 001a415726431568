package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.oplus.aiwriter.R;
import com.oplus.aiwriter.runtimeinterface.controls.KitStyleSeekBar;
import com.oplus.aiwriter.runtimeinterface.controls.KitWriteStyleRecyclerView;
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView;

/** ViewBinding class for copywriting_setting_fragment_layout.xml. */
@SuppressWarnings("all")
public final class CopyWritingSettingBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it is given, so the layout's top element must
   * be a LinearLayout or bind throws ClassCastException.
   */
  @NonNull private final LinearLayout root;

  /**
   * Bound to R.id.kit_recycler_view. The field name does not follow the id, so search by id when
   * editing the layout.
   */
  @NonNull public final KitWriteStyleRecyclerView appPlatformRecyclerView;

  @NonNull public final KitWriteStyleRecyclerView writeStyleRecyclerView;

  @NonNull public final KitStyleSeekBar wordsSeekBar;

  @NonNull public final KitStyleSeekBar emojiSeekBar;

  @NonNull public final KitInputGenerateView inputGenerateView;

  private CopyWritingSettingBinding(@NonNull LinearLayout root, @NonNull KitWriteStyleRecyclerView appPlatformRecyclerView, @NonNull KitWriteStyleRecyclerView writeStyleRecyclerView, @NonNull KitStyleSeekBar wordsSeekBar, @NonNull KitStyleSeekBar emojiSeekBar, @NonNull KitInputGenerateView inputGenerateView) {
    this.root = root;
    this.appPlatformRecyclerView = appPlatformRecyclerView;
    this.writeStyleRecyclerView = writeStyleRecyclerView;
    this.wordsSeekBar = wordsSeekBar;
    this.emojiSeekBar = emojiSeekBar;
    this.inputGenerateView = inputGenerateView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with attachToParent false so the parent still supplies layout params, then adds the
   * view only when asked. Passing true needs a non-null parent.
   */
  @NonNull
  public static CopyWritingSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.copywriting_setting_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CopyWritingSettingBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup so that, after the labelled break, it names the view
    // that was missing. Lookups run in field order and the first absent one is reported.
    int id;
    missingId: {
      id = R.id.kit_recycler_view;
      KitWriteStyleRecyclerView appPlatformRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appPlatformRecyclerView == null) {
        break missingId;
      }

      id = R.id.kit_style_recycler_view;
      KitWriteStyleRecyclerView writeStyleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (writeStyleRecyclerView == null) {
        break missingId;
      }

      id = R.id.kit_word;
      KitStyleSeekBar wordsSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (wordsSeekBar == null) {
        break missingId;
      }

      id = R.id.kit_expression;
      KitStyleSeekBar emojiSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (emojiSeekBar == null) {
        break missingId;
      }

      id = R.id.copy_writing_input_generate;
      KitInputGenerateView inputGenerateView = ViewBindings.findChildViewById(rootView, id);
      if (inputGenerateView == null) {
        break missingId;
      }

      return new CopyWritingSettingBinding((LinearLayout) rootView, appPlatformRecyclerView, writeStyleRecyclerView, wordsSeekBar, emojiSeekBar, inputGenerateView);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
