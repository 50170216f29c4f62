/*
 * Builds the worklist interactor from the Android Context, the DhPatientListService and a type
 * read from DhPatientListSingleton. The context and service come from the scope, while the type
 * comes from outside Koin.
 */
package com.ixlato.lib.patientlist.di

import android.content.Context
import com.ixlato.lib.patientlist.DhPatientListSingleton
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.worklist.DhPatientListWorklistInteractor
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PatientListWorklistInteractorDefinition :
    (Scope, DefinitionParameters) -> DhPatientListWorklistInteractor {
    override fun invoke(scope: Scope, params: DefinitionParameters): DhPatientListWorklistInteractor {
        // Koin fails here unless an Android context was registered at startup.
        val context: Context = scope.androidContext()
        val service = scope.get<DhPatientListService>()
        // Read once when this definition runs, so the interactor gets whatever type the singleton
        // holds at that moment.
        val type = DhPatientListSingleton.getInstance().type
        return DhPatientListWorklistInteractor(context, service, type)
    }
}
