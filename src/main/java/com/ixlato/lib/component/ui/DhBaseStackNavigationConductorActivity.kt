/*
 * Switches bottom tabs by rewriting one router backstack. Selecting a tab either moves that tab's
 * tagged transactions to the top, pushes a new root controller for it, or passes the tab's intent
 * to launchActivityForTab. Because the activity listens to router changes, every change re-reads
 * currentTabPosition from the tag of the top transaction and then refreshes the toolbar up
 * navigation and the tab view. onCreate resolves the tab position before super.onCreate runs, so
 * anything the base class does during creation already sees the restored tab.
 */
package com.ixlato.lib.component.ui

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.ixlato.lib.component.bottomnavigation.DhTabItemControllerProvider
import com.ixlato.lib.component.toolbar.DhToolbarHelper

/**
 * Base activity for bottom tab navigation. The controllers of every tab live in the same router
 * backstack and are tagged with the position of their tab. A tab may instead provide an intent for
 * another Activity. The current tab position is saved with the instance state.
 */
@Suppress("LeakingThis")
abstract class DhBaseStackNavigationConductorActivity : DhBaseConductorActivity(), ControllerChangeHandler.ControllerChangeListener {
    companion object {
        private const val OUT_SELECTED_POSITION: String = "out_selected_position"
        /**
         * Callers can put this extra in the launch intent to open the activity on a given tab;
         * saved state still takes precedence over it.
         */
        const val EXTRA_SELECTED_POSITION: String = "extra_selected_position"
    }

    /**
     * Also serves as the transaction tag, through getCurrentTabTag.
     */
    private var currentTabPosition = 0

    /**
     * Created on first use without synchronization, and reused for every later toolbar update.
     */
    private val upNavigationHandler by lazy(LazyThreadSafetyMode.NONE) {
        DhToolbarHelper.DefaultUpNavigationListenerConductor(
            this,
            object : DhToolbarHelper.DefaultUpNavigationListenerConductor.RouterProvider {
                override fun getRouter(): Router = this@DhBaseStackNavigationConductorActivity.router
            }
        )
    }

    protected open val homeTabPosition: Int
        get() = 0

    protected abstract fun getBottomTabs(): List<DhTabItemControllerProvider>

    open fun isAlwaysShowingUpNavigation(): Boolean = false

    protected abstract fun setupTabStyle()

    protected abstract fun setupTabs()

    protected abstract fun setTabViewPosition(position: Int, useCallback: Boolean)

    /**
     * The position must be a valid index into getBottomTabs(), which is queried again on each
     * call.
     */
    private fun getControllerForTab(tabPosition: Int): Controller =
        getBottomTabs()[tabPosition].getController()

    private fun getIntentForTab(tabPosition: Int): Intent? =
        getBottomTabs()[tabPosition].getIntent(this)

    open fun launchActivityForTab(position: Int, intent: Intent) {
        startActivity(intent)
    }

    /**
     * Tab 2 becomes the tag "2"; onChangeStarted parses that tag back to an Int.
     */
    private fun getCurrentTabTag(): String = currentTabPosition.toString()


    private fun updateUpNavigation() {
        if (!isAlwaysShowingUpNavigation()) {
            // Up is shown when there is more than one controller, or when the current tab is not
            // the home tab. For example, a backstack of 1 on tab 2 with home 0 still shows up.
            toolbarHelper.setNavigationSetAsUp(
                router.backstackSize > 1 || currentTabPosition != homeTabPosition,
                upNavigationHandler
            )
        }
    }

    override fun initRouter(savedInstanceState: Bundle?) {
        super.initRouter(savedInstanceState)
        router.addChangeListener(this)
    }

