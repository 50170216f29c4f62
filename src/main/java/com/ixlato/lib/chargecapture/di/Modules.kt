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
import com.ixlato.lib.chargecapture.ui.patient.CcPatientContract
import com.ixlato.lib.chargecapture.ui.patient.CcPatientIdContract
import com.ixlato.lib.chargecapture.ui.profile.CcProfileContract
import com.ixlato.lib.chargecapture.ui.selection.CcSelectionContract
import com.ixlato.lib.chargecapture.ui.setup.CcSetupContract
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryContract
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryInteractor
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryPresenter
import org.koin.core.KoinApplication
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

// Loads every charge capture module into a Koin application.
val chargeCaptureModules: KoinApplication.() -> Unit = {
    modules(
            listOf(
                    apiModule,
                    censusModule,
                    censusSelectionsModule,
                    selectionModule,
                    patientModule,
                    profileModule,
                    setupModule,
                    summaryModule
            )
    )
}

internal val apiModule = module {

    // One client instance is shared by every interactor in the application.
    single<IChargeCaptureClient> { ChargeCaptureClient() }

}

internal val censusModule = module {

    // A factory builds a new interactor on each resolution, so presenters never share one.
    factory<CcCensusContract.Interactor> { params ->
        val userType = params.values.first { it is CcUserType } as CcUserType
        val selectionsDao = params.values.first { it is CensusSelectionsDao } as CensusSelectionsDao
        CcCensusInteractor(
                ccUserType = userType,
                ccClient = get(),
                selectionsDao = selectionsDao
        )
    }

    factory<CcCensusContract.Presenter> { params ->
        val userType = params.values.first { it is CcUserType } as CcUserType
        val selectionsDao = params.values.first { it is CensusSelectionsDao } as CensusSelectionsDao
        CcCensusPresenter(
                interactor = get { parametersOf(userType, selectionsDao) },
                ccUserType = userType,
                selectionsDao = selectionsDao,
                rx = get(),
                errorHandler = get()
        )
    }

}

/**
 * Two bindings share the Interactor and Presenter types, so a get() must name one of these
 * qualifiers to pick the preferences or the filter variant.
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
                ccClient = get()
        )
    }

    factory<CcCensusSelectionsContract.Presenter>(QUALIFIER_CENSUS_SELECTION_PRESENTER_PREFS) { params ->
        val userType = params.values.first { it is CcUserType } as CcUserType
        val selectionsDao = params.values.first { it is CensusSelectionsDao } as CensusSelectionsDao
        CcCensusSelectionsPresenterPrefs(
                interactor = get(QUALIFIER_CENSUS_SELECTION_INTERACTOR_PREFS) { parametersOf(userType) },
                selectionsDao = selectionsDao,
                rx = get(),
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
                ccClient = get()
        )
    }

    factory<CcCensusSelectionsContract.Presenter>(QUALIFIER_CENSUS_SELECTION_PRESENTER_FILTERS) { params ->
        CensusSelectionsPresenterFiltersDefinition.invoke(this, params)
    }

}

internal val selectionModule = module {

    factory<CcSelectionContract.Presenter> { params ->

        val interactor = get<CcSelectionContract.Interactor> {
            // The same user type and DAO the presenter received are forwarded to its interactor.
            parametersOf(params.getFistUserType(), params.getFistSelectionsDao())
        }

        CcSelectionPresenterDefinition.invoke(
                this,
                params,
                interactor
        )
    }

}

internal val patientModule = module {

    factory<CcPatientContract.Interactor> { params ->
        CcPatientInteractorDefinition.invoke(this, params)
    }

    factory<CcPatientContract.Presenter> { params ->

        val interactor: CcPatientContract.Interactor = get {
            // Only the user type reaches the patient interactor; the other presenter parameters go
            // to the presenter definition.
            parametersOf(params.getFistUserType())
        }

        CcPatientPresenterDefinition.invoke(this, params, interactor)
    }

    factory<CcPatientIdContract.Interactor> { params ->
        CcPatientIdInteractorDefinition.invoke(
                this,
                params
        )
    }

    factory<CcPatientIdContract.Presenter> { params ->

        val interactor = get<CcPatientIdContract.Interactor>()

        CcPatientIdPresenterDefinition.invoke(
                this,
                params,
                interactor
        )
    }

}

internal val profileModule = module {

    factory<CcProfileContract.Interactor> { params ->

        CcProfileInteractorDefinition.invoke(
                this,
                params
        )

    }

    factory<CcProfileContract.Presenter> { params ->

        val interactor: CcProfileContract.Interactor = get {
            // Only the profile is forwarded to the profile interactor.
            parametersOf(params.getFistProfile())
        }

        CcProfilePresenterDefinition.invoke(
                this,
                params,
                interactor
        )
    }

}

internal val setupModule = module {

    factory<CcSetupContract.Interactor> { params ->

        CcSetupInteractorDefinition.invoke(this)

    }

    factory<CcSetupContract.Presenter> { params ->

        val interactor: CcSetupContract.Interactor = get()

        CcSetupPresenterDefinition.invoke(
                this,
                params,
                interactor
        )
    }

}

internal val summaryModule = module {

    factory<CcSummaryContract.Interactor> { (selectionsDao: CensusSelectionsDao) ->
        CcSummaryInteractor(
                ccClient = get(),
                selectionsDao = selectionsDao
        )
    }

    factory<CcSummaryContract.Presenter> { params ->

        CcSummaryPresenter(
                interactor = get { parametersOf(params.getFistSelectionsDao()) },
                selectionsDao = params.getFistSelectionsDao(),
                rx = get(),
                errorHandler = get()
        )
    }

}
