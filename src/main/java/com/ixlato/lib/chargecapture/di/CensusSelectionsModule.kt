/*
 * Registers the census-selections interactors and presenters with a Koin module when the object is
 * invoked on it. Two interactor bindings and two presenter bindings share the same contract types
 * and differ only by qualifier, so a caller must name the qualifier to get the prefs or the
 * filters variant. Each binding is a factory declared with override enabled, so it can replace an
 * earlier definition under the same key. The filters presenter is the only one built inline: it
 * takes the user type and DAO from the caller's parameters and passes the type on to the filters
 * interactor.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.census.CensusSelectionsDao
import com.ixlato.lib.chargecapture.ui.census.selections.CcCensusSelectionsContract
import com.ixlato.lib.chargecapture.ui.census.selections.CcCensusSelectionsPresenterFilters
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf

internal object CensusSelectionsModule : (Module) -> Unit {

    override fun invoke(scope: Module) {
        val interactorPrefs = BeanDefinition<CcCensusSelectionsContract.Interactor>(QUALIFIER_CENSUS_SELECTION_INTERACTOR_PREFS, null, CcCensusSelectionsContract.Interactor::class)
        interactorPrefs.definition = CensusSelectionsInteractorPrefsDefinition
        // As a factory, a new interactor is built on every lookup rather than one being shared.
        interactorPrefs.kind = Kind.Factory
        // Not created at start; allowed to override an existing definition
        scope.declareDefinition(interactorPrefs, Options(false, true))

        val presenterPrefs = BeanDefinition<CcCensusSelectionsContract.Presenter>(QUALIFIER_CENSUS_SELECTION_PRESENTER_PREFS, null, CcCensusSelectionsContract.Presenter::class)
        presenterPrefs.definition = CensusSelectionsPresenterPrefsDefinition
        presenterPrefs.kind = Kind.Factory
        scope.declareDefinition(presenterPrefs, Options(false, true))

        // Same contract type as the prefs interactor above, so only the filters qualifier keeps
        // the two bindings apart.
        val interactorFilters = BeanDefinition<CcCensusSelectionsContract.Interactor>(QUALIFIER_CENSUS_SELECTION_INTERACTOR_FILTERS, null, CcCensusSelectionsContract.Interactor::class)
        interactorFilters.definition = CensusSelectionsInteractorFiltersDefinition
        interactorFilters.kind = Kind.Factory
        scope.declareDefinition(interactorFilters, Options(false, true))

        val presenterFilters = BeanDefinition<CcCensusSelectionsContract.Presenter>(QUALIFIER_CENSUS_SELECTION_PRESENTER_FILTERS, null, CcCensusSelectionsContract.Presenter::class)
        // Parameters are picked by type, not position, so parametersOf(type, dao) and
        // parametersOf(dao, type) both work; if either is missing, first throws
        // NoSuchElementException and no presenter is built.
        presenterFilters.definition = {
            val type = it.values.first { value -> value is CcUserType } as CcUserType
            val dao = it.values.first { value -> value is CensusSelectionsDao } as CensusSelectionsDao
            CcCensusSelectionsPresenterFilters(
                get(CcCensusSelectionsContract.Interactor::class, QUALIFIER_CENSUS_SELECTION_INTERACTOR_FILTERS, { parametersOf(type) }),
                dao,
                get(IObservableSchedulerRx2::class, null, null),
                get(Mvp.ErrorHandler::class, null, null)
            )
        }
        presenterFilters.kind = Kind.Factory
        scope.declareDefinition(presenterFilters, Options(false, true))
    }
}
