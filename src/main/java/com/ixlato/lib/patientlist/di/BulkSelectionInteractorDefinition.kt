/*
 * Koin definition that builds a BulkSelectionInteractor. It combines the BulkSelectionParams
 * passed by the caller with the worklist and group interactors resolved from the scope.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionInteractor
import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionParams
import com.ixlato.lib.patientlist.ui.grouplist.DhPatientListGroupContract
import com.ixlato.lib.patientlist.ui.worklist.DhPatientListWorklistContract
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BulkSelectionInteractorDefinition: Function2<Scope, DefinitionParameters, BulkSelectionInteractor> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): BulkSelectionInteractor {
        // This takes the first BulkSelectionParams among the passed values. first throws
        // NoSuchElementException when there is none, so every lookup must supply one.
        val params: BulkSelectionParams = p2.values.first { it is BulkSelectionParams } as BulkSelectionParams
        val worklistInteractor: DhPatientListWorklistContract.Interactor = p1.get()
        val groupInteractor: DhPatientListGroupContract.Interactor = p1.get()

        return BulkSelectionInteractor(params, worklistInteractor, groupInteractor)
    }

}
