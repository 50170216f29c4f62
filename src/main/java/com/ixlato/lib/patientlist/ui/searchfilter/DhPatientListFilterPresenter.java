/*
 * Coordinates the filter screen between the interactor and the view. It loads the location list
 * once, caches it in the locations field, keeps it across recreation through saveState and
 * restoreState, and signals setupFinished when the list is ready. getSearchFilterView reads that
 * cache, so it is meant to run after setupFinished. Each subscription is registered with
 * addDisposable and runs through the scheduler given by newInstance.
 */
package com.ixlato.lib.patientlist.ui.searchfilter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.patientlist.model.DhFilter;
import com.ixlato.lib.patientlist.model.DhLocation;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListFilterPresenter extends BasePresenterRx2<DhPatientListFilterContract.View> implements DhPatientListFilterContract.Presenter {
    private static final String OUT_STATE_LOCATIONS = "out_state_locations";
    private final DhPatientListFilterContract.Interactor interactor;
    private List<DhLocation> locations;

    public DhPatientListFilterPresenter(DhPatientListFilterContract.Interactor interactor,
                                        Mvp.ErrorHandler errorHandler,
                                        IObservableSchedulerRx2 scheduler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void getLocations() {
        // A cached list, from an earlier call or from restoreState, skips the request and goes
        // straight to setupFinished.
        if (DhUtils.isEmpty(locations)) {
            getView().showProgress(true);
            addDisposable(interactor.getLocations()
                    .compose(getScheduler().<List<DhLocation>>schedule())
                    .subscribe(new Consumer<List<DhLocation>>() {
                        @Override
                        public void accept(List<DhLocation> dhLocations) {
                            // Stored before setupFinished because the view answers that call with
                            // getSearchFilterView, which reads this field.
                            locations = dhLocations;
                            getView().setupFinished();
                            getView().showProgress(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // The error handler turns the throwable into a message for the view;
                            // progress is turned off on both the success and the error path.
                            getView().displayError(getErrorHandler().onError(throwable));
                            getView().showProgress(false);
                        }
                    }));
        } else {
            getView().setupFinished();
        }
    }

    @Override
    public void getSearchFilterView(DhFilter filter) {
        addDisposable(interactor.getSearchFilterView(locations, filter)
                .compose(getScheduler().<List<IDhPatientListItemInterface>>schedule())
                .subscribe(new Consumer<List<IDhPatientListItemInterface>>() {
                    @Override
                    public void accept(List<IDhPatientListItemInterface> filterItems) {
                        getView().setSearchFilterView(filterItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        getView().displayError(getErrorHandler().onError(throwable));
                    }
                }));
    }

    @Override
    public void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        // Null when saveState had no locations to store under this key.
        locations = savedState.getParcelableArrayList(OUT_STATE_LOCATIONS);
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        if (locations != null) {
            // Copied into an ArrayList of Parcelable, the type putParcelableArrayList accepts,
            // which requires DhLocation to be Parcelable.
            state.putParcelableArrayList(OUT_STATE_LOCATIONS, new ArrayList<Parcelable>(locations));
        }
    }

    public static DhPatientListFilterPresenter newInstance(Context context) {
        // Wires the real interactor, the API error handler and a scheduler named for subscribing
        // on I/O and observing on the Android main thread.
        return new DhPatientListFilterPresenter(new DhPatientListFilterInteractor(context),
                        new DhApi2RxErrorHandler(), IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }
}
