/*
 * Runs group saves for the fragment. Each save shows the view's progress, subscribes to the
 * interactor's observable through the scheduler, and on success hides progress and calls
 * onApiFinished. Failures go to OnErrorRx2 along with the view and the error handler. Each
 * subscription is handed to addDisposable, and a user list is saved and restored under
 * OUT_STATE_USERS.
 */
package com.ixlato.lib.messaging.ui.groupdetail;

import android.os.Bundle;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.messaging.model.DhGroup;
import com.ixlato.lib.messaging.model.DhSender;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class DhMessageGroupDetailPresenter extends BasePresenterRx2<DhMessageGroupDetailContract.View> implements DhMessageGroupDetailContract.Presenter {
    private static final String OUT_STATE_USERS = "out_state_users";
    private ArrayList<DhSender> mItems;
    private DhMessageGroupDetailContract.Interactor mInteractor;

    /**
     * The interactor, scheduler and error handler are injected here; newInstance supplies the
     * app's defaults.
     */
    public DhMessageGroupDetailPresenter(DhMessageGroupDetailContract.Interactor interactor,
                                         IObservableSchedulerRx2 scheduler,
                                         Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);
        mInteractor = interactor;
    }

    /**
     * Wires the API-backed interactor, the scheduler named subscribeIoObserveAndroidMain and the
     * API error handler.
     */
    public static DhMessageGroupDetailPresenter newInstance() {
        return new DhMessageGroupDetailPresenter(new DhMessageGroupDetailInteractor(),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                new DhApi2RxErrorHandler());
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Reads the list that saveState stored under the same key.
        mItems = savedInstanceState.getParcelableArrayList(OUT_STATE_USERS);
    }

    @Override
    public void saveGroup(final DhGroup group) {
        // Progress is shown before subscribing. On success it is hidden before onApiFinished,
        // which finishes the activity.
        getView().showProgress(true);
        addDisposable(mInteractor.saveGroup(group)
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<DhBaseApi2Response>() {
                               @Override
                               public void accept(DhBaseApi2Response response) {
                                   getView().showProgress(false);
                                   getView().onApiFinished();
                               }
                           },
                        new OnErrorRx2(getView(), getErrorHandler())));
    }

    @Override
    public void saveNewGroup(DhGroup group) {
        // Same flow as saveGroup, but goes through the interactor's create call, so the group
        // needs no id.
        getView().showProgress(true);
        addDisposable(mInteractor.saveNewGroup(group)
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<DhBaseApi2Response>() {
                               @Override
                               public void accept(DhBaseApi2Response response) {
                                   getView().showProgress(false);
                                   getView().onApiFinished();
                               }
                           },
                        new OnErrorRx2(getView(), getErrorHandler())));
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        // Stores the list under the key that restoreState reads back.
        outState.putParcelableArrayList(OUT_STATE_USERS, mItems);
    }
}
