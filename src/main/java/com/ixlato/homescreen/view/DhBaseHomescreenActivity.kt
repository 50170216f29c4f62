/*
 * Builds the home screen's navigation drawer and toolbar behaviour. In onCreate it builds a drawer
 * helper from the left and right drawer fragments and tags that subclasses supply, hands it to the
 * toolbar helper, and binds it to the drawer layout and its two side containers.
 * HomescreenController calls this activity through ActionListener to restyle the toolbar. Back
 * presses reach the drawer helper through toolbarHelper.drawerHelper, which is set in onCreate.
 */
package com.ixlato.homescreen.view

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.ixlato.homescreen.models.HsButtonImage
import com.ixlato.homescreen.models.HsColors
import com.ixlato.homescreen.models.HsDivider
import com.ixlato.homescreen.ui.loadHomescreenToolbarImage
import com.ixlato.lib.component.drawer.DhDrawerHelper
import com.ixlato.lib.component.toolbar.DhToolbarHelper
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.homescreen.R

abstract class DhBaseHomescreenActivity : DhBaseConductorActivity(), HomescreenController.ActionListener, DhDrawerHelper.OnOpenCloseListener {
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The builder gets the toolbar from toolbarHelper, and this activity registers itself as
        // the drawer's open/close listener.
        val actionBar = toolbarHelper.toolbar

        // initialize drawer helper
        val builder = DhDrawerHelper.Builder(this, actionBar)
                .openCloseListener(this)

        // Copying the abstract properties into locals lets the null checks smart-cast them. A side
        // is added only when both its fragment and its tag are non-null; otherwise the builder
        // gets no fragment for that side.
        val drawerFragmentLeft = drawerFragmentLeft
        val drawerFragmentLeftTag = drawerFragmentLeftTag
        if (drawerFragmentLeft != null && drawerFragmentLeftTag != null) {
            builder.fragmentLeft(drawerFragmentLeft, drawerFragmentLeftTag)
        }

        val drawerFragmentRight = drawerFragmentRight
        val drawerFragmentRightTag = drawerFragmentRightTag
        if (drawerFragmentRight != null && drawerFragmentRightTag != null) {
            builder.fragmentRight(drawerFragmentRight, drawerFragmentRightTag)
        }

        val drawerHelper = builder.build()
        toolbarHelper.setDrawerHelper(drawerHelper)

        // findViewById returns null when the id is missing, so this cast throws unless the content
        // view holds a DrawerLayout with id homeDrawerLayout.
        val rootContainer = findViewById<View>(R.id.homeDrawerLayout) as DrawerLayout
        val containerLeft = findViewById<FrameLayout>(R.id.homeDrawerLeft)
        val containerRight = findViewById<FrameLayout>(R.id.homeDrawerRight)

        drawerHelper.onPostCreate(rootContainer, containerLeft, containerRight)

        // This branch runs for the default false from isUsingLogoNav. Subclasses that return true
        // keep the toolbar's own logo and title click handling.
        if (isUsingLogoNav().not()) {
            // if use logo navigation, then don't override handling the on click
            toolbarHelper.setLogoNavigationListener(object : DhToolbarHelper.NavigationListener {
                override fun onPerformNavigation(): Boolean {
                    // don't intercept logo navigation
                    return false
                }
            })

            // remove the default on click of the logo and the title
            toolbarHelper.ivLogo.setOnClickListener(null)
            toolbarHelper.tvTitle.setOnClickListener(null)
        }
    }

    /**
     * Applies only the toolbar's background, image and text colors and its logo. Overrides must
     * call super to keep this styling.
     */
    @CallSuper
    override fun setHomeToolbarColors(toolbarColor: HsColors, subtitleColor: HsColors, toolbarLogo: HsButtonImage, divider: HsDivider) {
        // update toolbar colors
        toolbarHelper.setToolbarColors(
                toolbarColor.getBackgroundColor(this),
                toolbarColor.getImageColor(this),
                toolbarColor.getTextColor(this)
        )

        // update toolbar logo
        toolbarHelper.ivLogo.loadHomescreenToolbarImage(toolbarLogo)
    }

    @CallSuper
    protected open fun isUsingLogoNav(): Boolean {
        return false
    }

    @CallSuper
    override fun getContentLayoutId(): Int {
        return R.layout.hs_activity
    }

    @CallSuper
    override fun isUsingUpNavigation(): Boolean {
        return false
    }

    /**
     * These four properties are read once, in onCreate, to decide which drawer sides exist.
     */
    protected abstract val drawerFragmentLeft: Fragment?

    protected abstract val drawerFragmentRight: Fragment?

    protected abstract val drawerFragmentLeftTag: String?

    protected abstract val drawerFragmentRightTag: String?

    override fun onBackPressed() {
        // The drawer helper gets the back press first. When it returns true, the default back
        // handling is skipped.
        val drawerHelper = toolbarHelper.drawerHelper
        if (drawerHelper != null && drawerHelper.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }
}
