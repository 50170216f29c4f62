/*
 * Holds the worklist filter state (sort query and location), turns it into service requests and
 * pushes the results to the View. getWorklists fetches for the current filters, converts the
 * response into recycler items and tells the view which filter items to show. setSortFilter and
 * setLocationFilterId store a value and refetch. The last fetched item list is kept so
 * expandHeader can rebuild the visible list from the headers' expanded flags without a new
 * request. Only the sort query is written by saveState and read back by restoreState.
 */
package com.ixlato.lib.patientlist.ui.worklist;

import android.content.Context;
import android.os.Bundle;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2;
import com.ixlato.lib.patientlist.api.response.DhWorklistResponse;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class DhPatientListWorklistPresenter extends BasePresenterRx2<DhPatientListWorklistContract.View> implements DhPatientListWorklistContract.Presenter {
    private static final String OUT_STATE_SORT_QUERY = "out_state_sort_query";
    private final DhPatientListWorklistContract.Interactor interactor;

    /**
     * Same default as the fragment's mSort; it is sent with every fetch.
     */
    private String sortQuery = "alphabetical";
    /**
     * Holds the items from the last successful fetch, not the expanded result, so each
     * expandHeader call flattens from the fetched list using the headers' current flags.
     */
    private List<IDhPatientListItemInterface> worklistItems;
    private String locationId;

    public static DhPatientListWorklistPresenter newInstance(Context context) {
        // Production wiring: work is subscribed on io and results are observed on the Android main
        // thread, with the library's API error handler.
        return new DhPatientListWorklistPresenter(new DhPatientListWorklistInteractor(context), new DhApi2RxErrorHandler(), IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    public DhPatientListWorklistPresenter(DhPatientListWorklistContract.Interactor interactor, Mvp.ErrorHandler errorHandler, IObservableSchedulerRx2 scheduler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void expandHeader() {
        // When DhUtils.isEmpty reports no items yet, a new empty list is used, so the interactor
        // still gets a list to iterate and the view receives an empty result.
        if (DhUtils.isEmpty(worklistItems)) {
            worklistItems = new ArrayList<>();
        }
        // Progress is hidden again in both the success branch and the error branch.
        getView().showProgress(true);
        addDisposable(interactor.expandHeader(worklistItems).compose(getScheduler().<List<IDhPatientListItemInterface>>schedule()).subscribe(new Consumer<List<IDhPatientListItemInterface>>() {
            @Override
            public void accept(List<IDhPatientListItemInterface> items) {
                getView().setWorklist(items);
                getView().showProgress(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                getView().displayError(getErrorHandler().onError(throwable));
                getView().showProgress(false);
            }
        }));
    }

    @Override
    public void getPreloadHeaders() {
        addDisposable(interactor.getPreloadHeaders().compose(getScheduler().<List<IDhPatientListItemInterface>>schedule()).subscribe(new Consumer<List<IDhPatientListItemInterface>>() {
            @Override
            public void accept(List<IDhPatientListItemInterface> items) {
                getView().setWorklist(items);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                getView().displayError(getErrorHandler().onError(throwable));
            }
        }));
    }

    @Override
    public void getWorklists() {
        // Without a location nothing is requested; stopAllLoading ends a pull-to-refresh spinner
        // that would otherwise keep running.
        if (DhUtils.isEmpty(locationId)) {
            getView().stopAllLoading();
            return;
        }

        getView().showProgress(true);
        // Errors from the service or the conversion go to OnErrorRx2, built with the view as it is
        // at subscription time.
        addDisposable(interactor.getWorklists(sortQuery, locationId).flatMap(new Function<DhWorklistResponse, Observable<Pair<Boolean, List<IDhPatientListItemInterface>>>>() {
            @Override
            public Observable<Pair<Boolean, List<IDhPatientListItemInterface>>> apply(final DhWorklistResponse worklistResponse) {
                // The flag is always false here; the response's hasCompleted is paired with the
                // converted items so the subscriber gets both in one emission.
                return interactor.getWorklistView(worklistResponse, false).map(new Function<List<IDhPatientListItemInterface>, Pair<Boolean, List<IDhPatientListItemInterface>>>() {
                    @Override
                    public Pair<Boolean, List<IDhPatientListItemInterface>> apply(List<IDhPatientListItemInterface> items) {
                        return new Pair<>(worklistResponse.hasCompleted(), items);
                    }
                });
            }
        }).compose(getScheduler().<Pair<Boolean, List<IDhPatientListItemInterface>>>schedule()).subscribe(new Consumer<Pair<Boolean, List<IDhPatientListItemInterface>>>() {
            @Override
            public void accept(Pair<Boolean, List<IDhPatientListItemInterface>> result) {
                // Stored before the view updates so a header toggle right after uses this list.
                // setFilters runs before setWorklist so the filter items match the new response.
                worklistItems = result.getSecond();
                getView().setFilters(result.getFirst(), sortQuery);
                getView().setWorklist(worklistItems);
                getView().showProgress(false);
            }
        }, new OnErrorRx2(getView(), getErrorHandler())));
    }

    @Override
    public void restoreState(Bundle stateBundle) {
        super.restoreState(stateBundle);
        // A bundle without the key yields null, which then replaces the default sort.
        sortQuery = stateBundle.getString(OUT_STATE_SORT_QUERY);
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString(OUT_STATE_SORT_QUERY, sortQuery);
    }

    @Override
    public void setLocationFilterId(String locationId) {
        // Stored before getWorklists, which reads the field; setSortFilter follows the same order.
        this.locationId = locationId;
        getWorklists();
    }

    @Override
    public void setSortFilter(String sortQuery) {
        this.sortQuery = sortQuery;
        getWorklists();
    }
}
