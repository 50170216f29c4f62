/*
 * Drives the compose screen by pairing its own send operations with an inner messages presenter
 * that shows the thread. Attach, detach, save and restore are forwarded to the inner presenter
 * after this presenter's own handling, and thread fetching is delegated to it. Each send shows the
 * send-progress view, runs through the shared scheduler, and ends in MessageSentSubscriber, which
 * reports success or an error and hides the progress.
 */
package com.ixlato.lib.messaging.ui.compose;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.messaging.model.DhMessageSender;
import com.ixlato.lib.messaging.ui.messages.DhMessageMessagesContract;
import com.ixlato.lib.messaging.ui.messages.DhMessageMessagesInteractor;
import com.ixlato.lib.messaging.ui.messages.DhMessageMessagesPresenter;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rx.reversegeocoder2.ReverseGeocodeObservableCreator;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.observers.DisposableObserver;

public class DhMessageComposePresenter extends BasePresenterRx2<DhMessageComposeContract.View>
        implements DhMessageComposeContract.Presenter {

    private final DhMessageComposeContract.Interactor mComposeInteractor;
    private final DhMessageMessagesContract.Presenter mMessagesPresenter;

    public DhMessageComposePresenter(@NonNull DhMessageComposeContract.Interactor composeInteractor,
                              @NonNull DhMessageMessagesContract.Presenter messagesPresenter,
                              Mvp.ErrorHandler errorHandler,
                              @NonNull IObservableSchedulerRx2 scheduler) {
        super(scheduler, errorHandler);

        mComposeInteractor = composeInteractor;
        mMessagesPresenter = messagesPresenter;
    }

    /**
     * Wires one error handler and one scheduler (subscribe on io, observe on Android main) into
     * both presenters. A null threadId reaches the compose interactor as is, but becomes an empty
     * string for the messages interactor.
     */
    public static DhMessageComposePresenter newInstance(@NonNull Context context,
                                                 @Nullable String threadId) {

        DhApi2RxErrorHandler apiErrorHandler = new DhApi2RxErrorHandler();
        IObservableSchedulerRx2 scheduler = IObservableSchedulerRx2.subscribeIoObserveAndroidMain();
        DhMessageComposeContract.Interactor composeInteractor = new DhMessageComposeInteractor(
                new ReverseGeocodeObservableCreator(context), threadId);

        DhMessageMessagesInteractor messagesInteractor = new DhMessageMessagesInteractor(
                threadId == null ? "" : threadId);

        DhMessageMessagesContract.Presenter messagesPresenter =
                new DhMessageMessagesPresenter(messagesInteractor, true, scheduler, apiErrorHandler);

        return new DhMessageComposePresenter(composeInteractor, messagesPresenter, apiErrorHandler, scheduler);
    }

    @Override
    public void attachView(@NonNull DhMessageComposeContract.View view) {
        // Both presenters hold the same view, so thread display and send feedback reach one
        // screen.
        super.attachView(view);

        mMessagesPresenter.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();

        mMessagesPresenter.detachView();
    }

    @Override
    public void fetchThread(boolean pullToRefresh) {
        mMessagesPresenter.fetchThread(pullToRefresh);
    }

    @Override
    public void fetchThreadPaginated() {
        mMessagesPresenter.fetchThreadPaginated();
    }

    @Override
    public void restoreState(@NonNull Bundle savedState) {
        // Both presenters share one Bundle, so their saved keys must not collide.
        super.restoreState(savedState);

        mMessagesPresenter.restoreState(savedState);
    }

    @Override
    public void saveState(@NonNull Bundle outState) {
        super.saveState(outState);

        mMessagesPresenter.saveState(outState);
    }

    @Override
    public void sendMessageForward(DhMessageSender sender) {
        // Progress is shown before subscribing; MessageSentSubscriber hides it on a result or on
        // an error.
        getView().showProgressSendMessage(true);

        // Held by the base presenter through addDisposable; forward and reply follow the same
        // pattern.
        addDisposable(mComposeInteractor.sendMessageForward(sender)
                .compose(getScheduler().schedule())
                .subscribeWith(new MessageSentSubscriber()));
    }

    @Override
    public void sendMessageNew(DhMessageSender sender) {
        getView().showProgressSendMessage(true);

        addDisposable(mComposeInteractor.sendMessageNew(sender)
            .compose(getScheduler().schedule())
            .subscribeWith(new MessageSentSubscriber()));
    }

    @Override
    public void sendMessageReply(DhMessageSender sender) {
        getView().showProgressSendMessage(true);

        addDisposable(mComposeInteractor.sendMessageReply(sender)
                .compose(getScheduler().schedule())
                .subscribeWith(new MessageSentSubscriber()));
    }

    /**
     * onNext ignores the Boolean's value, so a false emission is also reported as sent; onComplete
     * adds nothing.
     */
    private class MessageSentSubscriber extends DisposableObserver<Boolean> {
        @Override
        public void onError(@NonNull Throwable e) {
            // The error handler turns the throwable into display text before the progress view is
            // hidden.
            getView().displayError(getErrorHandler().onError(e));
            getView().showProgressSendMessage(false);
        }

        @Override
        public void onNext(@NonNull Boolean isSent) {
            getView().onMessageSent();
            getView().showProgressSendMessage(false);
        }

        @Override
        public void onComplete() {
        }
    }
}
