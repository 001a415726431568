/*
 * Inflates or binds text_polish_setting_kit_view, a LinearLayout root holding an input area, two
 * KitStyleSeekBar controls, a style recycler view and a top line view. bind resolves six children
 * in a fixed order: input_bottom, input_view, kit_expression, kit_style_recycler_view, kit_word
 * and v_top_line. It stops at the first one missing, so only that id appears in the exception even
 * when several are absent.
 */
package zalsatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.aiwriter.runtimeinterface.controls.KitStyleSeekBar;
import com.oplus.aiwriter.runtimeinterface.controls.KitWriteStyleRecyclerView;
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView;
import com.oplus.aiwriter.subkit.zalsatra.R;

public final class SettingKitViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout inputBottom;

  @NonNull
  public final KitInputGenerateView inputView;

  /**
   * kitExpression and kitWord share the seek bar type and differ only by the id each was found
   * under, kit_expression or kit_word.
   */
  @NonNull
  public final KitStyleSeekBar kitExpression;

  @NonNull
  public final KitWriteStyleRecyclerView kitStyleRecyclerView;

  @NonNull
  public final KitStyleSeekBar kitWord;

  @NonNull
  public final View vTopLine;

  private SettingKitViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout inputBottom,
                                @NonNull KitInputGenerateView inputView, @NonNull KitStyleSeekBar kitExpression,
                                @NonNull KitWriteStyleRecyclerView kitStyleRecyclerView, @NonNull KitStyleSeekBar kitWord,
                                @NonNull View vTopLine) {
    this.rootView = rootView;
    this.inputBottom = inputBottom;
    this.inputView = inputView;
    this.kitExpression = kitExpression;
    this.kitStyleRecyclerView = kitStyleRecyclerView;
    this.kitWord = kitWord;
    this.vTopLine = vTopLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingKitViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent; with false the caller adds getRoot to a
    // container itself.
    View root = inflater.inflate(R.layout.text_polish_setting_kit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingKitViewBinding bind(@NonNull View rootView) {
    // Example: if kit_expression and kit_word are both missing, the block breaks at
    // kit_expression, so the error names kit_expression only.
    int id;
    missingId: {
      id = R.id.input_bottom;
      LinearLayout inputBottom = ViewBindings.findChildViewById(rootView, id);
      if (inputBottom == null) {
        break missingId;
      }

      id = R.id.input_view;
      KitInputGenerateView inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.kit_expression;
      KitStyleSeekBar kitExpression = ViewBindings.findChildViewById(rootView, id);
      if (kitExpression == null) {
        break missingId;
      }

      id = R.id.kit_style_recycler_view;
      KitWriteStyleRecyclerView kitStyleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (kitStyleRecyclerView == null) {
        break missingId;
      }

      id = R.id.kit_word;
      KitStyleSeekBar kitWord = ViewBindings.findChildViewById(rootView, id);
      if (kitWord == null) {
        break missingId;
      }

      id = R.id.v_top_line;
      View vTopLine = ViewBindings.findChildViewById(rootView, id);
      if (vTopLine == null) {
        break missingId;
      }

      // The LinearLayout cast applies to the root. It is separate from inputBottom, a LinearLayout
      // child found by id.
      return new SettingKitViewBinding((LinearLayout) rootView, inputBottom, inputView,
          kitExpression, kitStyleRecyclerView, kitWord, vTopLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
