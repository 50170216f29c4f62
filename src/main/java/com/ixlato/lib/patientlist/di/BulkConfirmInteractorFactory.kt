/*
 * Koin definition function that builds a BulkConfirmInteractor from two inputs: the
 * BulkConfirmParams passed in at resolution time and the scope's DhPatientListService binding.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.api.DhPatientListClient
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm.BulkConfirmInteractor
import com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm.BulkConfirmParams

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BulkConfirmInteractorFactory : Function2<Scope, DefinitionParameters, BulkConfirmInteractor> {

    override fun invoke(scope: Scope, params: DefinitionParameters): BulkConfirmInteractor {
        // Throws NoSuchElementException when no BulkConfirmParams was passed
        val definition = params.values.first { it is BulkConfirmParams } as BulkConfirmParams

        // The service binding must be a DhPatientListClient instance, because any other
        // implementation makes this cast throw ClassCastException.
        val listClient = scope.get<DhPatientListService>() as DhPatientListClient
        return BulkConfirmInteractor(definition, listClient)
    }
}
