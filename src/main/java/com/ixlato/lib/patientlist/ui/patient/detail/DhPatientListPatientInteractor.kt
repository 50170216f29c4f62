/*
 * Loads the data for a patient's detail screen and turns it into list items. getPatient fetches
 * the patient, the editable field names and the first page of encounters, then zips them into one
 * ViewData. That ViewData holds a patient-information header, the info cell, an encounters header
 * with the total, and one history item per encounter. getEncounters fetches a later page and
 * converts it the same way. The status converter turns status codes into display text for the
 * configured list type.
 */
package com.ixlato.lib.patientlist.ui.patient.detail

import android.content.Context

import com.ixlato.lib.component.utils.DhStringFileLoaderAssets
import com.ixlato.lib.patientlist.DhPatientListSingleton
import com.ixlato.lib.patientlist.R
import com.ixlato.lib.patientlist.api.DhPatientListClient
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.api.response.DhEncounterResponse
import com.ixlato.lib.patientlist.api.response.DhPatientEditableFieldsResponse
import com.ixlato.lib.patientlist.api.response.DhPatientResponse
import com.ixlato.lib.patientlist.model.DhEncounter
import com.ixlato.lib.patientlist.model.DhPatient
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListEncounterHistoryItem
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderItem
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPatientInfoItem

import io.reactivex.Observable
import io.reactivex.functions.Function3

class DhPatientListPatientInteractor @JvmOverloads constructor(
    private val context: Context,
    private val client: DhPatientListService = DhPatientListClient(),
    private val type: DhPatientListSingleton.Type = DhPatientListSingleton.getInstance().type,
    private val statusConverter: PatientDetailStatusConverter = PatientDetailStatusConverter(DhStringFileLoaderAssets(context))
) : DhPatientListPatientContract.Interactor {

    override fun getPatient(id: String) =
        Observable.zip(
            client.getPatient(id),
            client.getPatientEditableFields().toObservable(),
            client.getPatientEncounters(id, 1, DhPatientListPatientContract.PAGE_SIZE),
            Function3 { patientResponse: DhPatientResponse, editableFieldsResponse: DhPatientEditableFieldsResponse, knEncountersResponse: DhEncounterResponse ->
                val patient = patientResponse.patient
                // Runs before the cells are built, so the info cell is made from the patient after
                // it has been updated from the first page's encounters.
                patient.addShortDescriptionFromEncounters(knEncountersResponse.encounters)
                val statusText = statusConverter.getDisplayStatus(patient.status, type)
                // A null editable-field list is passed on as an empty list.
                val patientCells = convertPatientToCells(patient, statusText, editableFieldsResponse.editableFields ?: emptyList())
                // Order matters here: the encounters header goes after the patient cells and
                // before the encounter items.
                patientCells.add(getEncountersHeader(knEncountersResponse))
                patientCells.addAll(convertEncountersToCells(knEncountersResponse.encounters, patient.id, type, statusConverter))
                DhPatientListPatientContract.ViewData(patient, knEncountersResponse.pagination, patientCells)
            }
        )

    override fun getEncounters(
        id: String,
        page: Int,
        pageSize: Int
    ) = client.getPatientEncounters(id, page, pageSize)
        .map {
            DhPatientListPatientContract.PaginationData(
                convertEncountersToCells(it.encounters, id, type, statusConverter),
                it.pagination
            )
        }

    /**
     * Returns a mutable list so that getPatient can append the encounters header and the encounter
     * items to it.
     */
    private fun convertPatientToCells(patient: DhPatient, statusText: String, editableFields: List<String>) = mutableListOf<IDhPatientListItemInterface>().apply {
        add(
            DhPatientListHeaderItem(
                context.getString(R.string.dh_pl_patient_information_subtitle),
                DhPatientListHeaderItem.HeaderColor.BLACK,
                false
            )
        )
        add(DhPatientListPatientInfoItem(context, patient, statusText, editableFields))
    }

    private fun convertEncountersToCells(
        knEncounters: List<DhEncounter>,
        patientId: String,
        type: DhPatientListSingleton.Type,
        statusConverter: PatientDetailStatusConverter
    ): List<IDhPatientListItemInterface> {
        val items = mutableListOf<IDhPatientListItemInterface>()
        knEncounters.forEach { knEncounter ->
            knEncounter.apply {
                // Overwrites each encounter's patientId with the requested id before the history
                // item wraps that same object.
                this.patientId = patientId
                statusConverter.getDisplayStatus(status, type).let { statusText ->
                    items.add(DhPatientListEncounterHistoryItem(this, statusText, type))
                }
            }
        }
        return items
    }

    private fun getEncountersHeader(knEncountersResponse: DhEncounterResponse): DhPatientListHeaderItem {
        // The server's total takes priority over the page count. With a null pagination and 5
        // encounters on the page the header shows 5, and with both null it shows 0.
        val totalEncounters = knEncountersResponse.pagination?.totalEntries ?: knEncountersResponse.encounters?.size ?: 0
        return DhPatientListHeaderItem(
            context.getString(R.string.dh_pl_encounters_header_colon),
            String.format(context.getString(R.string.dh_pl_total_encounters), totalEncounters),
            DhPatientListHeaderItem.HeaderColor.BLACK,
            false
        )
    }
}
