package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionContract
import com.ixlato.lib.patientlist.ui.emcode.DhPatientListEmCodeContract
import com.ixlato.lib.patientlist.ui.encounter.create.DhEncounterCreateContract
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormContract
import com.ixlato.lib.patientlist.ui.grouplist.DhPatientListGroupContract
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Koin module for the patient list screens; its declarations come from
 * PatientListModuleDefinition.
 */
val patientListModule = module(moduleDeclaration = PatientListModuleDefinition)

// Registers the patient list definitions; interactors are also bound to their contract interfaces
object PatientListModuleDefinition: Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // Registered as single, so one client is built and shared by every lookup in this Koin
        // context.
        module.single(definition = PatientListClientDefinition)
        // Factories build a new instance on each lookup. The bind lets presenters resolve
        // interactors by contract interface; without it those lookups fail.
        module.factory(definition = BulkSelectionInteractorDefinition) bind BulkSelectionContract.Interactor::class
        module.factory(definition = BulkSelectionPresenterDefinition)
        module.factory(definition = EmCodeInteractorDefinition) bind DhPatientListEmCodeContract.Interactor::class
        module.factory(definition = EmCodePresenterDefinition)
        module.factory(definition = EncounterCreateInteractorDefinition) bind DhEncounterCreateContract.Interactor::class
        module.factory(definition = EncounterCreatePresenterDefinition)
        module.factory(definition = EncounterFormInteractorDefinition) bind DhEncounterFormContract.Interactor::class
        module.factory(definition = EncounterFormPresenterDefinition)
        module.factory(definition = GroupInteractorDefinition) bind DhPatientListGroupContract.Interactor::class
        module.factory(definition = GroupPresenterDefinition)
    }

}
