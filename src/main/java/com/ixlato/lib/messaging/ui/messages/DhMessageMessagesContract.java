/*
 * Declares the MVP contract for the thread screen. The presenter takes user actions, calls the
 * interactor's Observable-returning network operations, and reports outcomes back through View
 * callbacks, since its own methods return nothing.
 */
package com.ixlato.lib.messaging.ui.messages;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.messaging.api.responses.DhMessagesApiResponse;
import com.ixlato.lib.messaging.model.IDhMessage;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.messaging.model.IDhThread;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

import java.util.List;

public class DhMessageMessagesContract {

    public interface View extends Mvp.View {

        void onThreadDeleted();

        /**
         * isFirstPage is true for a full fetch; the fragment scrolls to the top only in that case.
         */
        void onThreadFetched(String subject, List<IDhMessage> messages, IDhThread thread, boolean isFirstPage);

        void setReplyAllRecipients(List<IDhSender> recipients, IDhThread thread);
    }

    public interface Interactor {
        Observable<DhBaseApi2Response> deleteThread();

        /**
         * showProgress chooses whether the view's progress indicator is shown during the fetch.
         */
        Observable<DhMessagesApiResponse> fetchThread(final boolean showProgress);

        Observable<DhMessagesApiResponse> fetchThreadPaginated(final int page);

        /**
         * Recipients are derived from the given sender and come back to the view through
         * setReplyAllRecipients.
         */
        Observable<List<IDhSender>> getReplyAllRecipients(final IDhSender sender);

    }

    public interface Presenter extends Mvp.Presenter<View> {
        void deleteThread();

        void fetchThread(final boolean showProgress);

        void fetchThreadPaginated();

        IDhThread getThread();

        void getReplyAllRecipients();
    }
}
