/*
 * Koin definition for the encounter form interactor. The encounter and its form type come from the
 * caller's EncounterFormParams, the library type and populate-notes flag come from
 * DhPatientListSingleton, and the context, service and string file loader come from the scope.
 */
package com.ixlato.lib.patientlist.di

import android.content.Context
import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.patientlist.DhPatientListSingleton
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormInteractor
import com.ixlato.lib.patientlist.ui.encounter.form.EncounterFormParams
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EncounterFormInteractorDefinition: Function2<Scope, DefinitionParameters, DhEncounterFormInteractor> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): DhEncounterFormInteractor {
        // Throws NoSuchElementException when no EncounterFormParams is passed, so a lookup without
        // parameters fails.
        val params: EncounterFormParams = p2.values.first { it is EncounterFormParams } as EncounterFormParams

        val context: Context = p1.androidContext()
        val service: DhPatientListService = p1.get()
        // The encounter and form type are taken from the same params object, so one lookup always
        // gets a matching pair.
        val encounter = params.encounter
        val formType = params.encounterType
        // Both singleton values are read at creation, so later changes to the type or the
        // populate-notes flag do not affect an interactor that already exists.
        val libType: DhPatientListSingleton.Type = DhPatientListSingleton.getInstance().type
        val populateNotes: Boolean = DhPatientListSingleton.getInstance().isPopulateNotes
        val stringFileLoader: DhStringFileLoader = p1.get()

        return DhEncounterFormInteractor(context, service, encounter, formType, libType, populateNotes, stringFileLoader)
    }

}
