/*
 * Koin definition that builds the group list interactor from the Android context and the patient
 * list service in the scope. The passed parameters are unused.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.grouplist.DhPatientListGroupInteractor
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GroupInteractorDefinition: Function2<Scope, DefinitionParameters, DhPatientListGroupInteractor> {
    override fun invoke(scope: Scope, p2: DefinitionParameters): DhPatientListGroupInteractor {
        // androidContext() needs Koin to have been started with an Android context; otherwise this
        // lookup fails.
        val context = scope.androidContext()
        val client: DhPatientListService = scope.get()

        return DhPatientListGroupInteractor(context, client)
    }

}
