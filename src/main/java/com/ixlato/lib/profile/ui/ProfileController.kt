/*
 * Drives the screen where a profile is viewed or edited. It reads its ProfileParams from the
 * argument bundle and hands their key and form settings to the base entry-form controller. While
 * the view is attached, it tracks the screen through DhTrackerSingleton, but only when the params
 * carry an analytics helper. Its presenter is resolved from Koin with the same params, so both
 * sides work from one ProfileParams instance.
 */
package com.ixlato.lib.profile.ui

import android.os.Bundle
import android.view.View
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.ui.mvp.DhEntryFormBaseMvpController2
import org.koin.core.parameter.parametersOf

/**
 * This is a controller that manages the view which allows users to view or update their profile.
 * The view may be a setup view or a settings view depending on the profile type.
 */
class ProfileController(args: Bundle) :
    DhEntryFormBaseMvpController2<ProfileContract.View, ProfileContract.Presenter>(args),
    ProfileContract.View {
    /**
     * The bundle must hold params under EXTRA_PARAMS. newInstance is the path that puts them
     * there; constructing from any other bundle throws here.
     */
    private val params = args.getParcelable<ProfileParams>(EXTRA_PARAMS)
        ?: throw IllegalArgumentException(
            "Error you need to pass in the ProfileParams, use ProfileController.newInstance"
        )

    interface ActionListener : DhEntryFormBaseMvpController2.ActionListener

    override fun getEntryFormCallbackKey(): String = params.key

    override fun getEntryFormSettings(): FormSettings = params.formSettings

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Tracking starts only for a non-null helper. The activity!! call requires the controller
        // to be attached to an activity at this point.
        params.analyticsHelper?.let { analyticsHelper ->
            DhTrackerSingleton
                .startTrackingScreen(
                    activity!!, analyticsHelper.startTracking(params)
                )
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // This uses the same null check as onAttach, so stopTrackingScreen is called only for
        // screens whose tracking was started.
        params.analyticsHelper?.let { DhTrackerSingleton.stopTrackingScreen() }
    }

    /**
     * The params are passed as a Koin parameter, so the resolved presenter receives this
     * controller's ProfileParams as its constructor argument.
     */
    override fun createPresenter(): ProfileContract.Presenter = koin.rootScope.get(ProfileContract.Presenter::class, null) {
        parametersOf(params)
    }

    companion object {
        const val FORM_KEY = "profile_form"
        private const val EXTRA_PARAMS = "extra_profile_params"

        /**
         * Returns an instance of [ProfileController]
         */
        @JvmStatic
        fun newInstance(params: ProfileParams): ProfileController {
            // The key written here is the one the constructor reads back.
            return ProfileController(Bundle().apply {
                putParcelable(EXTRA_PARAMS, params)
            })
        }
    }
}
