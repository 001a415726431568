package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.oplus.aiwriter.R;
import com.oplus.aiwriter.common.base.widgets.GradientBorderFrameLayout;
import com.oplus.aiwriter.runtimeinterface.controls.KitSecondaryOperationBarCalraTo;

/** ViewBinding class for kitsa_reply_chat_panel_layout.xml. */
@SuppressWarnings("all")
public final class ReplyChatPanelBinding implements ViewBinding {
  @NonNull private final LinearLayout root;

  /**
   * Bound to kitsa_reply_tips_view, a LinearLayout. This is a different view from replyTipsView.
   */
  @NonNull public final LinearLayout tipsView;

  @NonNull public final TextView understandingText;

  /**
   * Bound to kitsa_reply_border_layout. bind throws if it is missing.
   */
  @NonNull public final GradientBorderFrameLayout borderLayout;

  @NonNull public final RecyclerView replyRecyclerView;

  /**
   * Bound to kitsa_reply_tips_text, a TextView. It is not the same view as tipsView, despite the
   * similar name.
   */
  @NonNull public final TextView replyTipsView;

  @NonNull public final KitSecondaryOperationBarCalraTo operationBar;

  private ReplyChatPanelBinding(@NonNull LinearLayout root, @NonNull LinearLayout tipsView, @NonNull TextView understandingText, @NonNull GradientBorderFrameLayout borderLayout, @NonNull RecyclerView replyRecyclerView, @NonNull TextView replyTipsView, @NonNull KitSecondaryOperationBarCalraTo operationBar) {
    this.root = root;
    this.tipsView = tipsView;
    this.understandingText = understandingText;
    this.borderLayout = borderLayout;
    this.replyRecyclerView = replyRecyclerView;
    this.replyTipsView = replyTipsView;
    this.operationBar = operationBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * The parent is passed to the inflater only for layout params. It must be non-null when
   * attachToParent is true.
   */
  @NonNull
  public static ReplyChatPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kitsa_reply_chat_panel_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReplyChatPanelBinding bind(@NonNull View rootView) {
    // Six lookups in field order. id is overwritten before each, so after a break it still holds
    // the id that was not found.
    int id;
    missingId: {
      id = R.id.kitsa_reply_tips_view;
      LinearLayout tipsView = ViewBindings.findChildViewById(rootView, id);
      if (tipsView == null) {
        break missingId;
      }

      id = R.id.kitsa_understanding_text;
      TextView understandingText = ViewBindings.findChildViewById(rootView, id);
      if (understandingText == null) {
        break missingId;
      }

      id = R.id.kitsa_reply_border_layout;
      GradientBorderFrameLayout borderLayout = ViewBindings.findChildViewById(rootView, id);
      if (borderLayout == null) {
        break missingId;
      }

      id = R.id.kitsa_reply_recycler_view;
      RecyclerView replyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (replyRecyclerView == null) {
        break missingId;
      }

      id = R.id.kitsa_reply_tips_text;
      TextView replyTipsView = ViewBindings.findChildViewById(rootView, id);
      if (replyTipsView == null) {
        break missingId;
      }

      id = R.id.kitsa_reply_operation_bar;
      KitSecondaryOperationBarCalraTo operationBar = ViewBindings.findChildViewById(rootView, id);
      if (operationBar == null) {
        break missingId;
      }

      // The root is cast, so kitsa_reply_chat_panel_layout must have a LinearLayout at its top.
      return new ReplyChatPanelBinding((LinearLayout) rootView, tipsView, understandingText, borderLayout, replyRecyclerView, replyTipsView, operationBar);
    }
    // Only reached through a break. getResourceName gives the readable id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
