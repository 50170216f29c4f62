/*
 * Supplies the data for a patient add or edit screen. It loads a form definition from an asset and
 * applies the server's encounter rules to it. It then pairs the form with starting answers: the
 * current user's physician for an add, or the stored patient's form JSON for an edit. For edits,
 * the form is trimmed to the editable field keys, which come from the params or are fetched from
 * the API. On submit, the answers become a post JSON with API keys, sent to add or update
 * depending on the params subtype, and the required questions feed an error-message builder.
 */
package com.ixlato.lib.patientlist.ui.patient.manage

import android.content.Context

import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.forms.DhFormUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.EntryFormSerializer
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.patientlist.DhPatientListSingleton
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.api.response.DhEncounterRules
import com.ixlato.lib.patientlist.model.DhPatient
import com.ixlato.lib.patientlist.model.DhPhysician
import com.ixlato.lib.patientlist.ui.encounter.DhEncounterErrorMessage
import com.ixlato.lib.patientlist.ui.encounter.DhEncounterPostCreator
import com.ixlato.lib.patientlist.ui.encounter.DhEncounterRulesApplier
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class DhPatientManageInteractor(
    private val context: Context,
    private val apiService: DhPatientListService,
    private val assetLoader: DhStringFileLoader,
    private val type: DhPatientListSingleton.Type,
    private val params: PatientManageParams
) : DhPatientManageContract.Interactor {

    /**
     * Serializes only fields annotated with Expose; it is used to embed the physician in the
     * add-form answers.
     */
    private val gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .create()

    /**
     * Collects the key of every required question into rules, using apiRepresentationKey when it
     * is set and the question's own key otherwise, the same fallback removeQuestionsForKeys uses.
     */
    private fun createRulesFromForm(form: IEntryForm): DhEncounterRules {
        val builder = DhEncounterRules.Builder()
        val formQuestions = EntryFormSerializer.getFormQuestions(form)

        for (question in formQuestions) {
            if (question.isRequired) {
                var key = question.apiRepresentationKey
                if (key.isNullOrEmpty()) {
                    key = question.key
                }
                builder.addRequired(key)
            }
        }

        return builder.build()
    }


    /**
     * The form load is chained after the me call, so it only starts once the physician arrives.
     * The starting answers hold only a primary_physician entry.
     */
    private fun getAddFormAndAnswers(): Observable<DhPatientManageContract.ViewModel> {
        return apiService.me
            .map { it.physician }
            .flatMap { physician ->
                getFormFromAssetAndMarkFieldsAsRequired(type.patientCreateForm)
                    .map { form ->
                        val data = JsonObject()
                        data.add("primary_physician", gson.toJsonTree(physician, DhPhysician::class.java))

                        DhPatientManageContract.ViewModel(
                            entryForm = form,
                            answers = DhFormsImmutableMap(data)
                        )
                    }
            }
    }

    private fun getEditForm(
        formFieldsToShow: List<String>
    ): Observable<IEntryForm> {
        return getFormFromAssetAndMarkFieldsAsRequired(type.patientEditForm)
            .map { removeQuestionsForKeys(it, formFieldsToShow) }
    }

    private fun getEditFormAndAnswers(
        params: PatientManageParams.Edit
    ): Observable<DhPatientManageContract.ViewModel> {
        // Editable fields given in the params skip the network call. A null list from the API
        // becomes an empty list, which later removes every question from the form.
        val formFieldsToShow = if (params.editableFields == null) {
            apiService.getPatientEditableFields().map { it.editableFields ?: listOf() }
        } else {
            Single.just(params.editableFields)
        }

        // zip waits for both the trimmed form and the patient answers, and pairs their emissions
        // in order into one view model.
        return formFieldsToShow.flatMapObservable { formFields ->
            Observable.zip(
                getEditForm(formFieldsToShow = formFields),
                getPatientToEdit(params.patientId),
                BiFunction<IEntryForm, DhFormsImmutableMap, DhPatientManageContract.ViewModel> { form: IEntryForm, answers: DhFormsImmutableMap ->
                    DhPatientManageContract.ViewModel(
                        entryForm = form,
                        answers = answers
                    )
                }
            )
        }
    }

    /**
     * Parses the asset JSON into a form, then waits for the encounter rules and emits whatever
     * applyRules returns for that form.
     */
    internal fun getFormFromAssetAndMarkFieldsAsRequired(assetName: String): Observable<IEntryForm> {
        return assetLoader.getFile(assetName)
            .map { formJson -> DhFormBuilderSingleton.getInstance().getEntryForm(formJson) }
            .flatMap { form ->
                apiService.encounterRules.map { encounterRules -> DhEncounterRulesApplier(form, encounterRules).applyRules() }
            }
    }
    private fun getPatientToEdit(id: String): Observable<DhFormsImmutableMap> {
        return apiService.getPatient(id)
            .map {
                val formJson = it.patient.formJson
                DhFormsImmutableMap(formJson)
            }
    }

    override fun createOrEditPatient(
        entryForm: IEntryForm,
        answers: DhFormsImmutableMap
    ): Observable<DhPatient> {
        return Observable.just(answers)
            .map { answers_ ->
                val json = answers_.toJsonObject()
                val creator = DhEncounterPostCreator(json)
                val postJson = creator.create()
                // Renames form keys in the post JSON to their API representation keys, so the
                // payload uses the server's field names.
                return@map DhFormUtils.switchKeyToApiRepresentationKey(entryForm, postJson)
            }
            .flatMap { jsonObject ->
                when (params) {
                    is PatientManageParams.Add -> apiService.addPatient(jsonObject)
                    is PatientManageParams.Edit -> apiService.updatePatient(
                        params.patientId,
                        jsonObject
                    )
                }
            }
            .map { it.patient }
    }

    override fun getErrorDialog(
        entryForm: IEntryForm,
        answers: DhFormsImmutableMap
    ): Observable<String> {
        // Rules are rebuilt from the passed form on every call, so the required set matches that
        // form exactly, including any questions already removed from it.
        return Observable.just(entryForm)
            .map { form: IEntryForm -> createRulesFromForm(form) }
            .map { rules: DhEncounterRules ->
                DhEncounterErrorMessage(
                    context,
                    entryForm,
                    rules,
                    answers
                ).create()
            }
    }

    override fun getFormAndAnswers(): Observable<DhPatientManageContract.ViewModel> {
        return when (params) {
            is PatientManageParams.Add -> getAddFormAndAnswers()
            is PatientManageParams.Edit -> getEditFormAndAnswers(params)
        }
    }

    /**
     * Mutates the passed form in place and returns the same instance. Example: in a section with
     * questions at indexes 0, 1 and 2, where 0 and 2 are not in apiKeysToShow, the queue is [0,
     * 2]. It removes 2 and then 0, leaving only the former index 1.
     */
    fun removeQuestionsForKeys(form: IEntryForm, apiKeysToShow: List<String>): IEntryForm {
        for (page in form.pages) {
            for (section in page.sections) {
                val removeQueue: MutableList<Int> = mutableListOf()
                section.questions.forEachIndexed { index, question ->
                    val apiKey = if (question.apiRepresentationKey.isNullOrEmpty()) {
                        question.key
                    } else {
                        question.apiRepresentationKey
                    }

                    // Matching is an exact string comparison through List.contains, so a key must
                    // appear in apiKeysToShow exactly as written.
                    if (!apiKeysToShow.contains(apiKey)) {
                        removeQueue.add(index)
                    }
                }

                // Remove from the last to first so we don't mess with indexes
                // This will be a smaller list to begin with, so there is no real worry about wasting loops
                removeQueue.reversed().forEach {
                    section.removeQuestion(it)
                }
            }
        }
        return form
    }
}
