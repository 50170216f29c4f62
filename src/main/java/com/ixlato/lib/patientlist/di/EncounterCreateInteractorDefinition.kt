/*
 * Koin definition for the encounter create interactor. It combines the Android context, the
 * library type from DhPatientListSingleton, a string file loader and the patient list service, and
 * takes nothing from the passed parameters.
 */
package com.ixlato.lib.patientlist.di

import android.content.Context
import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.patientlist.DhPatientListSingleton
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.encounter.create.DhEncounterCreateInteractor
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EncounterCreateInteractorDefinition: Function2<Scope, DefinitionParameters, DhEncounterCreateInteractor> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): DhEncounterCreateInteractor {
        val context: Context = p1.androidContext();
        // The library type is read once at creation, so a type set on the singleton afterwards
        // does not reach an interactor that has already been built.
        val libType = DhPatientListSingleton.getInstance().type;

        val stringFileLoader: DhStringFileLoader = p1.get();

        val client: DhPatientListService = p1.get();

        return DhEncounterCreateInteractor(context, libType, stringFileLoader, client)
    }

}
