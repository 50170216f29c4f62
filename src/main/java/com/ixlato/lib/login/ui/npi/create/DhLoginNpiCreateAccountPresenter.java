/*
 * Runs account creation for the attached view: it shows progress, subscribes to the interactor's
 * Observable through the base class scheduler and reports either the created user or a handled
 * error message back to the view. The subscription is registered with addDisposable, and progress
 * is turned off on both the success and the error path.
 */
package com.ixlato.lib.login.ui.npi.create;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.login.model.DhLoginUser;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class DhLoginNpiCreateAccountPresenter extends BasePresenterRx2<DhLoginNpiCreateAccountContract.View>
        implements DhLoginNpiCreateAccountContract.Presenter {

    private DhLoginNpiCreateAccountContract.Interactor interactor;

    /**
     * Constructor
     *
     * @param scheduler
     * @param errorHandler
     * @param interactor
     */
    public DhLoginNpiCreateAccountPresenter(
            IObservableSchedulerRx2 scheduler,
            Mvp.ErrorHandler errorHandler,
            DhLoginNpiCreateAccountContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    public static DhLoginNpiCreateAccountPresenter newInstance() {
        return new DhLoginNpiCreateAccountPresenter(
                IObservableSchedulerRx2.subscribeComputationObserveAndroidMain(),
                new DhApi2RxErrorHandler(),
                new DhLoginNpiCreateAccountInteractor());
    }

    @Override
    public void createAccount(String npiNumber, String email, String password, String verifyPassword) {
        getView().showProgress(true);
        // Registers the subscription with the base presenter's disposables.
        addDisposable(interactor.createAccount(npiNumber, email, password, verifyPassword)
                .compose(getScheduler().<DhLoginUser>schedule())
                .subscribe(new Consumer<DhLoginUser>() {
                               @Override
                               public void accept(DhLoginUser user) {
                                   // The created user is handed to the view before progress is
                                   // hidden.
                                   getView().onAccountCreated(user);
                                   getView().showProgress(false);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                // The error handler turns the Throwable into a message string for
                                // the view; progress is then hidden just as on success.
                                getView().displayError(getErrorHandler().onError(error));
                                getView().showProgress(false);
                            }
                        }
                ));
    }
}
