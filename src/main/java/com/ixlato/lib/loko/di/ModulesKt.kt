/*
 * Registers the loko feature's objects in a Koin module: one shared DAO, API client and reverse
 * geocoder, and a new interactor or presenter on every lookup. The list, location and practice
 * presenters need a params object passed at lookup time, and the module uses it to choose or build
 * the matching interactor. The map presenter needs no params. The scheduler and error handler that
 * every presenter asks for are not declared here, so another loaded module must provide them.
 */
package com.ixlato.lib.loko.di

import androidx.room.Room
import com.ixlato.lib.loko.api.LokoApiClient
import com.ixlato.lib.loko.api.LokoApiService
import com.ixlato.lib.loko.db.LokoDao
import com.ixlato.lib.loko.db.LokoDb
import com.ixlato.lib.loko.ui.list.LokoListContract
import com.ixlato.lib.loko.ui.list.LokoListInteractor
import com.ixlato.lib.loko.ui.list.LokoListParams
import com.ixlato.lib.loko.ui.list.LokoListPresenter
import com.ixlato.lib.loko.ui.location.LokoLocationContract
import com.ixlato.lib.loko.ui.location.LokoLocationInteractor
import com.ixlato.lib.loko.ui.location.LokoLocationParams
import com.ixlato.lib.loko.ui.location.LokoLocationPresenter
import com.ixlato.lib.loko.ui.map.LokoMapContract
import com.ixlato.lib.loko.ui.map.LokoMapInteractor
import com.ixlato.lib.loko.ui.map.LokoMapPresenter
import com.ixlato.lib.loko.ui.practice.LokoPracticeContract
import com.ixlato.lib.loko.ui.practice.LokoPracticeParams
import com.ixlato.lib.loko.ui.practice.LokoPracticePresenter
import com.ixlato.lib.loko.ui.practice.LokoPraticeInteractor
import com.ixlato.lib.rx.reversegeocoder2.IReverseGeocodeObservable
import com.ixlato.lib.rx.reversegeocoder2.ReverseGeocodeObservableCreator
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

val locations4LokoModule = module {
    // Because this is single, the app builds one Room database and DAO. allowMainThreadQueries
    // lets DAO calls run on the main thread instead of Room rejecting them.
    single<LokoDao> { Room.databaseBuilder(androidContext(), LokoDb::class.java, "4-loko-database.db").allowMainThreadQueries().build().getDoa() }

    single<LokoApiService> { LokoApiClient() }

    single<IReverseGeocodeObservable> { ReverseGeocodeObservableCreator(androidContext()) }

    // These three interactors are registered under their concrete classes, not an interface, so
    // the list presenter factory below can fetch each variant by class.
    factory { LokoListInteractor.Main(get(), get()) }

    factory { LokoListInteractor.Filter(get(), get()) }

    factory { LokoListInteractor.FilterSelection(get(), get()) }

    // The interactor used by the list presenter depends on the kind of list params passed in
    factory<LokoListContract.Presenter> { params ->
        val listParams: LokoListParams = params.values.first { it is LokoListParams } as LokoListParams
        // first throws NoSuchElementException if no LokoListParams was passed. The when is the
        // factory's result, so every params kind must map to a presenter.
        when (listParams) {
            is LokoListParams.Main -> {
                // A null qualifier and null parameters select the unnamed factory above. For
                // example, LokoListParams.Main yields a presenter over a LokoListInteractor.Main.
                val interactor: LokoListContract.Interactor = get(LokoListInteractor.Main::class, null, null)
                LokoListPresenter(interactor = interactor, schedulerRx2 = get(), errorHandler = get())
            }
            is LokoListParams.PracticeFilter -> {
                val interactor: LokoListContract.Interactor = get(LokoListInteractor.Filter::class, null, null)
                LokoListPresenter(interactor = interactor, schedulerRx2 = get(), errorHandler = get())
            }
            is LokoListParams.PracticeTypeSelection -> {
                val interactor: LokoListContract.Interactor = get(LokoListInteractor.FilterSelection::class, null, null)
                LokoListPresenter(interactor = interactor, schedulerRx2 = get(), errorHandler = get())
            }
        }
    }

    factory<LokoMapContract.Interactor> { LokoMapInteractor(get(), get()) }

    // get() for the interactor resolves to the LokoMapContract.Interactor binding just above.
    factory<LokoMapContract.Presenter> {
        LokoMapPresenter(interactor = get(), schedulerRx2 = get(), errorHandler = get())
    }

    // A LokoLocationParams must be among the lookup parameters, or first throws when the
    // interactor is requested.
    factory<LokoLocationContract.Interactor> { params ->
        val locationParams: LokoLocationParams = params.values.first { it is LokoLocationParams } as LokoLocationParams
        LokoLocationInteractor(locationParams, get())
    }

    // The presenter's own params are forwarded, so its interactor is built from the same
    // LokoLocationParams object.
    factory<LokoLocationContract.Presenter> { params ->
        LokoLocationPresenter(interactor = get(parameters = { parametersOf(params.values.first { it is LokoLocationParams }) }), schedulerRx2 = get(), errorHandler = get())
    }

    factory<LokoPracticeContract.Interactor> { params ->
        val practiceParams: LokoPracticeParams = params.values.first { it is LokoPracticeParams } as LokoPracticeParams
        // The practice interactor takes the params plus two resolved dependencies, and it fails
        // the same way as the location interactor if the params are missing.
        LokoPraticeInteractor(practiceParams, get(), get())
    }

    factory<LokoPracticeContract.Presenter> { params ->
        val practiceParams: LokoPracticeParams = params.values.first { it is LokoPracticeParams } as LokoPracticeParams
        // The params are wrapped again with parametersOf so the interactor factory above finds
        // them.
        LokoPracticePresenter(interactor = get(parameters = { parametersOf(practiceParams) }), schedulerRx2 = get(), errorHandler = get())
    }
}
