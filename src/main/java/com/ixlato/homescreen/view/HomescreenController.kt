/*
 * Hosts the HomeScreenView for one profile and module. newInstance stores both ids in the args
 * bundle, and createPresenter passes them on to the presenter. On attach it starts screen
 * tracking, casts the hosting activity to ActionListener and asks the presenter for data. On
 * detach it stops tracking and drops the listener. Item clicks and toolbar styling from the view
 * are forwarded to the activity, while setHomescreen fills the view and sends the subtitle through
 * the listener.
 */
package com.ixlato.homescreen.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixlato.homescreen.analytics.HomeItemClickedAnalytic
import com.ixlato.homescreen.analytics.HomeViewedAnalytic
import com.ixlato.homescreen.models.HsButtonAction
import com.ixlato.homescreen.models.HsButtonImage
import com.ixlato.homescreen.models.HsColors
import com.ixlato.homescreen.models.HsDivider
import com.ixlato.homescreen.ui.HomeScreenView
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.homescreen.R
import com.ixlato.lib.mvp2.view.MvpDhBaseController

class HomescreenController(args: Bundle) : MvpDhBaseController<HomescreenContract.View, HomescreenContract.Presenter>(args), HomescreenContract.View, HomeScreenView.HomeViewListener {
    companion object {
        private const val EXTRA_PROFILE_ID = "extra_profile_id"
        private const val EXTRA_MODULE_ID = "extra_module_id"

        @JvmStatic
        fun newInstance(profileId: String, moduleId: String): HomescreenController {
            return HomescreenController(Bundle().apply {
                putString(EXTRA_PROFILE_ID, profileId)
                putString(EXTRA_MODULE_ID, moduleId)
            })
        }
    }

    interface ActionListener : DhBaseActionListener {
        fun onHomeItemClicked(view: View, action: HsButtonAction)

        fun setHomeToolbarColors(toolbarColor: HsColors, subtitleColor: HsColors, toolbarLogo: HsButtonImage, divider: HsDivider)
    }

    /**
     * The !! throws if the bundle lacks either id; newInstance always puts both.
     */
    private val profileId: String = args.getString(EXTRA_PROFILE_ID)!!
    private val moduleId: String = args.getString(EXTRA_MODULE_ID)!!

    /**
     * This is non-null only between onAttach and onDetach, so the safe calls below silently drop
     * callbacks outside that window.
     */
    private var actionListener: ActionListener? = null

    override fun createPresenter(): HomescreenContract.Presenter {
        return HomescreenPresenter.newInstance(profileId, moduleId)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.hs_controller, container, false)

        // initialize the view
        val homeView = view.findViewById<HomeScreenView>(R.id.homeView)
        // Hands this controller, which implements HomeViewListener, to the view so its item clicks
        // and toolbar colors come back here.
        homeView.setup(this)

        return view
    }

    /**
     * The listener is assigned before the data request, so setHomescreen can forward subtitle
     * updates. activity!! throws when there is no host activity, and the cast throws if the host
     * does not implement ActionListener.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)

        // analytic tracking
        DhTrackerSingleton.startTrackingScreen(activity!!, HomeViewedAnalytic)

        // action listener
        actionListener = activity as ActionListener

        // fetch home screen
        presenter.getHomescreen()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        // analytic tracking
        DhTrackerSingleton.stopTrackingScreen()

        // action listener
        actionListener = null
    }

    /**
     * The analytics event is sent even when no listener is attached.
     */
    override fun onHomeItemClicked(view: View, action: HsButtonAction) {
        // item clicked analytics
        DhTrackerSingleton.sendEvent(HomeItemClickedAnalytic(action))

        // action on item clicked
        actionListener?.onHomeItemClicked(view, action)
    }

    override fun setHomeToolbarColors(toolbarColor: HsColors, subtitleColor: HsColors, toolbarLogo: HsButtonImage, divider: HsDivider) {
        actionListener?.setHomeToolbarColors(toolbarColor, subtitleColor, toolbarLogo, divider)
    }

    /**
     * When the controller has no view, the HomeScreenView update is skipped, but the subtitle
     * still goes to any attached listener. showSubtitle and setSubtitle come from
     * DhBaseActionListener.
     */
    override fun setHomescreen(viewData: HomescreenContract.ViewData) {
        val homescreen = viewData.homescreen

        // update page contents with new homescreen
        val homeView = view?.findViewById<HomeScreenView>(R.id.homeView)
        homeView?.setHomeScreen(homescreen)

        // update subtitle visibility
        actionListener?.showSubtitle(viewData.showSubtitle)

        // update subtitle text
        actionListener?.setSubtitle(viewData.subtitle)
    }
}
