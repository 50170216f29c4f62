/*
 * Wraps the views of the dh_include_toolbar layout inside an AppCompatActivity and offers
 * chainable setters for the logo, title, navigation icon, colours, divider and progress bar. The
 * constructor looks up every view, fails at once if any is missing, and then installs the logo
 * listener held by DhToolbarClickFunctionalityProvider. Colours given to setToolbarColors are kept
 * in fields and reapplied by a hierarchy listener whenever the toolbar gains a child, walking
 * nested groups one posted pass at a time. Home-item presses are routed through
 * onOptionsItemSelected, first to the drawer helper and then to the up navigation listener.
 */
package com.ixlato.lib.component.toolbar;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bluelinelabs.conductor.Router;
import com.ixlato.lib.component.R;
import com.ixlato.lib.component.drawer.DhDrawerHelper;
import com.ixlato.lib.component.utils.DhUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class DhToolbarHelper {

  private AppCompatActivity activity;
  private View divider;
  private DhDrawerHelper drawerHelper;
  private ImageView ivLogo;
  private SmoothProgressBar progress;
  private Toolbar toolbar;
  private TextView tvTitle;
  private FrameLayout view;

  /**
   * Read together with upNavigationListener in onOptionsItemSelected; setNavigationSetAsUp writes
   * both. The listener starts as null, so the home item is not handled here until that setter
   * runs.
   */
  private boolean isNavigationSetAsUp = true;
  private NavigationListener upNavigationListener;

  /**
   * Null until setToolbarColors or setToolbarDividerColor runs; the text and image colours are
   * read again by the hierarchy listener set up in init.
   */
  private Integer toolbarNonDefaultColor;
  private Integer toolbarNonDefaultDividerColor;
  private Integer toolbarNonDefaultImageColor;
  private Integer toolbarNonDefaultTextColor;

  public DhToolbarHelper(AppCompatActivity activity) {
    init(activity);
  }

  /**
   * On Marshmallow and later the compound drawables are tinted through a tint list. Before that,
   * each non-null drawable among the four compound slots gets a SRC_IN filter, which keeps the
   * drawable's shape and alpha but replaces its colour.
   */
  private void applyTextViewDrawableColors(TextView tvTitle, int toolbarImageColor) {
    if (DhUtils.isMarshmallowOrGreater()) {
      tvTitle.setCompoundDrawableTintList(ColorStateList.valueOf(toolbarImageColor));
    } else {
      for (Drawable drawable : tvTitle.getCompoundDrawables()) {
        if (drawable != null) {
          drawable.setColorFilter(
              new PorterDuffColorFilter(toolbarImageColor, PorterDuff.Mode.SRC_IN));
        }
      }
    }
  }

  /**
   * Colours the direct TextView and ImageView children of viewGroup in this call. Each nested
   * group gets a posted recursive call instead, so deeper levels are coloured on later turns of
   * the message loop. Example: a TextView inside a LinearLayout inside the toolbar changes colour
   * two posts later.
   */
  private void applyViewColors(ViewGroup viewGroup, final int toolbarTextColor,
                               final int toolbarImageColor) {
    for (int i = 0; i < viewGroup.getChildCount(); ++i) {
      final View childView = viewGroup.getChildAt(i);

      if (childView instanceof ViewGroup) {
        // Wait until the view has been created before viewing its elements.
        childView.postDelayed(new Runnable() {
          @Override public void run() {
            // Recursive call.
            applyViewColors((ViewGroup) childView, toolbarTextColor, toolbarImageColor);
          }
        }, 0);
      } else {
        if (childView instanceof TextView) {
          TextView textView = (TextView) childView;
          textView.setTextColor(toolbarTextColor);
          applyTextViewDrawableColors(textView, toolbarImageColor);
        } else if (childView instanceof ImageView) {
          // The logo is skipped so its own artwork keeps its colours.
          if (childView != ivLogo) {
            ((ImageView) childView).setColorFilter(toolbarImageColor);
          }
        }
      }
    }
  }

  private void init(AppCompatActivity activity) {
    this.activity = activity;

    toolbar = activity.findViewById(R.id.dh_toolbar);
    divider = activity.findViewById(R.id.dh_toolbar_view_divider);
    tvTitle = activity.findViewById(R.id.dh_toolbar_tv_title);
    ivLogo = activity.findViewById(R.id.dh_toolbar_iv_logo);
    progress = activity.findViewById(R.id.dh_toolbar_progress);
    view = activity.findViewById(R.id.dh_include_toolbar_view);

    // Every view comes from the included toolbar layout; a missing one means the layout was not
    // included, so construction fails here rather than with a null pointer later.
    if (toolbar == null ||
        divider == null ||
        tvTitle == null ||
        ivLogo == null ||
        progress == null ||
        view == null) {
      throw new IllegalStateException(
          "Error you need to use the dh_include_toolbar when using this class");
    }

    // A theme attribute can replace the logo; when it yields null the layout's own image stays.
    Drawable dLogo = DhUtils.getDrawableFromAttrs(activity, R.attr.dh_toolbar_logo);
    if (dLogo != null) {
      ivLogo.setImageDrawable(dLogo);
    }

    // Applies a listener registered globally before this helper was built to both the logo and the
    // title.
    NavigationListener listener = DhToolbarClickFunctionalityProvider.getInstance().getLogoListener();
    if (listener != null) {
      setLogoNavigationListener(listener);
    }

    // Children the toolbar adds after setup would otherwise keep their default colours. Once
    // setToolbarColors has stored both colours, each added child triggers a recolouring of the
    // whole included layout.
    toolbar.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
      @Override public void onChildViewAdded(View parent, View child) {
        if (toolbarNonDefaultTextColor != null && toolbarNonDefaultImageColor != null) {
          applyViewColors(view, toolbarNonDefaultTextColor, toolbarNonDefaultImageColor);
        }
      }

      @Override public void onChildViewRemoved(View parent, View child) {

      }
    });
  }

  public View getDivider() {
    return divider;
  }

  /**
   * Null until setDrawerHelper is called.
   */
  public DhDrawerHelper getDrawerHelper() {
    return drawerHelper;
  }

  public ImageView getIvLogo() {
    return ivLogo;
  }

  public SmoothProgressBar getProgressView() {
    return progress;
  }

  public Toolbar getToolbar() {
    return toolbar;
  }

  public TextView getTvTitle() {
    return tvTitle;
  }

  public View getView() {
    return view;
  }

  /**
   * Gives the drawer helper the first chance to handle the home item, then the up navigation
   * listener.
   *
   * @return if the menu item was handled
   */
  public boolean onOptionsItemSelected(MenuItem item) {
    // Check for home action.
    if (item.getItemId() == android.R.id.home) {
      // Check drawer listener and navigation listener.
      if (drawerHelper != null && drawerHelper.onOptionsItemSelected(item)) {
        return true;
      } else if (upNavigationListener != null && isNavigationSetAsUp) {
        // Check up navigation setting.
        return upNavigationListener.onPerformNavigation();
      }
    }

    // Other items, and home presses that neither handler claimed, are reported as unhandled.
    return false;
  }

  public DhToolbarHelper setDrawerHelper(DhDrawerHelper drawerHelper) {
    this.drawerHelper = drawerHelper;

    return this;
  }

  public DhToolbarHelper setLogoImage(int resId) {
    ivLogo.setImageResource(resId);

    return this;
  }

  /**
   * resId is a theme attribute id resolved against the activity's theme; if the resolved drawable
   * is null the logo is cleared.
   */
  public DhToolbarHelper setLogoImageAttrId(int resId) {
    ivLogo.setImageDrawable(DhUtils.getDrawableFromAttrs(activity, resId));

    return this;
  }

  /**
   * One click listener serves both the logo and the title, since setTitle shows only one of them
   * at a time. Passing null removes click handling from both.
   */
  public DhToolbarHelper setLogoNavigationListener(final NavigationListener listener) {
    if (listener != null) {
      View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Close the keyboard on click.
          DhUtils.closeKeyboard(activity.getWindow()
              .getDecorView()
              .getApplicationWindowToken(), activity);

          // The boolean result is ignored here; it only matters when the listener is reached
          // through onOptionsItemSelected.
          listener.onPerformNavigation();
        }
      };

      ivLogo.setOnClickListener(clickListener);
      tvTitle.setOnClickListener(clickListener);
    } else {
      ivLogo.setOnClickListener(null);
      tvTitle.setOnClickListener(null);
    }

    return this;
  }

  public DhToolbarHelper setNavigationIcon(int resId) {
    toolbar.setNavigationIcon(resId);

    return this;
  }

  /**
   * As in setLogoImageAttrId, resId is a theme attribute, not a drawable id.
   */
  public DhToolbarHelper setNavigationIconAttrId(int resId) {
    toolbar.setNavigationIcon(DhUtils.getDrawableFromAttrs(activity, resId));

    return this;
  }

  /**
   * Stores the flag and listener used by onOptionsItemSelected and shows or hides the up arrow.
   * The arrow change goes to whatever support action bar the activity has at call time, so call
   * setToolbarAsSupportActionBar first for it to land on this toolbar.
   */
  public DhToolbarHelper setNavigationSetAsUp(boolean setAsUp, NavigationListener listener) {
    isNavigationSetAsUp = setAsUp;
    upNavigationListener = listener;

    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(setAsUp);
    }

    return this;
  }

  /**
   * A null or empty title hides the text and shows the logo; any non-empty title does the reverse.
   * Example: setTitle("") leaves the logo visible and the title hidden.
   */
  public DhToolbarHelper setTitle(CharSequence title) {
    boolean setText = !TextUtils.isEmpty(title);

    tvTitle.setText(title);
    tvTitle.invalidate();

    DhUtils.setViewVisibility(ivLogo, !setText);
    DhUtils.setViewVisibility(tvTitle, setText);

    return this;
  }

  /**
   * The action bar's own title is turned off because tvTitle draws the title instead.
   */
  public DhToolbarHelper setToolbarAsSupportActionBar() {
    activity.setSupportActionBar(toolbar);

    ActionBar ab = activity.getSupportActionBar();
    if (ab != null) {
      ab.setDisplayShowTitleEnabled(false);
    }

    return this;
  }

  /**
   * The colours are stored before they are applied so the hierarchy listener can reapply them to
   * children added later. Only the toolbar gets the background, while the text and image colours
   * are applied across the whole included layout.
   */
  public DhToolbarHelper setToolbarColors(int backgroundColor, int imageColor, int textColor) {
    toolbarNonDefaultColor = backgroundColor;
    toolbarNonDefaultImageColor = imageColor;
    toolbarNonDefaultTextColor = textColor;

    toolbar.setBackgroundColor(backgroundColor);

    applyViewColors(view, textColor, imageColor);

    return this;
  }

  public DhToolbarHelper setToolbarDividerColor(int dividerColor) {
    toolbarNonDefaultDividerColor = dividerColor;

    divider.setBackgroundColor(dividerColor);

    return this;
  }

  public DhToolbarHelper showDivider(boolean visible) {
    DhUtils.setViewVisibility(divider, visible);

    return this;
  }

  /**
   * Showing is skipped when the bar is already visible, so a running animation is not restarted;
   * hiding always runs. The hidden state is INVISIBLE rather than GONE, so the bar keeps its space
   * in the layout.
   */
  public DhToolbarHelper showProgress(boolean visible) {
    if (!visible || (visible && progress.getVisibility() != View.VISIBLE)) {
      progress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

      if (visible) {
        progress.progressiveStart();
      } else {
        progress.progressiveStop();
      }
    }

    return this;
  }

  public DhToolbarHelper showToolbar(boolean show) {
    DhUtils.setViewVisibility(view, show);

    return this;
  }

  public DhToolbarHelper showToolbarDivider(boolean visible) {
    DhUtils.setViewVisibility(divider,visible);

    return this;
  }

  /**
   * The action mode is started from the toolbar view rather than from the activity.
   */
  public ActionMode startActionMode(ActionMode.Callback callback) {
    return toolbar.startActionMode(callback);
  }

  /**
   * Stops only the toolbar's progress bar.
   */
  public DhToolbarHelper stopAllLoading() {
    showProgress(false);

    return this;
  }

  /**
   * Up navigation for Conductor screens. It closes the keyboard, lets the router pop its back
   * stack, and finishes the activity when the router has nothing left to go back to.
   */
  public static class DefaultUpNavigationListenerConductor implements NavigationListener {

    private AppCompatActivity activity;
    private RouterProvider routerProvider;

    public DefaultUpNavigationListenerConductor(AppCompatActivity activity,
                                                RouterProvider routerProvider) {
      this.activity = activity;
      this.routerProvider = routerProvider;
    }

    @Override public boolean onPerformNavigation() {
      // Close the keyboard on click.
      DhUtils.closeKeyboard(activity.getWindow()
          .getDecorView()
          .getApplicationWindowToken(), activity);

      if (!routerProvider.getRouter().handleBack()) {
        activity.finish();
      }

      // Returns false even after navigating, so onOptionsItemSelected reports the home item as not
      // handled.
      return false;
    }

    /**
     * The router is fetched at each navigation, so the listener can be created before the router
     * exists.
     */
    public interface RouterProvider {

      Router getRouter();
    }
  }

  /**
   * Up navigation for fragment back stacks. It pops one entry, or finishes the activity when the
   * stack has zero entries, and reports the item as handled in both cases.
   */
  public static class DefaultUpNavigationListenerFragments implements NavigationListener {

    private AppCompatActivity activity;

    public DefaultUpNavigationListenerFragments(AppCompatActivity activity) {
      this.activity = activity;
    }

    @Override public boolean onPerformNavigation() {
      // Close the keyboard on click.
      DhUtils.closeKeyboard(activity.getWindow()
          .getDecorView()
          .getApplicationWindowToken(), activity);

      if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
        activity.finish();
      } else {
        activity.getSupportFragmentManager().popBackStack();
      }

      return true;
    }
  }

  /**
   * Implementations return whether navigation was handled; onOptionsItemSelected passes that value
   * on, while logo and title clicks ignore it.
   */
  public interface NavigationListener {

    boolean onPerformNavigation();
  }
}
