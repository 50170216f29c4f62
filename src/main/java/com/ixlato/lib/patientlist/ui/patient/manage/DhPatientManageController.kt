/*
 * Conductor controller showing the patient add or edit entry form. newInstance puts
 * PatientManageParams in the args bundle, and the constructor reads them back and throws if they
 * are absent. The form is set up with a single Save button, uses TAG as its callback key, and gets
 * its presenter from Koin's root scope with the params passed in. When a submit fails the
 * required-field check, the base handling runs first, then the presenter is asked for error text;
 * showErrorDialog displays such text in a dialog.
 */
package com.ixlato.lib.patientlist.ui.patient.manage

import android.os.Bundle

import androidx.core.content.ContextCompat

import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.ui.FormButtonType
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.ui.mvp.DhEntryFormBaseMvpController2
import com.ixlato.lib.patientlist.R
import com.ixlato.lib.patientlist.ui.encounter.DhEncounterErrorMessage

import org.koin.core.parameter.parametersOf

/**
 * Controller to add or edit a patient using the form API.
 */
class DhPatientManageController(args: Bundle) : DhEntryFormBaseMvpController2<DhPatientManageContract.View,
        DhPatientManageContract.Presenter>(args), DhPatientManageContract.View {

    /**
     * Read in the constructor, so a controller built from a bundle without params fails at once.
     */
    private val params: PatientManageParams = args.getParcelable<PatientManageParams>(EXTRA_PARAMS)
            ?: throw IllegalArgumentException("Error need to pass in the PatientManageParams class")

    /**
     * The activity's listener methods receive this key but do not check it.
     */
    override fun getEntryFormCallbackKey(): String {
        return TAG
    }

    /**
     * Both positive labels are Save so the last page uses the same text, and the negative texts
     * are empty with the single-button layout.
     */
    override fun getEntryFormSettings(): FormSettings =
            FormSettings(
                buttonType = FormButtonType.SINGLE,
                showProgress = false,
                positiveButtonText = getString(R.string.dh_pl_save_button),
                positiveButtonLastText = getString(R.string.dh_pl_save_button),
                negativeButtonText = "",
                negativeButtonFirst = "",
                showDividers = true,
                dividerColor = ContextCompat.getColor(context, R.color.dh_color_divider),
                sectionHeaderBackgroundColor = ContextCompat.getColor(context, R.color.dh_forms_section_color),
                sectionHeaderTextColor = ContextCompat.getColor(context, R.color.dh_text_color_primary),
                sectionExpandedIndicator = R.drawable.dh_forms_section_collapse_up
        )

    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
        // The base required-error handling runs before the error dialog is requested.
        super.onEntryFormRequiredError(answersTriedToSubmit)

        presenter.getErrorDialog(answersTriedToSubmit)
    }

    override fun showErrorDialog(message: String) {
        DhEncounterErrorMessage.createErrorDialog(context, message)
    }

    override fun createPresenter(): DhPatientManageContract.Presenter {
        // The params go to Koin as a parameter, so the presenter is built for either an add or an
        // edit.
        return getKoin().rootScope.get(DhPatientManageContract.Presenter::class, null, { parametersOf(params) })
    }

    companion object {
        const val TAG = "DhPatientManageController"
        /**
         * Same string as the activity's extra key, but it is used in this controller's own args
         * bundle.
         */
        private const val EXTRA_PARAMS = "extra_params"

        fun newInstance(params: PatientManageParams): DhPatientManageController {
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_PARAMS, params)
            return DhPatientManageController(bundle)
        }
    }
}
