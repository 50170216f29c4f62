/*
 * Shows the location entry form together with two buttons that both submit it, one for an existing
 * patient and one for a new patient. A click records which button was pressed and asks the entry
 * form to submit. The presenter then either reports the selected location or reports
 * required-field and other errors. On a location, the recorded choice decides which host callback
 * runs. The host activity must implement EncounterCreateActionListener, since it receives every
 * outcome.
 */
package com.ixlato.lib.patientlist.ui.encounter.create

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.ui.FormButtonType
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.ui.mvp.DhEntryFormBaseMvpFragment2
import com.ixlato.lib.patientlist.R
import com.ixlato.lib.patientlist.model.DhLocation
import com.ixlato.lib.patientlist.ui.encounter.DhEncounterErrorMessage

import org.koin.android.ext.android.get

/**
 * Entry form for picking the encounter location, then creating the encounter
 * for a current or a new patient
 */
class DhEncounterCreateFragment : DhEntryFormBaseMvpFragment2<DhEncounterCreateContract.View,
        DhEncounterCreateContract.Presenter>(),
        DhEncounterCreateContract.View, View.OnClickListener {

    private lateinit var btnCurrent: View
    private lateinit var btnNew: View
    private var createActionListener: EncounterCreateActionListener? = null
    /**
     * Only one of these flags is set at a time, and it stays set while a submit is in progress, so
     * repeated taps are ignored. Every outcome (location selected, required error, displayed
     * error) clears both flags so the buttons work again.
     */
    private var currentClicked: Boolean = false
    private var newClicked: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        btnCurrent = view.findViewById(R.id.dh_add_encounter_current_patient_button)
        btnCurrent.setOnClickListener(this)

        btnNew = view.findViewById(R.id.dh_add_encounter_new_patient_button)
        btnNew.setOnClickListener(this)
        return view
    }

    override fun getEntryFormCallbackKey() = TAG

    override fun getContentLayoutId() = R.layout.dh_pl_encounter_create_fragment

    /**
     * The form's own button type is NONE because the two patient buttons in this layout trigger
     * the submit instead. The colours are resolved from the attached context.
     */
    override fun getEntryFormSettings(): FormSettings {
        return FormSettings(
            FormButtonType.NONE,
            false,
            "",
            "",
            "",
            "",
            false,
            ContextCompat.getColor(context!!, R.color.dh_color_divider),
            ContextCompat.getColor(context!!, R.color.dh_forms_section_color),
            ContextCompat.getColor(context!!, R.color.dh_text_color_primary),
            R.drawable.dh_forms_section_expand_down
        )
    }

    override fun onAnswersSaved(savedAnswers: DhFormsImmutableMap) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener makes this cast throw as soon as the
        // fragment is attached.
        createActionListener = context as EncounterCreateActionListener
    }

    override fun onDetach() {
        super.onDetach()
        createActionListener = null
    }

    /**
     * New patient is checked first. If neither flag is set, for example when no button started the
     * submit, the location is dropped without any callback.
     */
    override fun onEncounterLocationSelected(location: DhLocation) {
        if (newClicked) {
            createActionListener?.onCreateEncounterForNewPatient(btnNew, location)
        } else if (currentClicked) {
            createActionListener?.onCreateEncounterForCurrentPatient(btnCurrent, location)
        }
        currentClicked = false
        newClicked = false
    }

    override fun onEncounterRequiredError(message: String) {
        DhEncounterErrorMessage.createErrorDialog(context!!, message)
    }

    override fun onClick(view: android.view.View?) {
        val id = view!!.id
        // Example: a tap on "current" sets currentClicked. A second tap on either button before
        // the presenter answers fails this check and does nothing.
        if (!currentClicked && !newClicked) {
            if (id == R.id.dh_add_encounter_current_patient_button) {
                currentClicked = true
                newClicked = false
                entryFormView.onPositiveButtonClicked()
            } else if (id == R.id.dh_add_encounter_new_patient_button) {
                currentClicked = false
                newClicked = true
                entryFormView.onPositiveButtonClicked()
            }
        }
    }

    override fun createPresenter(): DhEncounterCreateContract.Presenter {
        // The presenter is resolved from the Koin container, so its binding must be registered
        // there.
        return get()
    }

    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
        super.onEntryFormRequiredError(answersTriedToSubmit)
        // Besides the base handling, the presenter is asked to build the encounter-specific
        // required-field message, which comes back through onEncounterRequiredError.
        presenter.getErrorDialogMessage(answersTriedToSubmit)
        currentClicked = false
        newClicked = false
    }

    override fun displayError(error: String) {
        super.displayError(error)
        currentClicked = false
        newClicked = false
    }

    interface EncounterCreateActionListener : DhEntryFormBaseMvpFragment2.ActionListener {
        fun onCreateEncounterForNewPatient(view: android.view.View, location: DhLocation)

        fun onCreateEncounterForCurrentPatient(view: android.view.View, location: DhLocation)
    }

    companion object {
        const val TAG = "DhEncounterCreateFragment"

        /**
         * Creates new instance of DhEncounterCreateFragment
         */
        @JvmStatic
        fun newInstance(): DhEncounterCreateFragment {
            return DhEncounterCreateFragment()
        }
    }
}
