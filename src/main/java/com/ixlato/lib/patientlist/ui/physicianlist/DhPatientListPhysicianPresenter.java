/*
 * Loads and searches physicians for the view, running interactor calls through the injected
 * scheduler and turning failures into messages through the error handler. Both operations share
 * one request counter: each call takes the next number, and a response or error is applied only if
 * no later call has started since, so list, progress and error updates follow the newest request.
 */
package com.ixlato.lib.patientlist.ui.physicianlist;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.List;

public class DhPatientListPhysicianPresenter extends BasePresenterRx2<DhPatientListPhysicianContract.View>
        implements DhPatientListPhysicianContract.Presenter {

    private final DhPatientListPhysicianContract.Interactor interactor;

    /**
     * Incremented by both getPhysicians and searchPhysicians, so a full-list reload also
     * supersedes a search in flight: search "smi" takes id 3, clearing the box calls getPhysicians
     * with id 4, and the late search response sees 3 != 4 and is dropped.
     */
    private int searchRequestId;

    public DhPatientListPhysicianPresenter(DhPatientListPhysicianContract.Interactor interactor,
                                    Mvp.ErrorHandler errorHandler, IObservableSchedulerRx2 schedule) {

        super(schedule, errorHandler);
        this.interactor = interactor;
    }

    /**
     * Default wiring used by the fragment: the real interactor, the API error handler and the
     * scheduler from subscribeIoObserveAndroidMain.
     */
    public static DhPatientListPhysicianPresenter newInstance() {
        return new DhPatientListPhysicianPresenter(
                new DhPatientListPhysicianInteractor(),
                new DhApi2RxErrorHandler(), IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    @Override
    public void getPhysicians() {
        getView().showProgressBar(true);
        final int requestId = ++searchRequestId;
        // Superseded requests are not disposed here; they run to completion and are ignored by the
        // id check, so only the newest request's outcome hides the progress bar.
        addDisposable(interactor.getPhysicians().compose(getScheduler().schedule())
                .subscribe(new Consumer<List<IDhPatientListItemInterface>>() {
                    @Override
                    public void accept(List<IDhPatientListItemInterface> list) {
                        if (requestId != searchRequestId) {
                            return;
                        }
                        getView().setPhysicians(list);
                        getView().showProgressBar(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (requestId != searchRequestId) {
                            return;
                        }
                        getView().displayError(getErrorHandler().onError(throwable));
                        getView().showProgressBar(false);
                    }
                }));
    }

    @Override
    public void searchPhysicians(String search) {
        getView().showProgressBar(true);
        // A newer search does not cancel an earlier one. Only the latest search's response is
        // applied; responses of earlier searches are ignored.
        final int requestId = ++searchRequestId;
        addDisposable(interactor.searchPhysicians(search).compose(getScheduler().schedule())
                .subscribe(new Consumer<List<IDhPatientListItemInterface>>() {
                    @Override
                    public void accept(List<IDhPatientListItemInterface> list) {
                        if (requestId != searchRequestId) {
                            return;
                        }
                        getView().showProgressBar(false);
                        getView().setPhysicians(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (requestId != searchRequestId) {
                            return;
                        }
                        getView().showProgressBar(false);
                        getView().displayError(getErrorHandler().onError(throwable));
                    }
                }));
    }
}
