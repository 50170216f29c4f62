/*
 * Registers the charge capture dependencies with Koin: one shared API client, plus factories for
 * the census screen and for the two census-selection variants, preferences and filters. Callers
 * pass a CcUserType and a CensusSelectionsDao through parametersOf. Each presenter factory
 * forwards those same values to its matching interactor factory, so both objects get one user type
 * and one DAO instance. The interactors get the client from the container. The presenters also get
 * their scheduler and error handler from it.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.ChargeCaptureClient
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.census.CcCensusContract
import com.ixlato.lib.chargecapture.ui.census.CcCensusInteractor
import com.ixlato.lib.chargecapture.ui.census.CcCensusPresenter
import com.ixlato.lib.chargecapture.ui.census.CensusSelectionsDao
import com.ixlato.lib.chargecapture.ui.census.selections.CcCensusSelectionInteractorFilter
import com.ixlato.lib.chargecapture.ui.census.selections.CcCensusSelectionInteractorPreferences
import com.ixlato.lib.chargecapture.ui.census.selections.CcCensusSelectionsContract
import com.ixlato.lib.chargecapture.ui.census.selections.CcCensusSelectionsPresenterPrefs
import com.ixlato.lib.chargecapture.ui.census.selections.CcCensusSelectionsPresenterFilters
import org.koin.core.KoinApplication
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

// Loads every charge capture module into a Koin application.
val chargeCaptureModules: KoinApplication.() -> Unit = { ChargeCaptureModules(this) }

internal val apiModule = module {

    // A single binding, so every interactor that asks for IChargeCaptureClient gets the same
    // client instance.
    single<IChargeCaptureClient> { ChargeCaptureClient() }

}

internal val censusModule = module {

    // A new interactor is built on each request. Parameters are matched by type, not position, so
    // their order in parametersOf does not matter. If one is absent, first throws
    // NoSuchElementException.
    factory<CcCensusContract.Interactor> { params ->
        val userType = params.values.first { it is CcUserType } as CcUserType
        val selectionsDao = params.values.first { it is CensusSelectionsDao } as CensusSelectionsDao
        CcCensusInteractor(
                ccUserType = userType,
                client = get(),
                censusDao = selectionsDao
        )
    }

    factory<CcCensusContract.Presenter> { params ->
        val userType = params.values.first { it is CcUserType } as CcUserType
        val selectionsDao = params.values.first { it is CensusSelectionsDao } as CensusSelectionsDao
        CcCensusPresenter(
                interactor = get { parametersOf(userType, selectionsDao) },
                ccUserType = userType,
                censusSelectionsDao = selectionsDao,
                schedulerRx2 = get(),
                errorHandler = get()
        )
    }

}

/**
 * The preferences and filters variants bind the same contract types, so these names are what tell
 * the two bindings apart at lookup.
 */
val QUALIFIER_CENSUS_SELECTION_PRESENTER_PREFS = named("cs_presenter_prefs")
val QUALIFIER_CENSUS_SELECTION_INTERACTOR_PREFS = named("cs_interactor_prefs")
val QUALIFIER_CENSUS_SELECTION_PRESENTER_FILTERS = named("cs_presenter_filters")
val QUALIFIER_CENSUS_SELECTION_INTERACTOR_FILTERS = named("cs_interactor_filters")

internal val censusSelectionsModule = module {

    //
    // Preferences
    //

    factory<CcCensusSelectionsContract.Interactor>(QUALIFIER_CENSUS_SELECTION_INTERACTOR_PREFS) { params ->
        val userType = params.values.first { it is CcUserType } as CcUserType
        CcCensusSelectionInteractorPreferences(
                ccUserType = userType,
                client = get()
        )
    }

    factory<CcCensusSelectionsContract.Presenter>(QUALIFIER_CENSUS_SELECTION_PRESENTER_PREFS) { params ->
        val userType = params.values.first { it is CcUserType } as CcUserType
        val selectionsDao = params.values.first { it is CensusSelectionsDao } as CensusSelectionsDao
        CcCensusSelectionsPresenterPrefs(
                interactor = get(QUALIFIER_CENSUS_SELECTION_INTERACTOR_PREFS) { parametersOf(userType) },
                censusSelectionsDao = selectionsDao,
                schedulerRx2 = get(),
                errorHandler = get()
        )
    }

    //
    // Filters
    //

    factory<CcCensusSelectionsContract.Interactor>(QUALIFIER_CENSUS_SELECTION_INTERACTOR_FILTERS) { params ->
        val userType = params.values.first { it is CcUserType } as CcUserType
        CcCensusSelectionInteractorFilter(
                ccUserType = userType,
                client = get()
        )
    }

    factory<CcCensusSelectionsContract.Presenter>(QUALIFIER_CENSUS_SELECTION_PRESENTER_FILTERS) { params ->
        val userType = params.values.first { it is CcUserType } as CcUserType
        val selectionsDao = params.values.first { it is CensusSelectionsDao } as CensusSelectionsDao
        // Arguments are positional here, in the same order as the named arguments of the
        // preferences presenter: interactor, DAO, scheduler, error handler.
        CcCensusSelectionsPresenterFilters(
                get(QUALIFIER_CENSUS_SELECTION_INTERACTOR_FILTERS) { parametersOf(userType) },
                selectionsDao,
                get(),
                get()
        )
    }

}

/**
 * Each of these modules hands its definitions to a helper that receives the module DSL receiver.
 */
internal val selectionModule = module { SelectionModule(this) }

internal val patientModule = module { PatientModule(this) }

internal val profileModule = module { ProfileModule(this) }

internal val setupModule = module { SetupModuleDefinition(this) }
