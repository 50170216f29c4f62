/*
 * Hosts the modifier-editing screen for one code. It reads its params from the argument bundle,
 * gets a Koin-built presenter for them, and shows the delivered items in a recycler. On attach it
 * sets the activity subtitle and requests modifiers. Row edits and supervising-physician taps
 * arrive from the adapter; a physician is picked through a selection activity whose result is
 * forwarded to the presenter. Button clicks start the presenter's save paths, and the saved
 * callbacks are passed on to the hosting activity.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.modifer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.selection.DhCcSelectionActivity
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.adapter.ModifierInputAdapter
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.adapter.ModifierInputItem
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.adapter.ModifierUpdatedListener
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeActivityListener
import com.ixlato.lib.component.bundle.BundleBuilder
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvp2.view.MvpDhBaseController

import kotlinx.android.synthetic.main.dh_cc_cpt_modifier_controller.view.*

import org.koin.core.parameter.parametersOf

internal class CptModifierController(args: Bundle): MvpDhBaseController<CptModifierContract.View, CptModifierContract.Presenter>(args), CptModifierContract.View, View.OnClickListener,
    ModifierUpdatedListener {

    /**
     * Requires the bundle made by newInstance; a missing entry throws during construction.
     */
    private val params: CptModifierParams = args.getParcelable(EXTRA_PARAMS)!!
    /**
     * Set on attach and cleared on detach, so the controller holds the activity only while
     * attached.
     */
    private var activityListener: CptCodeActivityListener? = null

    /**
     * Built on first use without locking, with this controller as the adapter's listener.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { ModifierInputAdapter(context, this) }

    override fun createPresenter(): CptModifierContract.Presenter {
        // The params are handed to Koin as injection parameters for the presenter definition.
        return getKoin().get<CptModifierContract.Presenter> { parametersOf(params) }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): android.view.View {
        val view = inflater.inflate(R.layout.dh_cc_cpt_modifier_controller, container, false)
        view.cptModifiersInputRecycler.layoutManager = LinearLayoutManager(context)
        view.cptModifiersInputRecycler.adapter = adapter
        view.cptModifierBtnAddAnother.setOnClickListener(this)
        view.cptModifierBtnAddDiagnoses.setOnClickListener(this)
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the supervising request is handled; cancelled or unrelated
        // results are ignored. The extra may be absent, and a null selection is passed on as is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SUPERVISING) {
            val selectedPhysician = data!!.getParcelableExtra<CcSelection>("extra_physician")
            presenter.updatedInputForSupervisingPhysician(selectedPhysician)
        }
    }

    override fun onAttach(view: android.view.View) {
        super.onAttach(view)
        // The cast requires the hosting activity to implement CptCodeActivityListener.
        activityListener = activity as CptCodeActivityListener
        activityListener?.setSubtitle(params.cptCode.description)
        // Loading starts on every attach, not only the first.
        presenter.getModifiers()
    }

    override fun onClick(v: android.view.View) {
        when (v.id) {
            R.id.cptModifierBtnAddAnother -> presenter.saveModifiersAddAnother()
            R.id.cptModifierBtnAddDiagnoses -> presenter.saveModifiersAddDiagnoses()
        }

    }

    override fun onDetach(view: android.view.View) {
        super.onDetach(view)
        activityListener = null
    }

    override fun onModifierUpdated(input: ModifierInputItem) {
        presenter.updatedInput(input)
    }

    override fun onModifiersSavedAddAnother(cptCode: CcCptCode) {
        // If the controller is detached, the listener is null and the callback does nothing.
        activityListener?.onSaveAndAddAnotherClicked(view!!.cptModifierBtnAddAnother, cptCode)
    }

    override fun onModifiersSavedAddDiagnoses(cptCode: CcCptCode) {
        activityListener?.onSaveAndAddDiagnosesClicked(view!!.cptModifierBtnAddDiagnoses, cptCode)
    }

    override fun onSupervisingPhysiciansClicked(view: android.view.View, input: ModifierInputItem) {
        // The choice comes back through onActivityResult under REQUEST_CODE_SUPERVISING.
        ActivityUtils.startActivityForResultController(this, view, DhCcSelectionActivity.getLaunchIntentSupervising(context, params.ccUserType), REQUEST_CODE_SUPERVISING)
    }

    override fun setModifierInput(input: List<ModifierInputItem>) {
        // Items are appended to the adapter, and the next-button area is shown only once input has
        // arrived.
        adapter.addItems(input)
        DhUtils.setViewVisibility(view?.cptModifiersNextButtonView, true)
    }

    override fun setSaveButtonState(enableSave: Boolean) {
        // Both save buttons always share one enabled state.
        view!!.cptModifierBtnAddDiagnoses.isEnabled = enableSave
        view!!.cptModifierBtnAddAnother.isEnabled = enableSave
    }

    companion object {
        private const val EXTRA_PARAMS = "extra_params"

        /**
         * Matches the supervising-physician result in onActivityResult.
         */
        private const val REQUEST_CODE_SUPERVISING = 5001

        fun newInstance(params: CptModifierParams): CptModifierController {
            return CptModifierController(BundleBuilder()
                .putParcelable(EXTRA_PARAMS, params)
                .build()
            )
        }
    }

}
