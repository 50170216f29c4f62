/*
 * Hosts the bulk-continue confirmation form and relays its outcome to the host activity.
 * inflateView sets up a single-button entry form from a bundled JSON asset, and a submit hands the
 * answers to the presenter. The presenter is resolved through Koin with the params from the
 * arguments bundle. It reports back through showProgress, onBulkSuccess and onBulkError, and each
 * is forwarded to the activity's BulkConfirmActionListener. That listener is held only between
 * onAttach and onDetach, so results that arrive while detached are dropped.
 */
package com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.ui.DhEntryFormView
import com.ixlato.lib.forms.ui.FormButtonType
import com.ixlato.lib.forms.ui.FormCallback
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.lib.patientlist.R

import org.koin.core.parameter.parametersOf

class BulkConfirmController(args: Bundle) : MvpDhBaseController<BulkConfirmContract.View, BulkConfirmContract.Presenter>(args), BulkConfirmContract.View, FormCallback {

    // This is set to true when waiting for a network call to complete
    private var isLoading: Boolean = false

    private var actionListener: BulkConfirmActionListener? = null

    /**
     * Read from the same key that newInstance writes. The controller must be built through
     * newInstance, or with a bundle holding BulkConfirmParams under EXTRA_PARAMS.
     */
    private val params: BulkConfirmParams = args.getParcelable(EXTRA_PARAMS)

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_pl_bulk_confrim_controller, container, false)

        // Set up the form view with this controller as its callback
        view.findViewById<DhEntryFormView>(R.id.bulkConfirmForm).setupView(
                this, FormSettings(
                FormButtonType.SINGLE,
                false,
                getString(R.string.dh_forms_value_btn_positive),
                getString(R.string.dh_pl_bulk_save),
                getString(R.string.dh_forms_value_btn_negative),
                getString(R.string.dh_forms_btn_cancel),
                true,
                ContextCompat.getColor(context, R.color.dh_color_divider),
                ContextCompat.getColor(context, R.color.dh_forms_section_color),
                ContextCompat.getColor(context, R.color.dh_text_color_primary),
                R.drawable.dh_forms_section_expand_down
        ), this
        )

        // Load the form definition from the bundled assets
        val form = DhFormBuilderSingleton.getInstance().getEntryFormFromAsset(
                context,
                "bulk-continue-form.json"
        )

        // The non-null assertion throws if the asset cannot be turned into a form. The form starts
        // with an empty answer map.
        view.findViewById<DhEntryFormView>(R.id.bulkConfirmForm).setEntryForm(
                form!!,
                DhFormsImmutableMap.EMPTY,
                false
        )

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The cast throws ClassCastException unless the hosting activity implements
        // BulkConfirmActionListener.
        actionListener = activity as BulkConfirmActionListener
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        actionListener = null
    }

    override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
        // Ignores repeated submits while a request is in flight. isLoading changes only through
        // showProgress, which the presenter calls with true before it subscribes.
        if (isLoading) {
            return
        }
        presenter.bulkContinuePatients(answers)
    }

    override fun onEntryFormCancel() {

    }

    override fun onEntryFormTitleChanged(newTile: CharSequence, show: Boolean) {
    }

    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        // Stores the form's state in the outgoing bundle, so onRestoreViewState can hand it back
        // to the same form view.
        view.findViewById<DhEntryFormView>(R.id.bulkConfirmForm).saveState(outState)
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        view.findViewById<DhEntryFormView>(R.id.bulkConfirmForm).restoreState(savedViewState)
    }

    /**
     * Resolves the presenter from Koin's root scope and supplies params as the definition
     * parameter.
     */
    override fun createPresenter(): BulkConfirmContract.Presenter =
            getKoin().rootScope.get(BulkConfirmContract.Presenter::class, null) { parametersOf(params) }

    override fun displayError(error: String) {
        actionListener?.displayError(error)
    }

    override fun onBulkSuccess() {
        // An empty list tells the listener that every patient was continued.
        actionListener?.onBulkCompleted(emptyList())
    }

    override fun onBulkError(patientNames: List<String>) {
        actionListener?.onBulkCompleted(patientNames)
    }

    override fun showProgress(show: Boolean) {
        // Mirrors the presenter's progress state so that onEntryFormSubmit can block duplicate
        // submits.
        isLoading = show
        actionListener?.showProgressIndicator(show)
    }

    companion object {
        private const val EXTRA_PARAMS = "extra_params"

        fun newInstance(params: BulkConfirmParams) = BulkConfirmController(Bundle().also {
            it.putParcelable(EXTRA_PARAMS, params)
        })
    }

}
