package com.ixlato.lib.component.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.ixlato.lib.component.R
import com.ixlato.lib.component.toolbar.DhToolbarHelper
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.ActivityLoadingManagerProvider
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivity
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivityImpl
import com.ixlato.lib.loading.delegate.ToolbarLoadingCallback
import com.google.android.material.snackbar.Snackbar
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Base class for activities
 * Logic to add a toolbar, has a helper for toolbarHelper and loading delegates
 * Also used to manage fragment navigation
 */
abstract class DhBaseActivity: AppCompatActivity(), DhBaseActionListener, ToolbarLoadingCallback,
    ActivityLoadingManagerProvider {

    /**
     * Built on first access and reads subtitleDivider, isUsingUpNavigation() and
     * getToolbarNavigationListener() only once, so it must first be touched after setContentView.
     * Later changes to those overrides have no effect. The toolbar divider is shown only when the
     * layout has no subtitle divider.
     */
    protected val toolbarHelper by lazy(LazyThreadSafetyMode.NONE) {
        DhToolbarHelper(this)
            .setToolbarAsSupportActionBar()
            .showToolbarDivider(subtitleDivider == null)
            .setNavigationSetAsUp(isUsingUpNavigation(),
                getToolbarNavigationListener())
    }
    /**
     * LazyThreadSafetyMode.NONE does no locking, so this and the other lazy views must only be
     * read from the main thread.
     */
    private val loadingDelegate: LoadingManagerDelegateActivity by lazy(LazyThreadSafetyMode.NONE) {
        LoadingManagerDelegateActivityImpl()
    }
    /**
     * Each view lookup caches its first result, including null. Reading it before setContentView
     * would keep null for the life of the activity.
     */
    protected val tvSubtitle: TextView? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.dh_include_subtitle_tv)
    }
    protected val subtitleDivider: View? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View>(R.id.dh_include_subtitle_divider)
    }
    protected val subtitleView: View? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View>(R.id.dh_include_subtitle_view)
    }
    /**
     * Falls back to the window content view when the layout lacks dh_activity_root, so the
     * Snackbar in displayError always has an anchor.
     */
    val rootView: View by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View>(R.id.dh_activity_root)
            ?: window.decorView.findViewById<View>(android.R.id.content)
    }
    private val appbarScrollView: View? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View>(R.id.dh_appbar_scroll_container)
    }
    protected val loadingFullScreen: View? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View>(R.id.dh_include_loading)
    }

    /**
     * returns toolbarHelper navigation behaviour
     * default is true
     */
    protected open fun isUsingUpNavigation(): Boolean {
        return true
    }

    /**
     * Base fun for loading DhFragments/Pages
     */
    override fun pushFragment(fragment: Fragment, animation: DhFragmentAnimation, tag: String?) {
        ActivityUtils.replaceFragment(supportFragmentManager, R.id.fragment_container, fragment,
            tag, true, animation != DhFragmentAnimation.NONE, animation.enter, animation.exit,
            animation.popEnter, animation.popExit)
    }

    /**
     * We don't support controller use here
     */
    override fun pushController(
        controller: Controller,
        pushHandler: ControllerChangeHandler?,
        popHandler: ControllerChangeHandler?
    ) {
        // Always throws, so callers of this activity must not push Controllers.
        throw IllegalStateException("Error DhBaseActivity dose not support Controllers, " +
                "see pleaseDhBaseConductorActivity")
    }

    /**
     * Optional, if using a layout with a Base dh_include_subtitle layout
     * and set the body text with this
     */
    override fun setSubtitle(subtitle: CharSequence?) {
        // Fails loudly instead of dropping the text when the chosen layout has no subtitle
        // TextView.
        if(tvSubtitle == null) {
            throw IllegalStateException("Error the layout does not include the dh_include_subtitle"
                    + " subtitle layout with the R.id.dh_include_subtitle_tv TextView")
        }
        tvSubtitle?.text = subtitle
    }

    /**
     * Sets the toolbar title
     */
    override fun setTitle(title: CharSequence?) {
        toolbarHelper.setTitle(title)
    }

    /**
     * Base active has no tabs
     */
    override fun showTopTabs(show: Boolean) {
        Timber.e("No top tabs to change visibility of")
    }

    /**
     *  Base active has no tabs
     */
    override fun showBottomNavigation(show: Boolean) {
        Timber.e("No bottom tabs to change visibility of")
    }

    /**
     * Toggles if the subtitle view is visible
     */
    override fun showSubtitle(show: Boolean) {
        DhUtils.setViewVisibility(subtitleView, show)
    }

    /**
     * Toggles the visibility of the toolbarHelper
     */
    override fun showToolbar(show: Boolean) {
        toolbarHelper.showToolbar(show)
    }

    /**
     * Sets the visibility of the toolbar loading indicator through the loading delegate
     */
    override fun showProgressIndicator(show: Boolean) {
        loadingDelegate.toggleLoading(LoadingType.ToolbarLoading, show)
    }

    /**
     * Our default way to show a snackbar error
     */
    override fun displayError(error: String) {
        // Empty error strings show nothing rather than an empty snackbar.
        if(DhUtils.isEmpty(error)) {
            return
        }
        Snackbar.make(rootView, error, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Override this method if you wish to change the navigation behaviour
     */
    protected open fun getToolbarNavigationListener(): DhToolbarHelper.NavigationListener? {
        return DhToolbarHelper.DefaultUpNavigationListenerFragments(this)
    }

    /**
     * Displays a progress circle in the toolbarHelper
     */
    override fun toggleToolbarLoading(show: Boolean) {
        toolbarHelper.showProgress(show)
    }

    /**
     * Optional override for default appbar layout
     */
    protected open fun getContentLayoutId(): Int {
        return R.layout.dh_activity_default_subtitle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before toolbarHelper and the lazy lookups, which search this layout.
        setContentView(getContentLayoutId())
        // Forces the lazy helper to build now, so the toolbar becomes the support action bar
        // during onCreate.
        toolbarHelper
        loadingDelegate.onCreate(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes everything added via addToDisposables, so subscriptions do not outlive the
        // activity.
        disposeDisposables()
        loadingDelegate.onDestroy()
    }

    /**
     * Back arrow in toolbar handler
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar helper gets the first chance, such as for the up arrow. Unhandled items fall
        // through to the framework.
        return toolbarHelper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)
    }

    override fun getActivityLoadingManager(): LoadingManagerDelegateActivity {
        return loadingDelegate
    }

    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Disposable will be disposed in onDestroy,
     * So call this in your onCreate, but use this to add any Disposables created,
     * This ensures you don't create memory leaks
     */
    protected fun addToDisposables(disposable: Disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // created after disposeDisposables().
        if(compositeDisposable == null
            || compositeDisposable?.isDisposed == true) {
            compositeDisposable = CompositeDisposable(disposable)
        } else {
            compositeDisposable?.add(disposable)
        }
    }

    /**
     * Called in onDestroy to dispose disposables, ensure any viewModels are unsubscribed
     * avoiding memory leaks
     */
    protected fun disposeDisposables() {
        if(compositeDisposable == null ||
            compositeDisposable?.isDisposed == true) {
           //nothing to do here
        } else {
            compositeDisposable?.dispose()
        }
        // Reset to null so a later addToDisposables starts a new container.
        compositeDisposable = null
    }

    /**
     * Check to see if the recycler is to the bottom or top of the scroll container View
     * Used for the collapsing toolbar, so when there is a scrolling view, ensures the view
     * doesn't not close until this has completed it's scroll
     */
    protected fun checkRecyclerScroll(view: View) {
        // Does nothing when the layout has no appbar scroll container.
        appbarScrollView?.let { DhUtils.checkRecyclerScroll(it, view) }
    }

    /**
     * Call this to change if the coordinator container is allowed to scroll
     * Disable when we are at the bottom of recycler
     */
    protected fun setCoordinatorScroll(scroll: Boolean) {
        // Does nothing when the layout has no appbar scroll container.
        appbarScrollView?.let { DhUtils.setCoordinatorScroll(it, scroll)}
    }
}
