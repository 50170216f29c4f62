/*
 * Declares the patient list feature's bindings into a Koin module: one API service, one status
 * converter, and an interactor and a presenter for each screen contract. Each binding is a
 * BeanDefinition keyed by the contract interface's KClass. It gets a definition object that builds
 * the instance and a Kind, and is then handed to Module.declareDefinition. Every presenter is a
 * factory, so each injection gets its own instance, while interactors are split between shared
 * singles and per-request factories. The object implements Function1 so it can be passed wherever
 * a function from Module to Unit is expected.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.DhPatientListActivityContract
import com.ixlato.lib.patientlist.ui.allpatient.DhPatientListAllContract
import com.ixlato.lib.patientlist.ui.barcode.PatientBarcodeContract
import com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm.BulkConfirmContract
import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionContract
import com.ixlato.lib.patientlist.ui.department.DhPatientListDepartmentContract
import com.ixlato.lib.patientlist.ui.emcode.DhPatientListEmCodeContract
import com.ixlato.lib.patientlist.ui.encounter.create.DhEncounterCreateContract
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormContract
import com.ixlato.lib.patientlist.ui.grouplist.DhPatientListGroupContract
import com.ixlato.lib.patientlist.ui.patient.detail.DhPatientListPatientContract
import com.ixlato.lib.patientlist.ui.patient.detail.PatientDetailStatusConverter
import com.ixlato.lib.patientlist.ui.patient.manage.DhPatientManageContract
import com.ixlato.lib.patientlist.ui.physicianlist.DhPatientListPhysicianContract
import com.ixlato.lib.patientlist.ui.procedure.DhPatientListProcedureContract
import com.ixlato.lib.patientlist.ui.searchfilter.DhPatientListFilterContract
import com.ixlato.lib.patientlist.ui.transfer.DhPatientListTransferContract
import com.ixlato.lib.patientlist.ui.transferdetail.DhPatientListTransferDetailContract
import com.ixlato.lib.patientlist.ui.transferhistory.DhPatientListTransferHistoryContract
import com.ixlato.lib.patientlist.ui.worklist.DhPatientListWorklistContract

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module

// Registers every patient list binding (singles and factories) with the given Koin module.
internal object PatientListModuleDefinition : Function1<Module, Unit> {
    /**
     * Runs top to bottom, adding one definition per block to the module passed in, and returns
     * nothing. Because the registrations are independent declarations, their order here does not
     * set the order in which Koin builds the instances. That happens only when a type is first
     * requested.
     */
    override fun invoke(module: Module) {
        // The lookup key is the contract type in the KClass argument, not the definition object,
        // so injection sites must ask for DhPatientListService itself. The two leading null
        // arguments are the same in every block.
        BeanDefinition<DhPatientListService>(null, null, DhPatientListService::class).apply {
            definition = PatientListClientDefinition
            // As a Single, one service instance is created on first request and then reused, so
            // every interactor that depends on it shares that one instance.
            kind = Kind.Single
        }.let { module.declareDefinition(it, Options(false, false)) }

        // apply sets the builder and kind before let passes the finished definition on. If
        // declareDefinition ran first, the module would hold a definition with no builder or kind
        // chosen.
        BeanDefinition<DhPatientManageContract.Interactor>(null, null, DhPatientManageContract.Interactor::class).apply {
            definition = PatientManageInteractorFactory
            // Factory definitions name only the override flag, leaving the other Options flag at
            // its default. Single definitions pass both flags positionally as false, and every
            // block in this method keeps that split. With override false, a second binding for the
            // same type counts as a conflict rather than quietly replacing this one.
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<DhPatientManageContract.Presenter>(null, null, DhPatientManageContract.Presenter::class).apply {
            definition = PatientManagePresenterFactory
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        // This interactor is a Single while its presenter below is a Factory. Each new presenter
        // for the all-patients screen therefore talks to the same interactor, and any state the
        // interactor keeps outlives a single screen instance.
        BeanDefinition<DhPatientListAllContract.Interactor>(null, null, DhPatientListAllContract.Interactor::class).apply {
            definition = PatientListAllInteractorDefinition
            kind = Kind.Single
        }.let { module.declareDefinition(it, Options(false, false)) }

        // Presenters are registered as factories throughout, so two screens open at once never
        // share presenter state.
        BeanDefinition<DhPatientListAllContract.Presenter>(null, null, DhPatientListAllContract.Presenter::class).apply {
            definition = PatientListAllPresenterDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<PatientBarcodeContract.Interactor>(null, null, PatientBarcodeContract.Interactor::class).apply {
            definition = PatientBarcodeInteractorDefinition
            kind = Kind.Single
        }.let { module.declareDefinition(it, Options(false, false)) }

        BeanDefinition<PatientBarcodeContract.Presenter>(null, null, PatientBarcodeContract.Presenter::class).apply {
            definition = PatientBarcodePresenterDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        // Both bulk-continuing contracts, confirm here and selection below, bind their interactors
        // as factories. Nothing held in one of these interactors carries over between screens
        // through this module.
        BeanDefinition<BulkConfirmContract.Interactor>(null, null, BulkConfirmContract.Interactor::class).apply {
            definition = BulkConfirmInteractorFactory
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<BulkConfirmContract.Presenter>(null, null, BulkConfirmContract.Presenter::class).apply {
            definition = BulkConfirmPresenterFactory
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<BulkSelectionContract.Interactor>(null, null, BulkSelectionContract.Interactor::class).apply {
            definition = BulkSelectionInteractorDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<BulkSelectionContract.Presenter>(null, null, BulkSelectionContract.Presenter::class).apply {
            definition = BulkSelectionPresenterDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<DhPatientListEmCodeContract.Interactor>(null, null, DhPatientListEmCodeContract.Interactor::class).apply {
            definition = EmCodeInteractorDefinition
            kind = Kind.Single
        }.let { module.declareDefinition(it, Options(false, false)) }

        BeanDefinition<DhPatientListEmCodeContract.Presenter>(null, null, DhPatientListEmCodeContract.Presenter::class).apply {
            definition = EmCodePresenterDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        // The encounter create and encounter form interactors are factories as well. Each
        // encounter screen resolves a fresh interactor rather than a shared one.
        BeanDefinition<DhEncounterCreateContract.Interactor>(null, null, DhEncounterCreateContract.Interactor::class).apply {
            definition = EncounterCreateInteractorDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<DhEncounterCreateContract.Presenter>(null, null, DhEncounterCreateContract.Presenter::class).apply {
            definition = EncounterCreatePresenterDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<DhEncounterFormContract.Interactor>(null, null, DhEncounterFormContract.Interactor::class).apply {
            definition = EncounterFormInteractorDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<DhEncounterFormContract.Presenter>(null, null, DhEncounterFormContract.Presenter::class).apply {
            definition = EncounterFormPresenterDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<DhPatientListGroupContract.Interactor>(null, null, DhPatientListGroupContract.Interactor::class).apply {
            definition = GroupInteractorDefinition
            kind = Kind.Single
        }.let { module.declareDefinition(it, Options(false, false)) }

        BeanDefinition<DhPatientListGroupContract.Presenter>(null, null, DhPatientListGroupContract.Presenter::class).apply {
            definition = GroupPresenterDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        // The status converter is the only binding here that is not a contract interface. It is a
        // Single, so every consumer that injects it gets the same instance.
        BeanDefinition<PatientDetailStatusConverter>(null, null, PatientDetailStatusConverter::class).apply {
            definition = PatientDetailStatusConverterFactory
            kind = Kind.Single
        }.let { module.declareDefinition(it, Options(false, false)) }

        // The patient detail interactor is a Factory, even though the detail screen's status
        // converter above is a Single. Per-screen interactor state stays separate while the
        // converter is shared.
        BeanDefinition<DhPatientListPatientContract.Interactor>(null, null, DhPatientListPatientContract.Interactor::class).apply {
            definition = PatientListPatientInteractorFactory
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<DhPatientListPatientContract.Presenter>(null, null, DhPatientListPatientContract.Presenter::class).apply {
            definition = PatientListPatientPresenterFactory
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        // The physician, procedure, filter and transfer interactors that follow are all Singles.
        // Their presenters are Factories and so reach the same shared interactor each time.
        BeanDefinition<DhPatientListPhysicianContract.Interactor>(null, null, DhPatientListPhysicianContract.Interactor::class).apply {
            definition = PatientListPhysicianInteractorFactory
            kind = Kind.Single
        }.let { module.declareDefinition(it, Options(false, false)) }

        BeanDefinition<DhPatientListPhysicianContract.Presenter>(null, null, DhPatientListPhysicianContract.Presenter::class).apply {
            definition = PatientListPhysicianPresenterFactory
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<DhPatientListProcedureContract.Interactor>(null, null, DhPatientListProcedureContract.Interactor::class).apply {
            definition = PatientListProcedureInteractorFactory
            kind = Kind.Single
        }.let { module.declareDefinition(it, Options(false, false)) }

        BeanDefinition<DhPatientListProcedureContract.Presenter>(null, null, DhPatientListProcedureContract.Presenter::class).apply {
            definition = PatientListProcedurePresenterFactory
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        // Since the filter interactor is a Single, any filter state it holds is visible to every
        // filter presenter created later.
        BeanDefinition<DhPatientListFilterContract.Interactor>(null, null, DhPatientListFilterContract.Interactor::class).apply {
            definition = PatientListFilterInteractorFactory
            kind = Kind.Single
        }.let { module.declareDefinition(it, Options(false, false)) }

        BeanDefinition<DhPatientListFilterContract.Presenter>(null, null, DhPatientListFilterContract.Presenter::class).apply {
            definition = PatientListFilterPresenterFactory
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<DhPatientListTransferContract.Interactor>(null, null, DhPatientListTransferContract.Interactor::class).apply {
            definition = PatientListTransferInteractorFactory
            kind = Kind.Single
        }.let { module.declareDefinition(it, Options(false, false)) }

        BeanDefinition<DhPatientListTransferContract.Presenter>(null, null, DhPatientListTransferContract.Presenter::class).apply {
            definition = PatientListTransferPresenterFactory
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        // The transfer detail and transfer history interactors are also Singles. Of the
        // transfer-related screens, all three interactors are shared.
        BeanDefinition<DhPatientListTransferDetailContract.Interactor>(null, null, DhPatientListTransferDetailContract.Interactor::class).apply {
            definition = PatientListTransferDetailInteractorDefinition
            kind = Kind.Single
        }.let { module.declareDefinition(it, Options(false, false)) }

        BeanDefinition<DhPatientListTransferDetailContract.Presenter>(null, null, DhPatientListTransferDetailContract.Presenter::class).apply {
            definition = PatientListTransferDetailPresenterDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<DhPatientListTransferHistoryContract.Interactor>(null, null, DhPatientListTransferHistoryContract.Interactor::class).apply {
            definition = PatientListTransferHistoryInteractorDefinition
            kind = Kind.Single
        }.let { module.declareDefinition(it, Options(false, false)) }

        BeanDefinition<DhPatientListTransferHistoryContract.Presenter>(null, null, DhPatientListTransferHistoryContract.Presenter::class).apply {
            definition = PatientListTransferHistoryPresenterDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        // The worklist interactor is a Factory, unlike most of the list screens around it. Each
        // worklist presenter therefore gets its own interactor.
        BeanDefinition<DhPatientListWorklistContract.Interactor>(null, null, DhPatientListWorklistContract.Interactor::class).apply {
            definition = PatientListWorklistInteractorDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        BeanDefinition<DhPatientListWorklistContract.Presenter>(null, null, DhPatientListWorklistContract.Presenter::class).apply {
            definition = PatientListWorklistPresenterDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        // The activity-level interactor is a Single, shared by every activity presenter that Koin
        // builds.
        BeanDefinition<DhPatientListActivityContract.Interactor>(null, null, DhPatientListActivityContract.Interactor::class).apply {
            definition = PatientListActivityInteractorDefinition
            kind = Kind.Single
        }.let { module.declareDefinition(it, Options(false, false)) }

        BeanDefinition<DhPatientListActivityContract.Presenter>(null, null, DhPatientListActivityContract.Presenter::class).apply {
            definition = PatientListActivityPresenterDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }

        // The department interactor follows the same pattern as the other list screens: a shared
        // Single behind per-request presenters.
        BeanDefinition<DhPatientListDepartmentContract.Interactor>(null, null, DhPatientListDepartmentContract.Interactor::class).apply {
            definition = PatientListDepartmentInteractorDefinition
            kind = Kind.Single
        }.let { module.declareDefinition(it, Options(false, false)) }

        // This is the last of the pairs. Adding a new screen means adding an interactor block and
        // a presenter block in this same shape, and choosing Single or Factory for the interactor
        // deliberately, because that choice decides whether its state is shared.
        BeanDefinition<DhPatientListDepartmentContract.Presenter>(null, null, DhPatientListDepartmentContract.Presenter::class).apply {
            definition = PatientListDepartmentPresenterDefinition
            kind = Kind.Factory
        }.let { module.declareDefinition(it, Options(override = false)) }
    }
}
