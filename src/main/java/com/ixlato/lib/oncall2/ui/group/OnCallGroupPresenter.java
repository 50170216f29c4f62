/*
 * Loads an on-call group and the users that can be messaged, then pushes the results to the view.
 * Each public method first shows progress and asks the interactor for an Observable. It runs that
 * Observable through the scheduler's schedule() transformer and subscribes. On success the data
 * goes to the view; on error the throwable becomes a message through the error handler. Both paths
 * end by hiding progress, and every subscription is handed to addDisposable on the base presenter.
 */
package com.ixlato.lib.oncall2.ui.group;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.oncall2.models.OnCallUser;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.List;

public class OnCallGroupPresenter extends BasePresenterRx2<OnCallGroupContract.View> implements OnCallGroupContract.Presenter {
    private final OnCallGroupContract.Interactor interactor;

    public OnCallGroupPresenter(IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler, OnCallGroupContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    /**
     * Builds a presenter with the subscribeIoObserveAndroidMain scheduler, a DhApi2RxErrorHandler
     * and an interactor bound to the given group id.
     */
    public static OnCallGroupPresenter newInstance(String groupId) {
        return new OnCallGroupPresenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), new DhApi2RxErrorHandler(), new OnCallGroupInteractor(groupId));
    }

    @Override
    public void getGroup() {
        getView().showProgress(true);
        addDisposable(interactor.getGroup().compose(getScheduler().<OnCallGroupContract.ViewModel>schedule()).subscribe(new Consumer<OnCallGroupContract.ViewModel>() {
            @Override
            public void accept(OnCallGroupContract.ViewModel viewModel) {
                // Progress is hidden only after the view has the data, so the list is filled
                // before the indicator goes away.
                getView().setGroup(viewModel.getItems(), viewModel.getName(), viewModel.hasUsersAvailable());

                getView().showProgress(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // The error handler maps the throwable to the text the view shows, and progress is
                // still cleared afterwards so the indicator does not stay on after a failure.
                getView().displayError(getErrorHandler().onError(throwable));

                getView().showProgress(false);
            }
        }));
    }

    @Override
    public void getUsersToMessage() {
        getView().showProgress(true);
        addDisposable(interactor.getUsersToMessage().compose(getScheduler().<List<OnCallUser>>schedule()).subscribe(new Consumer<List<OnCallUser>>() {
            @Override
            public void accept(List<OnCallUser> onCallUsers) {
                getView().setUsersToMessage(onCallUsers);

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
}