    override fun addRootController() {
        // Skips setting a root when the router already has one, for example one restored from
        // saved state, so that backstack is not replaced.
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(getRootController()).apply {
                tag(getCurrentTabTag())
            })
        }
    }

    override fun getRootController(): Controller = getControllerForTab(currentTabPosition)

    protected fun getCurrentTabPosition(): Int = currentTabPosition

    open fun onCurrentTabClicked(currentTabPosition: Int, currentController: Controller) {
        // DO Nothing
    }

    override fun pushController(
        controller: Controller,
        pushChangeHandler: ControllerChangeHandler?,
        popChangeHandler: ControllerChangeHandler?
    ) {
        // The current tab's tag lets onTabSelected later move this controller together with the
        // rest of its tab. Fade is used when no handler is given.
        router.pushController(RouterTransaction.with(controller).apply {
            tag(getCurrentTabTag())

            pushChangeHandler(pushChangeHandler ?: FadeChangeHandler())
            popChangeHandler(popChangeHandler ?: FadeChangeHandler())
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        currentTabPosition = when {
            // A saved position wins over the intent extra, so rotation keeps the tab the user was
            // on.
            savedInstanceState != null -> savedInstanceState.getInt(OUT_SELECTED_POSITION)
            intent.hasExtra(EXTRA_SELECTED_POSITION) -> intent.getIntExtra(EXTRA_SELECTED_POSITION, homeTabPosition)
            else -> homeTabPosition
        }

        super.onCreate(savedInstanceState)
        setupTabStyle()
        setupTabs()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(OUT_SELECTED_POSITION, currentTabPosition)
    }

    protected open fun onTabSelected(position: Int): Boolean {
        // Reselecting the current tab reports the top controller, when there is one, and changes
        // nothing.
        if (position == currentTabPosition) {
            if (router.backstackSize > 0) {
                onCurrentTabClicked(position, router.backstack[router.backstackSize - 1].controller())
            }
            return false
        }

        val intent = getIntentForTab(position)

        return if (intent == null) {
            // No intent, the caller wants a controller change
            currentTabPosition = position

            // Example: the backstack [0a, 1a, 0b] with tab 1 selected gives newRootTransactions
            // [1a]. The others, [0a, 0b], keep their order and get [1a] appended, which results in
            // [0a, 0b, 1a].
            val newRootTransactions = router.backstack.filter {
                it.tag() == getCurrentTabTag()
            }

            if (newRootTransactions.isEmpty()) {
                // The tab has never been opened, so its root controller is pushed on top of the
                // other tabs' stacks.
                pushController(getControllerForTab(currentTabPosition))
            } else {
                val transactions = router.backstack.filter {
                    it.tag() != getCurrentTabTag()
                }.toMutableList().apply {
                    addAll(newRootTransactions)
                }
                router.setBackstack(transactions, null)
            }

            true
        } else {
            // The caller wants to launch another Activity
            launchActivityForTab(position, intent)
            // Only an in-activity tab switch returns true; reselection and launching another
            // activity both return false.
            false
        }
    }

    override fun onStart() {
        super.onStart()
        updateUpNavigation()

        setTabViewPosition(position = currentTabPosition, useCallback = false)
    }

    override fun onBackPressed() {
        // With a single controller on a non-home tab, back returns to the home tab and resets the
        // backstack to its root rather than leaving the activity.
        when (router.backstackSize == 1 && currentTabPosition != homeTabPosition) {
            true -> {
                currentTabPosition = homeTabPosition
                router.setRoot(RouterTransaction.with(getControllerForTab(currentTabPosition)).apply {
                    tag(getCurrentTabTag())
                    pushChangeHandler(FadeChangeHandler())
                    popChangeHandler(FadeChangeHandler())
                })
                setTabViewPosition(position = currentTabPosition, useCallback = false)
            }
            false -> super.onBackPressed()
        }
    }

    override fun onChangeStarted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
        val transaction = router.backstack.lastOrNull()
        // A top transaction without a tag, or an empty backstack, keeps the current position.
        currentTabPosition = transaction?.tag()?.toInt() ?: currentTabPosition

        toolbarHelper.stopAllLoading()
        updateUpNavigation()
        setTabViewPosition(position = currentTabPosition, useCallback = false)
    }

    override fun onChangeCompleted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {}
}
