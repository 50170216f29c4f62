/*
 * Loads the group worklist for a stored location and sort, turns the response into recycler items,
 * and sends filter settings and items to the view. Each setter stores its value and reloads at
 * once. Nothing is requested until a non-empty location has been set. Only the sort is kept
 * through saveState and restoreState.
 */
package com.ixlato.lib.patientlist.ui.grouplist;

import android.content.Context;
import android.os.Bundle;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2;
import com.ixlato.lib.patientlist.api.response.DhGroupWorklistResponse;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import kotlin.Pair;

/**
 * The group list presenter that loads the worklist through the interactor and hands the items
 * that the recyclerview can display to the view.
 */
public class DhPatientListGroupPresenter extends BasePresenterRx2<DhPatientListGroupContract.View> implements DhPatientListGroupContract.Presenter {

    private static final String OUT_STATE_SORT_QUERY = "out_state_sort_query";

    private final DhPatientListGroupContract.Interactor interactor;

    /**
     * Null until setLocationFilterId is called and not saved in state, so after a restore nothing
     * loads until a new location arrives.
     */
    private String locationId;
    /**
     * Uses the same default as the fragment's mSort, and is pushed back to the view after each
     * successful load.
     */
    private String sortQuery = "alphabetical";

    public DhPatientListGroupPresenter(DhPatientListGroupContract.Interactor interactor,
                                       Mvp.ErrorHandler errorHandler, IObservableSchedulerRx2 rx2) {
        super(rx2, errorHandler);
        this.interactor = interactor;
    }

    public static DhPatientListGroupPresenter newInstance(Context context) {
        // The scheduler built here is applied to the load chain through compose in getWorklist.
        return new DhPatientListGroupPresenter(new DhPatientListGroupInteractor(context),
                new DhApi2RxErrorHandler(), IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    @Override
    public void getWorklist() {
        // Check if a proper locationid has ever been set before starting things off
        if(DhUtils.isEmpty(locationId)){
            // Stops the indicators so a swipe refresh does not spin when there is no location yet.
            getView().stopAllLoading();
            return;
        }

        getView().showProgress(true);
        // The subscription goes to addDisposable, which ties it to the presenter's lifetime.
        addDisposable(interactor.getWorklist(sortQuery, locationId)
                .flatMap(new Function<DhGroupWorklistResponse, Observable<Pair<Boolean, List<IDhPatientListItemInterface>>>>() {
                    @Override
                    public Observable<Pair<Boolean, List<IDhPatientListItemInterface>>> apply(final DhGroupWorklistResponse response) {
                        // The item list is always requested with showCompleted false; whether the
                        // response has completed entries travels beside it in the Pair.
                        return interactor.getWorklistView(response, false)
                                .map(new Function<List<IDhPatientListItemInterface>, Pair<Boolean, List<IDhPatientListItemInterface>>>() {
                                    @Override
                                    public Pair<Boolean, List<IDhPatientListItemInterface>> apply(List<IDhPatientListItemInterface> listItems) {
                                        // The first value is response.hasCompleted() and the
                                        // second is the built items, so one emission carries both
                                        // values the view needs.
                                        return new Pair<Boolean, List<IDhPatientListItemInterface>>(
                                                response.hasCompleted(), listItems);
                                    }
                                });
                    }
                })
                .compose(getScheduler().<Pair<Boolean, List<IDhPatientListItemInterface>>>schedule())
                .subscribe(new Consumer<Pair<Boolean, List<IDhPatientListItemInterface>>>() {
                    @Override
                    public void accept(Pair<Boolean, List<IDhPatientListItemInterface>> pair) {
                        // Configure the view for our completed pats
                        getView().setFilters(pair.getFirst(), sortQuery);

                        // Add the items in
                        getView().setWorklists(pair.getSecond());
                        // setWorklists has already called stopAllLoading, so this hides the bar
                        // again.
                        getView().showProgress(false);
                    }
                }, new OnErrorRx2(getView(), getErrorHandler())));
    }

    @Override
    public void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        // Reads back the sort written by saveState under the same key.
        sortQuery = savedState.getString(OUT_STATE_SORT_QUERY);
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString(OUT_STATE_SORT_QUERY, sortQuery);
    }

    @Override
    public void setLocationFilterId(String locationId) {
        this.locationId = locationId;
        // Reloads at once with the new location and the current sort.
        getWorklist();
    }

    @Override
    public void setSortFilter(String filter) {
        this.sortQuery = filter;
        // Reloads with the new sort; if no location is set yet, this only stops the loading
        // indicators.
        getWorklist();
    }
}
