package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.census.CensusSelectionsDao
import com.ixlato.lib.chargecapture.ui.census.selections.CcCensusSelectionsContract
import com.ixlato.lib.chargecapture.ui.census.selections.CcCensusSelectionsPresenterFilters
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import k.a.c.e.b_2
import k.a.c.e.d_2
import k.a.c.e.e_2
import k.a.c.h.a_2

/**
 * Registers prefs and filters variants of the same Interactor and Presenter types; only the
 * qualifier tells each pair apart.
 */
internal object CensusSelectionsModule : (a_2) -> Unit {

    override fun invoke(scope: a_2) {
        val interactorPrefs = b_2<CcCensusSelectionsContract.Interactor>(QUALIFIER_CENSUS_SELECTION_INTERACTOR_PREFS, null, CcCensusSelectionsContract.Interactor::class)
        interactorPrefs.a(CensusSelectionsInteractorPrefsDefinition)
        interactorPrefs.a(d_2.Factory)
        // Not created at start; allowed to override an existing definition
        scope.a(interactorPrefs, e_2(false, true))

        val presenterPrefs = b_2<CcCensusSelectionsContract.Presenter>(QUALIFIER_CENSUS_SELECTION_PRESENTER_PREFS, null, CcCensusSelectionsContract.Presenter::class)
        presenterPrefs.a(CensusSelectionsPresenterPrefsDefinition)
        presenterPrefs.a(d_2.Factory)
        scope.a(presenterPrefs, e_2(false, true))

        val interactorFilters = b_2<CcCensusSelectionsContract.Interactor>(QUALIFIER_CENSUS_SELECTION_INTERACTOR_FILTERS, null, CcCensusSelectionsContract.Interactor::class)
        interactorFilters.a(CensusSelectionsInteractorFiltersDefinition)
        interactorFilters.a(d_2.Factory)
        scope.a(interactorFilters, e_2(false, true))

        val presenterFilters = b_2<CcCensusSelectionsContract.Presenter>(QUALIFIER_CENSUS_SELECTION_PRESENTER_FILTERS, null, CcCensusSelectionsContract.Presenter::class)
        presenterFilters.a {
            // A CcUserType and a CensusSelectionsDao must both be among the definition parameters;
            // first throws NoSuchElementException if either is missing.
            val type = it.a().first { value -> value is CcUserType } as CcUserType
            val dao = it.a().first { value -> value is CensusSelectionsDao } as CensusSelectionsDao
            // The filters qualifier keeps the prefs interactor from being injected here; type is
            // forwarded to it as parameters.
            CcCensusSelectionsPresenterFilters(
                a(CcCensusSelectionsContract.Interactor::class, QUALIFIER_CENSUS_SELECTION_INTERACTOR_FILTERS, { k.a.c.i.b_2.a(type) }),
                dao,
                a(IObservableSchedulerRx2::class, null, null),
                a(Mvp.ErrorHandler::class, null, null)
            )
        }
        presenterFilters.a(d_2.Factory)
        scope.a(presenterFilters, e_2(false, true))
    }
}
