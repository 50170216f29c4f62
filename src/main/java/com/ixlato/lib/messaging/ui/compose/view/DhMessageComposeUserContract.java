/*
 * Declares the three parts of the recipient search: the view sends a query to the presenter, the
 * presenter asks the interactor for matching senders, and the presenter hands the results back to
 * the view.
 */
package com.ixlato.lib.messaging.ui.compose.view;

import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

import java.util.List;

/**
 * MVP components for searching message recipients while composing a message.
 */
public class DhMessageComposeUserContract {

    public interface Interactor {
        Observable<List<IDhSender>> searchRecipients(String query);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void searchRecipients(String query);
    }

    public interface View extends Mvp.View {
        void setSearchedRecipients(List<IDhSender> recipients);
    }

}
