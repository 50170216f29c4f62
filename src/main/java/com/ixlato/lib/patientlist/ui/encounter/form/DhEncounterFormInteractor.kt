/*
 * Loads an encounter entry form from an asset, prepares prefilled answers for it, and sends edited
 * answers back to the patient-list API. getEncounterForm has two paths. Import mode loads the
 * import form and only prepares the location, with empty rules. Other modes pair the form with
 * server rules, apply those rules, then fetch the current physician to fill default answers.
 * sendEncounterInfo cleans the answers against the form's questions, takes out the face sheets,
 * builds and validates the request, adds or updates the encounter, and then sends the face sheets
 * under the encounter id the server returns. The constructor's encounter and form type stay fixed
 * for each instance.
 */
package com.ixlato.lib.patientlist.ui.encounter.form

import android.content.Context
import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.forms.DhFormUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.EntryFormSerializer
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.patientlist.DhPatientListSingleton
import com.ixlato.lib.patientlist.api.DhPatientListJsonUtil
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.api.response.DhEncounterRules
import com.ixlato.lib.patientlist.model.DhEncounter
import com.ixlato.lib.patientlist.model.DhFacesheet
import com.ixlato.lib.patientlist.model.DhPhysician
import com.ixlato.lib.patientlist.ui.encounter.DhEncounterErrorMessage
import com.ixlato.lib.patientlist.ui.encounter.DhEncounterPostCreator
import com.ixlato.lib.patientlist.ui.encounter.DhEncounterRulesApplier
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormContract.SendResults
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class DhEncounterFormInteractor(
        private val context: Context,
        private val apiServices: DhPatientListService,
        private val encounter: DhEncounter,
        private val encounterType: DhEncounterFormContract.FormType,
        private val type: DhPatientListSingleton.Type,
        private val isPopulateNotes: Boolean,
        private val assetLoader: DhStringFileLoader
) : DhEncounterFormContract.Interactor {

    /**
     * A lenient Gson is shared by physician serialization in prepEncounterForForm and face sheet
     * parsing in pullOutFacesheets.
     */
    private val gson: Gson

    init {
        gson = GsonBuilder().also {
            it.setLenient()
        }.create()
    }

    companion object {
        /**
         * Reads the asset text and builds the form from it; the !! throws if the loader emits a
         * null string.
         */
        fun getEntryFormJson(assetLoader: DhStringFileLoader, assetName: String): Observable<IEntryForm> {
            return assetLoader.getFile(assetName)
                    .map { json -> DhFormBuilderSingleton.getInstance().getEntryForm(json!!) }
        }
    }

    private fun cleanAnswersWithForm(currentAnswers: JsonObject, form: IEntryForm): JsonObject {

        // The question keys form the allow-list; answers held for keys the form doesn't ask about
        // are dropped from the request.
        val rootKeys = EntryFormSerializer.getFormQuestions(form).map { it.key }.toSet()

        // any answers that are NOT in the root keys set will be removed

        currentAnswers.entrySet()
                .map { it.key }
                .filterNot { rootKeys.contains(it) }
                .forEach { currentAnswers.remove(it) }

        return currentAnswers
    }

    internal fun prepEncounterForForm(
            encounter: DhEncounter,
            me: DhPhysician
    ): DhFormsImmutableMap {

        // Builds the prefilled answers for edit and new-patient forms, with the current physician
        // (me) as the default for physician fields.
        val formAnswers = encounter.toFormAnswers().toJsonObject()

        val preparedAnswers = prepLocation(formAnswers)

        // The physician object is added only when an id exists and no object is present, so an
        // existing primary_physician answer is never overwritten.
        if (preparedAnswers.has("primary_physician_id") && !preparedAnswers.has("primary_physician")) {
            preparedAnswers.add("primary_physician", gson.toJsonTree(me, DhPhysician::class.java))
        }

        if (!preparedAnswers.has("entered_by")) {
            preparedAnswers.add("entered_by", gson.toJsonTree(me, DhPhysician::class.java))
        }

        // if we don't give it text to auto-populate with, then do not show it
        if (!isPopulateNotes) {
            // Notes are hidden only for a new encounter in no-populate mode; an encounter that
            // already has an id keeps its notes.
            if (DhUtils.isEmpty(encounter.id)) {
                preparedAnswers.remove("notes")
            }
        }

        return DhFormsImmutableMap(preparedAnswers)
    }

    private fun prepEncounterForImportForm(encounter: DhEncounter): DhFormsImmutableMap {
        val formAnswers = encounter.toFormAnswers().toJsonObject()

        val preparedAnswers = prepLocation(formAnswers)

        return DhFormsImmutableMap(preparedAnswers)
    }

    /**
     * Mutates the given object: {"location_id": 7} with no "location" becomes {"location_id": 7,
     * "location": {"id": 7}}.
     */
    private fun prepLocation(answers: JsonObject): JsonObject {
        if (answers.has("location_id") && !answers.has("location")) {
            val location = JsonObject()
            location.add("id", answers.get("location_id"))
            answers.add("location", location)
        }
        return answers
    }

    // takes the face sheets out of the answers and parses them
    internal fun pullOutFacesheets(jsonObject: JsonObject): List<DhFacesheet> {
        // remove both reads and deletes the key, so the object passed in from sendEncounterInfo no
        // longer carries face_sheets when it is turned into the request body.
        val faceSheetJson = jsonObject.remove("face_sheets")

        return if (faceSheetJson != null && faceSheetJson.isJsonArray) {
            // The anonymous TypeToken subclass keeps the List<DhFacesheet> element type, which
            // Gson needs to parse each array entry.
            val type = object : TypeToken<List<DhFacesheet>>() {}.type
            gson.fromJson<List<DhFacesheet>>(faceSheetJson, type)
        } else {
            listOf()
        }
    }

    /**
     * Carries the rule-applied form together with its rules from the zip step into the physician
     * fetch.
     */
    private data class FormAndRules(val form: IEntryForm, val rules: DhEncounterRules)

    override fun getEncounterForm(): Observable<DhEncounterFormContract.ViewModel> {


        // if we're importing, we're going down a separate (and much simpler) path.
        // no need to fetch any metadata, just load the import form and return a simple
        // prepared internal representation...
        if (encounterType == DhEncounterFormContract.FormType.IMPORT) {
            // Import mode makes no API calls; the view model uses DhEncounterRules.EMPTY.
            return getEntryFormJson(assetLoader, type.importFormAsset)
                    .map { form ->
                        DhEncounterFormContract.ViewModel(
                                form,
                                prepEncounterForImportForm(encounter),
                                DhEncounterRules.EMPTY
                        )
                    }
        }

        // we're not importing, we have more rules available to us now, there's a lot in this chain
        //
        // first, we load the form which we'll use in the UI
        // then we mutate it according to rules passed from the API
        // then we fetch the current physician to prepare the answers.
        return getEntryFormJson(assetLoader, type.encounterFormAsset)
                .map { form ->
                    if (encounterType == DhEncounterFormContract.FormType.NEW_PATIENT) {
                        // New-patient forms open with every section of every page expanded before
                        // the rules are applied.
                        for (page in form.pages) {
                            for (section in page.sections) {
                                section.expanded = true
                            }
                        }
                    }
                    form
                }
                .zipWith(
                        apiServices.getEncounterRules(),
                        BiFunction<IEntryForm, DhEncounterRules, FormAndRules> { form, rules ->
                            val formWithRules = DhEncounterRulesApplier(form, rules)
                                    .applyRules()
                            FormAndRules(formWithRules, rules)
                        })
                .flatMap { formAndRules ->
                    apiServices
                            .getMe()
                            .map { it.physician }
                            .map { me ->
                                DhEncounterFormContract.ViewModel(
                                        formAndRules.form,
                                        prepEncounterForForm(encounter, me),
                                        formAndRules.rules
                                )
                            }
                }
    }

    override fun getErrorDialogMessage(
            form: IEntryForm,
            rules: DhEncounterRules,
            answers: DhFormsImmutableMap
    ) :
            Observable<String> {

        // create runs inside map, so the message is built when the caller subscribes, not when
        // this method is called.
        return Observable.just(context)
                .map {
                    DhEncounterErrorMessage(it, form, rules, answers).create()
                }

    }

    private fun sendEncounter(
            str_encounter_id: String,
            body: JsonObject,
            facesheets: List<DhFacesheet>
    ): Observable<DhEncounter> {

        // An empty id means the encounter is new and gets a POST; any other id updates that
        // encounter.
        val apiEncounterCall = if (str_encounter_id.isEmpty())
            apiServices.addEncounter(body)
        else
            apiServices.updateEncounter(str_encounter_id, body)

        return apiEncounterCall
                .map { it.encounter }
                .flatMap { _encounter ->
                    this.sendFacesheets(facesheets, _encounter.id)
                            .map { _encounter }
                }
    }

    private fun sendFacesheets(
            facesheets: List<DhFacesheet>,
            encounterId: String): Observable<DhBaseApi2Response> {

        if (facesheets.isEmpty()) {
            // With no face sheets, a blank response still lets sendEncounter emit its encounter.
            return Observable.just(DhBaseApi2Response())
        }

        // Only the last face sheet response is emitted, so sendEncounter emits the encounter once
        // after all face sheets are sent; three face sheets give one SendResults.
        return Observable.just(facesheets).flatMapIterable { it }
                .flatMap {
                    // A face sheet with an id and an image file is updated; with only an image
                    // file, it is uploaded under the encounter; with no image file, no request is
                    // made.
                    if (!DhUtils.isEmpty(it.id) && null != it.imageFile)
                        apiServices.updateFacesheet(
                                it.id,
                                DhPatientListJsonUtil.partFromFacesheet(it)
                        )
                    else if (null != it.imageFile)
                        apiServices.uploadFacesheet(
                                encounterId,
                                DhPatientListJsonUtil.partFromFacesheet(it))
                    else
                        Observable.just(DhBaseApi2Response())
                }
                .takeLast(1)

    }

    override fun sendEncounterInfo(
            answers: DhFormsImmutableMap,
            form: IEntryForm,
            rules: DhEncounterRules
    ): Observable<SendResults> {

        if (encounterType == DhEncounterFormContract.FormType.IMPORT)
            // Thrown directly rather than as an Observable error, so callers in import mode fail
            // before any stream exists.
            throw IllegalAccessException("Error this form is in import mode, you cannot send it up...")

        // Steps run in this order: clean the answers, take out the face sheets, build the request,
        // map keys to their API names, validate, then send.
        return Observable.just(answers)
                .map {
                    cleanAnswersWithForm(it.toJsonObject(), form)
                }
                .flatMap {

                    val facesheets = pullOutFacesheets(it)

                    val request =
                            DhEncounterPostCreator(it)
                                    .create()
                    val body = DhFormUtils.switchKeyToApiRepresentationKey(form, request)

                    // validate before sending
                    val errorMessage =
                            DhEncounterErrorMessage(context, form, rules, answers)
                                    .create()
                    // something is blocking us, don't do it.
                    if (errorMessage.isNotEmpty()) {
                        // A non-empty message stops the send: no API call is made, and SendResults
                        // carries a null encounter with the message.
                        return@flatMap Observable
                                .just(SendResults(null, answers, errorMessage))
                    }

                    // A null id maps to "", which sendEncounter treats as a new encounter.
                    val str_encounter_id = encounter.id ?: ""

                    sendEncounter(str_encounter_id, body, facesheets)
                            .map {
                                // Reached only when errorMessage is empty, so successful results
                                // carry the saved encounter with an empty message.
                                SendResults(it, answers, errorMessage)
                            }
                }
    }

}
