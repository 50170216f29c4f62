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

/**
 * Every binding here is a factory, so each injection builds a new instance and no presenter or
 * interactor is shared between screens or callers. Presenters and interactors are resolved by
 * their contract types, so each contract needs exactly one binding.
 */
internal val summaryModule = module {
    factory<CcSummaryContract.Interactor> {
        CcSummaryInteractor(
            client = get()
        )
    }

    factory<CcSummaryContract.Presenter> {
        CcSummaryPresenter(
            interactor = get(),
            rx = get(),
            errorHandler = get()
        )
    }

    factory<DiagnosesContract.Interactor> {
        DiagnosesInteractor(
            client = get()
        )
    }

    factory<DiagnosesContract.Presenter> {
        DiagnosesPresenter(
            interactor = get(),
            searchInteractor = get(),
            rx = get(),
            errorHandler = get()
        )
    }

    factory<DiagnosesTabContract.Interactor> {
        DiagnosesTabInteractor(
            client = get()
        )
    }

    factory<DiagnosesTabContract.Presenter> {
        DiagnosesTabPresenter(
            interactor = get(),
            rx = get(),
            errorHandler = get()
        )
    }

    // Besides the client, this interactor takes a qualifier, an allow-change-claim value and a
    // cache setting from the container. Each must be bound elsewhere, or resolution fails when the
    // interactor is requested.
    factory<CptCodeContract.Interactor> {
        CptCodeInteractor(
            client = get(),
            cptQualifier = get(),
            allowChangeClaim = get(),
            disableCache = get()
        )
    }

    factory<CptCodeContract.Presenter> { parameters ->
        // The presenter's parameters are passed on to its interactor
        val params = parameters.values.first { it is CptCodeParams } as CptCodeParams
        // Parameters are matched by type, not position, so the caller may pass them in any order.
        // If several Strings are given, only the first is used. If either type is missing, first
        // throws NoSuchElementException while the presenter is being built.
        val text = parameters.values.first { it is String } as String
        // The interactor is resolved with the same CptCodeParams and text, in that order, so it is
        // built per call with this presenter's values.
        CptCodePresenter(
            interactor = get { parametersOf(params, text) },
            rx = get(),
            errorHandler = get()
        )
    }

    factory<CcCptGroupContract.Interactor> {
        CcCptGroupInteractor(
            client = get()
        )
    }

    factory<CcCptGroupContract.Presenter> {
        CcCptGroupPresenter(
            interactor = get(),
            rx = get(),
            errorHandler = get()
        )
    }

    factory<CptModifierContract.Interactor> {
        CptModifierInteractor(
            client = get(),
            cptCodeRepository = get(),
            disableCache = get()
        )
    }

    factory<CptModifierContract.Presenter> {
        CptModifierPresenter(
            interactor = get(),
            rx = get(),
            errorHandler = get()
        )
    }

    factory<CcCptSearchContract.Interactor> {
        CcCptSearchInteractor(
            client = get()
        )
    }

    // The summary interactor here comes from the factory above, so it is a new instance and not
    // the one held by the summary presenter.
    factory<CcCptSearchContract.Presenter> {
        CcCptSearchPresenter(
            interactor = get(),
            summaryInteractor = get(),
            rx = get(),
            errorHandler = get()
        )
    }

    factory<CptFlowContract.Interactor> {
        CptFlowInteractor(
            cptCodeRepository = get(),
        )
    }

    factory<CptFlowContract.Presenter> {
        CptFlowPresenter(
            interactor = get(),
            rx = get(),
            errorHandler = get()
        )
    }

    factory<CcCptPriorContract.Interactor> {
        CcCptPriorInteractor(
            client = get(),
            filter = get(),
            sort = get(),
            historyRepository = get()
        )
    }

    factory<CcCptPriorContract.Presenter> {
        CcCptPriorPresenter(
            interactor = get(),
            rx = get(),
            errorHandler = get()
        )
    }
}
