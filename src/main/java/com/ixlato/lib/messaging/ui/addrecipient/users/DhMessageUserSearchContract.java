/*
 * Declares the contract for the user search screen: the interactor fetches senders for a query at
 * a given offset, the presenter starts a search or loads further pages and reports its current
 * query, and the view receives each fetched list.
 */
package com.ixlato.lib.messaging.ui.addrecipient.users;

import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

import java.util.List;

public class DhMessageUserSearchContract {

    public interface Interactor {

        Observable<List<IDhSender>> fetchSearch(String query, int offset);

    }

    public interface Presenter extends Mvp.Presenter<DhMessageUserSearchContract.View> {

        void fetchSearch(String query);

        /**
         * Takes no query or offset, unlike fetchSearch, whose query getQuery reports.
         */
        void fetchPaginatedItems();

        String getQuery();

    }

    public interface View extends Mvp.View {

        void onSearchItemsFetched(List<IDhSender> senderList);

    }
}
