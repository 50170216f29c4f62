/*
 * Shows the calculator questionnaire loaded from a bundled form asset and bridges it to the
 * hosting activity. The activity's next and back buttons call onPositivePressed and
 * onNegativePressed. The form reports button labels and page progress back through listener
 * callbacks, and submit or cancel is forwarded with KEY. The listener is the activity, taken on
 * attach and cleared on detach, so callbacks that arrive while detached are dropped.
 */
package com.ixlato.lib.hypertension.ui.calculator

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixlato.lib.component.ui.DhBaseController
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.IEntryFormPage
import com.ixlato.lib.forms.ui.DhEntryFormController2
import com.ixlato.lib.forms.ui.DhEntryFormView
import com.ixlato.lib.forms.ui.FormButtonType
import com.ixlato.lib.forms.ui.FormCallback
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.ui.IDhEntryFormView
import com.ixlato.lib.hypertension.R
import com.ixlato.lib.hypertension.ui.BaseHypertensionActionListener
import com.ixlato.lib.hypertension.ui.HypertensionStep

class DhHypertensionCalculatorController(args: Bundle) : DhBaseController(args),
        FormCallback,
        DhEntryFormView.OnProgressUpdatedListener,
        DhEntryFormView.OnButtonTextUpdatedListener {
    /**
     * Assigned in inflateView. Reading it any earlier throws, since it is lateinit.
     */
    private lateinit var entryFormView: IDhEntryFormView
    private var actionListener: ActionListener? = null

    /**
     * The hosting activity must implement this, because onAttach casts to it and throws
     * ClassCastException otherwise.
     */
    interface ActionListener :
            DhEntryFormController2.ActionListener,
            BaseHypertensionActionListener

    /**
     * Any text update also forces the activity's button visible.
     */
    override fun onNegativeButtonTextUpdated(text: CharSequence) {
        actionListener?.setNegativeBtnText(text)
        actionListener?.setNegativeBtnVisibility(true)
    }

    /**
     * Returns the form's result, which the activity's click handler ignores.
     */
    fun onNegativePressed(): Boolean {
        return entryFormView.onNegativeButtonClicked()
    }

    fun onPositivePressed(): Boolean {
        return entryFormView.onPositiveButtonClicked()
    }

    override fun onPostivieButtonTextUpdated(text: CharSequence) {
        actionListener?.setPositiveBtnText(text)
        actionListener?.setPositiveBtnVisibility(true)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_hypertension_calculator, container, false)
        entryFormView = view.findViewById<View>(R.id.dh_form_entry_form_view) as IDhEntryFormView
        // Button type NONE is passed to the form, and navigation arrives through onPositivePressed
        // and onNegativePressed from the activity's buttons instead.
        val settings = FormSettings.Builder(view.context).buttonType(FormButtonType.NONE).build()
        entryFormView.setupView(this, settings, this)
        entryFormView.setOnProgressUpdatedListener(this)
        entryFormView.setOnButtonTextUpdatedListener(this)
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        entryFormView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The form is loaded from the asset and set with empty answers on every attach. The !!
        // throws if the asset yields no form.
        actionListener = activity as ActionListener
        val form = DhFormBuilderSingleton.getInstance().getEntryFormFromAsset(context, "hypertension.json")!!
        entryFormView.setEntryForm(form, DhFormsImmutableMap.EMPTY, false)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Cleared so the safe calls in the callbacks do nothing once the controller is detached.
        actionListener = null
    }

    override fun onEntryFormCancel() {
        actionListener?.onEntryFormCancel(KEY)
    }

    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
    }

    override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
        actionListener?.onEntryFormSubmit(KEY, answers)
    }

    override fun onEntryFormTitleChanged(newTile: CharSequence, show: Boolean) {
    }

    // The number of viewed pages maps onto the step indicator, one step per page
    override fun onProgressUpdatedListener(totalPagesLeft: Int, totalViewedPages: Int, viewedPage: IEntryFormPage, viewedForm: IEntryForm) {
        // Example: after the first page totalViewedPages is 1, giving DOB, and after the fourth it
        // is 4, giving BP.
        actionListener?.setStepProgress(HypertensionStep.values()[totalViewedPages - 1])
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        entryFormView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        entryFormView.restoreState(savedViewState)
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        entryFormView.saveState(outState)
    }

    override fun handleBack(): Boolean {
        // The form gets first claim on back, and the controller's default back handling runs only
        // if the form declines.
        if (entryFormView.onBackPressed()) {
            return true
        }
        return super.handleBack()
    }

    companion object {

        /**
         * Passed as the key with every submit and cancel forwarded to the activity.
         */
        const val KEY = "Calculator"

        @JvmStatic
        fun newInstance(): DhHypertensionCalculatorController {
            return DhHypertensionCalculatorController(Bundle())
        }
    }
}
