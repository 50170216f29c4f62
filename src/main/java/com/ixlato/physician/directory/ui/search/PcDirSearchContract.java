package com.ixlato.physician.directory.ui.search;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.physician.directory.api.responses.DirectoryGroupsResponse;
import com.ixlato.physician.directory.models.IDirectoryItem;

import io.reactivex.Observable;

import java.util.List;

/**
 * Ties together the view, presenter and interactor for directory search.
 */
public class PcDirSearchContract {

    public interface Interactor {
        /**
         * Gets items based on the query criteria.
         *
         * @param query   String query.
         * @param page    The page number.
         * @param perPage The max number of items per page.
         * @return A Observable response that contains items of {@link com.ixlato.physician.directory.models.IDirectoryItem}
         */
        Observable<DirectoryGroupsResponse> getGroups(String query, int page, int perPage);
    }

    // Inner Classes
    public interface Presenter extends Mvp.Presenter<PcDirSearchContract.View> {

        /**
         * Interface fields are implicitly static and final. Pages are numbered from 1, and the
         * first request asks for 20 items.
         */
        public int START_PAGE = 1;
        public int PAGE_SIZE = 20;

        /**
         * Get initial list of items
         */
        public void getItems();

        /**
         * Gets next page in list of items
         */
        public void getNextPage();

        /**
         * Gets search results from query
         *
         * @param query String query, if query null or empty then return default results.
         */
        public void getSearchResults(String query);
    }

    public interface View extends Mvp.View {

        /**
         * Receives the whole accumulated list, not just the newest page.
         */
        public void setItems(List<IDirectoryItem> items);
    }

}
