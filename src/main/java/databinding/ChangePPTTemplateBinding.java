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
import androidx.viewpager2.widget.ViewPager2;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.tablayout.COUITabLayout;
import com.oplus.aiwriter.subkit.ppt.R;

/**
 * Binding for the template picker: category tabs, template grid, carousel of the chosen template, loading and error views, generate button.
 */
public final class ChangePPTTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final COUITabLayout tabLayout;

  @NonNull
  public final RecyclerView contentRecyclerView;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final View loadingView;

  @NonNull
  public final View errorView;

  @NonNull
  public final TextView retryButton;

  @NonNull
  public final COUIButton generateButton;

  private ChangePPTTemplateBinding(@NonNull LinearLayout rootView, @NonNull COUITabLayout tabLayout, @NonNull RecyclerView contentRecyclerView, @NonNull ViewPager2 viewPager, @NonNull View loadingView, @NonNull View errorView, @NonNull TextView retryButton, @NonNull COUIButton generateButton) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.contentRecyclerView = contentRecyclerView;
    this.viewPager = viewPager;
    this.loadingView = loadingView;
    this.errorView = errorView;
    this.retryButton = retryButton;
    this.generateButton = generateButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePPTTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated without attaching, so the result is the layout's own root; it is
    // attached by hand below when asked.
    View root = inflater.inflate(R.layout.ppt_template_view, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePPTTemplateBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup fails it names the first missing view in this
    // order: tabs, grid, carousel, loading, error, retry, generate. The lookups search beneath
    // rootView, not rootView itself.
    missingId: {
      id = R.id.tab_layout;
      COUITabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }
      id = R.id.recycler_content;
      RecyclerView contentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contentRecyclerView == null) {
        break missingId;
      }
      id = R.id.vp_template;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }
      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The error and retry views are required too, so a layout without them fails here even if
      // loading never errors.
      id = R.id.kit_view_server_error;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      id = R.id.kit_view_retry;
      TextView retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }
      id = R.id.btn_generate;
      COUIButton generateButton = ViewBindings.findChildViewById(rootView, id);
      if (generateButton == null) {
        break missingId;
      }
      // This cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ChangePPTTemplateBinding((LinearLayout) rootView, tabLayout, contentRecyclerView, viewPager, loadingView, errorView, retryButton, generateButton);
    }
    // getResourceName gives the full package:type/entry name, so the message names the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
