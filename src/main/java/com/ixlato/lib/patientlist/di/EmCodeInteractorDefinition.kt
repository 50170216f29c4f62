/*
 * Koin definition that builds the EM code interactor around the DhPatientListService from the
 * scope. The passed parameters are ignored.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.emcode.DhPatientListEmCodeInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EmCodeInteractorDefinition: Function2<Scope, DefinitionParameters, DhPatientListEmCodeInteractor> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): DhPatientListEmCodeInteractor {
        // The client is resolved by the DhPatientListService type, so whatever binding the module
        // gives that type is used.
        val client: DhPatientListService = p1.get()

        return DhPatientListEmCodeInteractor(client)
    }

}
