/*
 * Supplies the location entry form and turns its answers into a DhLocation. The form is built from
 * a JSON asset chosen by the patient-list type, and encounter rules from the API are then applied
 * to it. Errors come back as a dialog message built from the form, the rules and the answers. Each
 * method returns an Observable, so the work runs only when the presenter subscribes.
 */
package com.ixlato.lib.patientlist.ui.encounter.create

import android.content.Context

import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.patientlist.DhPatientListSingleton
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.api.response.DhEncounterRules
import com.ixlato.lib.patientlist.model.DhLocation
import com.ixlato.lib.patientlist.ui.encounter.DhEncounterErrorMessage
import com.ixlato.lib.patientlist.ui.encounter.DhEncounterRulesApplier
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import io.reactivex.Observable

/**
 * Download [DhEncounterRules] from api and grab the location template file
 * from our asset store
 */
class DhEncounterCreateInteractor(
    private val context: Context,
    private val type: DhPatientListSingleton.Type,
    private val assetLoaderAssets: DhStringFileLoader,
    private val apiService: DhPatientListService
) : DhEncounterCreateContract.Interactor {

    private val gson: Gson

    init {
        val builder = GsonBuilder()
        builder.excludeFieldsWithoutExposeAnnotation()
        gson = builder.create()
    }

    override fun getLocationForm(): Observable<IEntryForm> {
        // The rules request starts only after the asset has been loaded and parsed, and the
        // returned form is the one with the rules applied. A failure in either step ends the
        // stream with an error.
        return assetLoaderAssets.getFile(type.createFormAsset).map { json ->
            DhFormBuilderSingleton.getInstance().getEntryForm(json)
        }.flatMap { entryForm ->
            apiService.getEncounterRules().map { encounterRules ->
                DhEncounterRulesApplier(entryForm, encounterRules).applyRules()
            }
        }
    }

    override fun getErrorDialogMessage(
        form: IEntryForm,
        rules: DhEncounterRules,
        answers: DhFormsImmutableMap
    ): Observable<String> {
        // Wrapping the construction in map delays building the message until subscription, so it
        // runs on the subscriber's scheduler.
        return Observable.just(context).map { context ->
            DhEncounterErrorMessage(context, form, rules, answers).create()
        }
    }

    override fun getLocation(answers: DhFormsImmutableMap): Observable<DhLocation> {
        // The answers must hold a "location" entry. Without it the parsed value is null, which
        // RxJava 2 reports as an error instead of emitting it.
        return Observable.just(answers).map { answersMap ->
            answersMap.toJsonObject()
        }.map { json ->
            json.get("location")
        }.map { jsonElement ->
            gson.fromJson(jsonElement, DhLocation::class.java)
        }
    }
}
