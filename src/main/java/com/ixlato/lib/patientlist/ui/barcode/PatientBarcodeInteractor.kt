/*
 * Turns a scanned barcode string into a result for the barcode screen, and creates a patient from
 * confirmed scan answers. A barcode search posts the string to the service, loads a form asset,
 * builds an entry form from it, and then chooses the result by whether the returned patient has an
 * id. Adding to the worklist fetches the patient-add form with its answers, overlays the scanned
 * answers and submits the merged set.
 */
package com.ixlato.lib.patientlist.ui.barcode

import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.api.response.DhPatientResponse
import com.ixlato.lib.patientlist.model.DhLocation
import com.ixlato.lib.patientlist.ui.patient.manage.DhPatientManageContract
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Single

class PatientBarcodeInteractor(private val client: DhPatientListService, assetLoader: DhStringFileLoader
            , private val patientAddInteractor: DhPatientManageContract.Interactor)
    : PatientBarcodeContract.Interactor {


    override fun addToWorklist(scannedPatientFromAnswers: DhFormsImmutableMap): Completable {
        return patientAddInteractor.getFormAndAnswers().flatMapCompletable {
            it.answers.toJsonObject().run {
                // Gson's add replaces an existing key, so scanned values win over the form's own
                // answers for the same field.
                scannedPatientFromAnswers.toJsonObject().entrySet().forEach {
                    add(it.key, it.value)
                }

                // Values emitted by the create call are dropped; the caller only sees completion
                // or an error.
                patientAddInteractor.createOrEditPatient(it.entryForm, DhFormsImmutableMap(this)).ignoreElements()
            }
        }
    }

    private val assetLoader: DhStringFileLoader = assetLoader

    override fun searchPatientByBarcode(barcodeData: String, currentLocation: DhLocation): Single<PatientBarcodeContract.BarcodeResult> {
        return searchPatientByBarcode(client, barcodeData)
                .map { it.patient }
                .flatMap { patient ->
                    return@flatMap assetLoader.getFile("barcode-scan-confirm-form.json").firstOrError()
                            .map {
                                // A null form makes this throw, which ends the returned Single
                                // with an error.
                                DhFormBuilderSingleton.getInstance().getEntryForm(it)!!
                            }
                            .map {
                                // A patient without an id gets the confirmation form, and the
                                // current location if it has none. A patient with an id skips
                                // confirmation and goes straight to adding an encounter.
                                if (!patient.hasId()) {
                                    if (!patient.hasLocation()) {
                                        patient.setLocation(currentLocation)
                                    }
                                    PatientBarcodeContract.BarcodeResult.ShowConfirmation(patient, it, DhFormsImmutableMap(patient.formJson))
                                } else {
                                    PatientBarcodeContract.BarcodeResult.GoToAddEncounter(patient)
                                }
                            }
                }
    }

    /**
     * The raw barcode string is sent as the single "data" property of a JSON body.
     */
    private fun searchPatientByBarcode(service: DhPatientListService, s: String): Single<DhPatientResponse> {
        val json = JsonObject().apply {
            addProperty("data", s)
        }
        return service.searchPatientByBarcode(json)
    }
}
