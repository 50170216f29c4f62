/*
 * Defines the compose screen's MVP contract. The interactor sends forward, new and reply messages,
 * each as an Observable of Boolean. The presenter adds thread fetching, and the view extends the
 * thread messages view with a sent callback and a send-progress toggle.
 */
package com.ixlato.lib.messaging.ui.compose;

import com.ixlato.lib.messaging.model.DhMessageSender;
import com.ixlato.lib.messaging.ui.messages.DhMessageMessagesContract;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DhMessageComposeContract {

    public interface Interactor {
        Observable<Boolean> sendMessageForward(DhMessageSender sender);

        Observable<Boolean> sendMessageNew(DhMessageSender sender);

        Observable<Boolean> sendMessageReply(DhMessageSender sender);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void fetchThread(boolean isRefresh);

        void fetchThreadPaginated();

        void sendMessageForward(DhMessageSender sender);

        void sendMessageNew(DhMessageSender sender);

        void sendMessageReply(DhMessageSender sender);
    }

    public interface View extends DhMessageMessagesContract.View {
        /**
         * Source-only int codes; DhMessageComposeActivity passes them as an intent extra and
         * compares them to choose the controller.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface Action {
            int NEW_MESSAGE = 10;
            int FORWARD = 20;
            int REPLY = 30;
            int REPLY_ALL = 40;
        }

        void onMessageSent();

        void showProgressSendMessage(boolean isLoading);
    }

}
