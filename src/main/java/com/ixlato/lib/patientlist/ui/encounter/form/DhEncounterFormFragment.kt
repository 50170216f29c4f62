package com.ixlato.lib.patientlist.ui.encounter.form

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.ui.FormButtonType
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.ui.mvp.DhEntryFormBaseMvpFragment2
import com.ixlato.lib.patientlist.R
import com.ixlato.lib.patientlist.model.DhEncounter
import com.ixlato.lib.patientlist.model.DhPatient
import com.ixlato.lib.patientlist.ui.encounter.DhEncounterErrorMessage
import com.ixlato.lib.patientlist.ui.patient.PatientUpdatedEvent
import com.ixlato.lib.rx2.bus.Rx2Bus
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import timber.log.Timber
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

/**
 * EncounterFormFragment for filling out encounter information.
 */
class DhEncounterFormFragment : DhEntryFormBaseMvpFragment2<DhEncounterFormContract.View, DhEncounterFormContract.Presenter>(), DhEncounterFormContract.View {

  private var encounter: DhEncounter? = null
  private var patient: DhPatient? = null
  private var isImportView: Boolean = false

  /** Returns the [FormSettings] class used in the Forms library, used for button text/colors. */
  override fun getEntryFormSettings(): FormSettings {
    // An imported encounter is shown read only, so it gets no submit button.
    val buttonType = if (isImportView) FormButtonType.NONE else FormButtonType.SINGLE
    val saveButton = getString(R.string.dh_pl_save_button)
    return FormSettings(buttonType, showProgress = false,
        positiveButtonText = saveButton, positiveButtonLastText = saveButton,
        negativeButtonText = "", negativeButtonFirst = "",
        showDividers = true, dividerColor = ContextCompat.getColor(context!!, R.color.dh_color_divider),
        sectionHeaderBackgroundColor = ContextCompat.getColor(context!!, R.color.dh_forms_section_color),
        sectionHeaderTextColor = ContextCompat.getColor(context!!, R.color.dh_text_color_primary),
        sectionExpandedIndicator = R.drawable.dh_forms_section_collapse_up)
  }

  /**
   * Patient update events are matched on the patient's id, falling back to the encounter's
   * patientId when editing. Matching events reach the presenter on the main thread.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // Update encounter form items with changes from patient update events.
    addToDisposables(Rx2Bus.getInstance().register(PatientUpdatedEvent::class.java)
        .filter { it.id == patient?.id ?: encounter?.patientId } // only update the encounter issued for the patient
        .compose(IObservableSchedulerRx2.subscribeIoObserveAndroidMain().schedule<PatientUpdatedEvent>())
        .subscribe({ presenter.onPatientUpdated(it.answers) }, { Timber.e(it, "Error updating encounter form with new updated patient info") }))
  }

  /**
   * Reads the Patient and/or Encounter from the arguments. If patient is not null, we will be
   * creating an encounter, otherwise we will be updating an Encounter.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // With no arguments both fields stay null and createPresenter throws. isImportView is true
    // only for an encounter with isImportedAttempted set.
    arguments?.let {
      patient = it.getParcelable(EXTRA_PATIENT)
      encounter = it.getParcelable(EXTRA_ENCOUNTER)
    }

    // isImportView is if we want to make the form read only
    isImportView = encounter?.isImportedAttempted ?: false
  }

  /** Show patient error dialog for adding encounter info. */
  override fun onEncounterRequiredError(errorMessage: String) {
    DhEncounterErrorMessage.createErrorDialog(context!!, errorMessage)
  }

  /** Saved encounter, passes the saved answers on. */
  override fun onEncounterSaved(encounter: DhEncounter, answers: DhFormsImmutableMap) {
    onAnswersSaved(answers)
  }

  /** Request the error dialog message from the presenter. */
  override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
    // The presenter looks up the error text and reports it back through onEncounterRequiredError.
    super.onEntryFormRequiredError(answersTriedToSubmit)
    presenter.getErrorDialogMessage(answersTriedToSubmit)
  }

  /**
   * Submit the encounter form, asking for confirmation first when the discharge dialog applies.
   */
  override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
    // When the dialog applies, the form is submitted only on OK. Cancel drops the submission and
    // leaves the form as it is.
    if (presenter.showDiscargeDialog(answers)) {
      AlertDialog.Builder(context!!)
          .setMessage(R.string.dh_pl_discharge_popup)
          .setNegativeButton(R.string.dh_pl_cancel, null)
          .setPositiveButton(R.string.dh_pl_ok) { _, _ -> super.onEntryFormSubmit(answers) }
          .show()
    } else {
      super.onEntryFormSubmit(answers)
    }
  }

  /**
   * A patient takes precedence, so a create presenter is built even if an encounter was also
   * passed. Only the edit path passes the read-only flag.
   */
  override fun createPresenter(): DhEncounterFormContract.Presenter = if (patient != null) {
    getKoin().get(DhEncounterFormContract.Presenter::class, null,
        { parametersOf(EncounterFormParams.newInstanceCreate(patient!!)) })
  }
  else if (encounter != null) {
    getKoin().get<DhEncounterFormContract.Presenter>(DhEncounterFormContract.Presenter::class, null,
        { parametersOf(EncounterFormParams.newInstanceEdit(encounter!!, isImportView)) })
  } else {
    throw IllegalArgumentException("Error need a patient or an encounter to fill out an encounter")
  }

  /**
   * The fragment TAG doubles as the forms callback key.
   */
  override fun getEntryFormCallbackKey(): String = TAG

  companion object {

    const val TAG = "DhEncounterFormFragment"

    private const val EXTRA_PATIENT = "extra_patient"
    private const val EXTRA_ENCOUNTER = "extra_encounter"

    /** Create new Encounter from patient. */
    @JvmStatic
    fun newInstanceCreate(patient: DhPatient): DhEncounterFormFragment {
      val fragment = DhEncounterFormFragment()
      val args = Bundle()
      args.putParcelable(EXTRA_PATIENT, patient)
      fragment.arguments = args
      return fragment
    }

    /** Edit Existing Encounter. */
    @JvmStatic
    fun newInstanceEdit(encounter: DhEncounter): DhEncounterFormFragment {
      // The read-only flag is not passed here. onCreate derives it from the encounter itself.
      val fragment = DhEncounterFormFragment()
      val args = Bundle()
      args.putParcelable(EXTRA_ENCOUNTER, encounter)
      fragment.arguments = args
      return fragment
    }

  }
}
