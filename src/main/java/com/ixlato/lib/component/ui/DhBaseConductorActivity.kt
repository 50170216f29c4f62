/*
 * Hosts a Conductor Router in the layout's controller container, and sends back presses and
 * toolbar up navigation through it. onCreate runs super first, then attaches the router, then adds
 * the root controller, then wires the toolbar. This order matters because each step uses what the
 * step before it set up. Subclasses supply the root through getRootController, which is consulted
 * only when the router has no root yet. Pushed controllers default to horizontal transitions, and
 * fragments are rejected.
 */
package com.ixlato.lib.component.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.ixlato.lib.component.R
import com.ixlato.lib.component.toolbar.DhToolbarHelper

abstract class DhBaseConductorActivity : DhBaseActivity() {
    /**
     * Assigned in initRouter. Any read before onCreate reaches that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var router: Router
        private set

    protected open fun addRootController() {
        // When savedInstanceState restored a backstack, the router already has a root, so the root
        // is not set a second time on top of the restored stack.
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(getRootController()))
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dh_activity_conductor_subtitle
    }

    override fun getToolbarNavigationListener(): DhToolbarHelper.NavigationListener? {
        // The provider reads router at the moment it is asked, so it sees the router assigned in
        // onCreate.
        return DhToolbarHelper.DefaultUpNavigationListenerConductor(this,
            object : DhToolbarHelper.DefaultUpNavigationListenerConductor.RouterProvider {
                override fun getRouter(): Router? {
                    return this@DhBaseConductorActivity.router
                }
            })
    }

    protected open fun initRouter(savedInstanceState: Bundle?) {
        router = Conductor.attachRouter(
            this,
            findViewById<ViewGroup>(R.id.dh_router_controller_container),
            savedInstanceState
        )
    }

    override fun onBackPressed() {
        // handleBack returns false when the router has nothing of its own to handle. Only then
        // does the activity's default back behaviour run.
        if (!router.handleBack()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initRouter(savedInstanceState)
        addRootController()

        // This runs after initRouter, because the up listener's provider returns the lateinit
        // router.
        toolbarHelper.setNavigationSetAsUp(isUsingUpNavigation(), getToolbarNavigationListener())
    }

    override fun pushController(
        controller: Controller,
        pushHandler: ControllerChangeHandler?,
        popHandler: ControllerChangeHandler?
    ) {
        val transaction = RouterTransaction.with(controller)
        // A null handler falls back to HorizontalChangeHandler() for each direction on its own.
        transaction.pushChangeHandler(pushHandler ?: HorizontalChangeHandler())
        transaction.popChangeHandler(popHandler ?: HorizontalChangeHandler())
        router.pushController(transaction)
    }

    override fun pushFragment(
        fragment: Fragment,
        animation: DhFragmentAnimation,
        tag: String?
    ) {
        // This always throws, for every fragment and every animation.
        throw IllegalStateException("Error DhBaseConductorActivity dose not support Fragments")
    }

    protected abstract fun getRootController(): Controller

}
