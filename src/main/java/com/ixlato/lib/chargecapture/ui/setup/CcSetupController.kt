/*
 * Hosts the setup check. newInstance stores the user setup type in args, createPresenter resolves
 * the presenter from Koin with that value, and each attach asks the presenter for the next step.
 * Results and errors go to the hosting activity through ActivityListener, which is held only
 * between onAttach and onDetach.
 */
package com.ixlato.lib.chargecapture.ui.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.CcBaseActivityListener
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import org.koin.core.parameter.parametersOf

class CcSetupController(args: Bundle) : MvpDhBaseController<CcSetupContact.View, CcSetupContact.Presenter>(args),
        CcSetupContact.View {
    /**
     * Null outside attach, so results arriving after detach are dropped by the safe calls.
     */
    private var activityListener: ActivityListener? = null

    /**
     * Callback interface between this [Controller] and its hosting [Activity]
     */
    interface ActivityListener : CcBaseActivityListener {
        fun onSetupChecked(setup: CcSetup, isSettings: Boolean)
    }

    companion object {
        private const val EXTRA_SETUP_USER_TYPE = "extra_setup_user_type"

        /**
         * Instantiates a new instance of [CcSetupController]
         *
         * @param ccUserSetupType [CcUserSetupType]: The type of user who is wanting to be checked
         *
         */
        @JvmStatic
        fun newInstance(ccUserSetupType: CcUserSetupType): CcSetupController {
            val bundle = Bundle()

            bundle.putParcelable(EXTRA_SETUP_USER_TYPE, ccUserSetupType)

            return CcSetupController(bundle)
        }
    }


    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.dh_cc_setup_controller, container, false)
    }

    override fun createPresenter(): CcSetupContact.Presenter {
        return koin.get<CcSetupContact.Presenter> {
            // Reads back the value newInstance stored and hands it to Koin as the parameter for
            // resolving the presenter.
            parametersOf(args.getParcelable<CcUserSetupType>(EXTRA_SETUP_USER_TYPE))
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The cast throws if the activity is null or does not implement ActivityListener.
        activityListener = activity as ActivityListener
        activityListener?.setSubtitle("", false, false)
        // Runs on every attach, so the check repeats whenever the view is reattached.
        presenter.getSetupState()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        activityListener = null
    }

    override fun setSetupState(setup: CcSetup) {
        // This controller always reports isSettings as false.
        activityListener?.onSetupChecked(setup, false)
    }

    override fun showProgress(show: Boolean) {
    }

    override fun displayError(error: String) {
        activityListener?.displayError(error)
    }
}
