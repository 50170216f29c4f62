/*
 * Registers the charge-capture summary screens with Koin, binding each contract's Interactor and
 * Presenter interface to a definition so that callers depend only on the contract types. Every
 * binding is a factory, so each lookup builds a new object and no instance is shared between
 * screens. Most definitions live in separate factory objects. The CPT code presenter is built
 * inline because it must pass its own lookup parameters on to its interactor.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.CcSummaryContract
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryInteractor
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryPresenter
import com.ixlato.lib.chargecapture.ui.summary.cpt.CptFlowContract
import com.ixlato.lib.chargecapture.ui.summary.cpt.CptFlowInteractor
import com.ixlato.lib.chargecapture.ui.summary.cpt.CptFlowPresenter
import com.ixlato.lib.chargecapture.ui.summary.cpt.code.CptCodeContract
import com.ixlato.lib.chargecapture.ui.summary.cpt.code.CptCodeInteractor
import com.ixlato.lib.chargecapture.ui.summary.cpt.code.CptCodePresenter
import com.ixlato.lib.chargecapture.ui.summary.cpt.group.CcCptGroupContract
import com.ixlato.lib.chargecapture.ui.summary.cpt.group.CcCptGroupInteractor
import com.ixlato.lib.chargecapture.ui.summary.cpt.group.CcCptGroupPresenter
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.CptModifierContract
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.CptModifierInteractor
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.CptModifierPresenter
import com.ixlato.lib.chargecapture.ui.summary.cpt.prior.CcCptPriorContract
import com.ixlato.lib.chargecapture.ui.summary.cpt.prior.CcCptPriorInteractor
import com.ixlato.lib.chargecapture.ui.summary.cpt.prior.CcCptPriorPresenter
import com.ixlato.lib.chargecapture.ui.summary.cpt.search.CcCptSearchContract
import com.ixlato.lib.chargecapture.ui.summary.cpt.search.CcCptSearchInteractor
import com.ixlato.lib.chargecapture.ui.summary.cpt.search.CcCptSearchPresenter
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeParams
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesContract
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesInteractor
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesPresenter
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.DiagnosesTabContract
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.DiagnosesTabInteractor
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.DiagnosesTabPresenter
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

internal val summaryModule = module {
    // A factory runs on every get or inject, so any state an interactor or presenter keeps lasts
    // only as long as the object that asked for it.
    factory<CcSummaryContract.Interactor>(definition = SummaryInteractorFactory)
    factory<CcSummaryContract.Presenter>(definition = CcSummaryPresenterFactory)
    factory<DiagnosesContract.Interactor>(definition = DiagnosesInteractorFactory)
    factory<DiagnosesContract.Presenter>(definition = DiagnosesPresenterFactory)
    factory<DiagnosesTabContract.Interactor>(definition = DiagnosesTabInteractorFactory)
    factory<DiagnosesTabContract.Presenter>(definition = DiagnosesTabPresenterFactory)
    factory<CptCodeContract.Interactor>(definition = CptCodeInteractorFactory)
    factory<CptCodeContract.Presenter> { parameters ->
        // The presenter's parameters are passed on to its interactor
        val params = parameters.values.first { it is CptCodeParams } as CptCodeParams
        // The first String is the CPT group id.
        val text = parameters.values.first { it is String } as String
        // Only the first get() receives parameters, which wrap the two extracted values for that
        // argument's definition to read. The other two arguments resolve from the container
        // without parameters.
        CptCodePresenter(get(parameters = CptCodeParametersProvider(params, text)), get(), get())
    }
    // Built inline with its single dependency taken from the container, and unlike the CPT code
    // presenter it needs no call-site parameters.
    factory<CcCptGroupContract.Interactor> { CcCptGroupInteractor(get()) }
    factory<CcCptGroupContract.Presenter>(definition = CcCptGroupPresenterFactory)
    factory<CptModifierContract.Interactor>(definition = CptModifierInteractorFactory)
    factory<CptModifierContract.Presenter>(definition = CptModifierPresenterFactory)
    factory<CcCptSearchContract.Interactor>(definition = CcCptSearchInteractorFactory)
    factory<CcCptSearchContract.Presenter>(definition = CcCptSearchPresenterFactory)
    factory<CptFlowContract.Interactor>(definition = CptFlowInteractorFactory)
    factory<CptFlowContract.Presenter>(definition = CptFlowPresenterFactory)
    factory<CcCptPriorContract.Interactor>(definition = CcCptPriorInteractorFactory)
    // Both prior-code definitions are external objects passed as the definition argument, so any
    // change to how these objects are constructed belongs in those objects rather than here.
    factory<CcCptPriorContract.Presenter>(definition = CcCptPriorPresenterFactory)
}
