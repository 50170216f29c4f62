/*
 * Turns a discharge status code from the API into display text, using the options of the
 * "discharge_code" spinner question in the encounter form asset of a patient list type. The
 * spinner property is looked up once for each type and then kept in propertyCache. Loading the
 * form is blocking, so the first lookup for a type holds up the calling thread until the form is
 * read.
 */
package com.ixlato.lib.patientlist.ui.patient.detail

import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.forms.EntryFormSerializer
import com.ixlato.lib.patientlist.DhPatientListSingleton
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormInteractor
import com.ixlato.lib.patientlist.ui.form.RoundsSpinnerInputProperty

/**
 * Performs patient detail status code to display status converter.
 */
class PatientDetailStatusConverter(private val assetLoader: DhStringFileLoader) {
    /**
     * Keyed by type name. A property is stored only when the question exists and is a spinner, so
     * a type without one loads its form again on every call.
     */
    private val propertyCache: MutableMap<String, RoundsSpinnerInputProperty> = mutableMapOf()
    private val statusCache: MutableMap<String, String> = mutableMapOf()

    private fun getProperty(type: DhPatientListSingleton.Type): RoundsSpinnerInputProperty? {
        return propertyCache[type.name] ?: run {
            // blockingFirst waits on the current thread for the first emitted form.
            val form = DhEncounterFormInteractor.getEntryFormJson(assetLoader, type.encounterFormAsset).blockingFirst()
            val property = EntryFormSerializer.getFormQuestions(form).firstOrNull { it.key == "discharge_code" }?.properties
            return if (property is RoundsSpinnerInputProperty) {
                propertyCache[type.name] = property
                property
            } else {
                null
            }
        }
    }

    /**
     * Returns the display status based on value and type.
     */
    fun getDisplayStatus(apiStatus: String?, type: DhPatientListSingleton.Type): String {
        // A null or empty code gives "", a cached display is returned as is, and otherwise the
        // code is looked up in the type's form.
        val displayStatus = apiStatus?.let { statusCache[it] }.orEmpty()
        return when {
            apiStatus.isNullOrEmpty() -> ""
            displayStatus.isEmpty() -> getDisplayStatus(apiStatus, getProperty(type))
            else -> displayStatus
        }
    }

    private fun getDisplayStatus(apiStatus: String?, property: RoundsSpinnerInputProperty?): String {
        // If several options share the same answer, the later one wins; no matching option or no
        // property gives "".
        return property?.values?.lastOrNull { it.answer == apiStatus }?.display.orEmpty()
    }
}
