package com.ixlato.lib.patientlist.ui.worklist;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.patientlist.api.response.DhWorklistResponse;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

import io.reactivex.Observable;

import java.util.List;

/**
 * Groups the view, presenter and interactor roles of the worklist screen.
 */
public class DhPatientListWorklistContract {
    public interface View extends Mvp.View {
        /**
         * Setting whole Worklist
         */
        void setWorklist(List<IDhPatientListItemInterface> worklist);

        /**
         * Stopping loader and spinner
         */
        void stopAllLoading();

        /**
         * Setting filter values
         */
        void setFilters(boolean hasCompleted, String sortQuery);
    }

    /**
     * Changing the sort or location filter is expected to trigger a reload of the worklist.
     */
    public interface Presenter extends Mvp.Presenter<View> {

        /**
         * Getting worklist sections
         */
        void getWorklists();

        /**
         * Setting headers on recycler while load is in progress
         */
        void getPreloadHeaders();

        /**
         * Expanding select header item
         */
        void expandHeader();

        /**
         * Setting sort filter
         */
        void setSortFilter(String sortQuery);

        /**
         * Setting locationId filter
         */
        void setLocationFilterId(String locationId);
    }

    /**
     * Every method returns an Observable; the presenter decides which threads it subscribes and
     * observes on.
     */
    public interface Interactor {

        /**
         * Getting worklist sections
         */
        Observable<DhWorklistResponse> getWorklists(String sortQuery, String currentLocationId);

        /**
         * Loading headers items
         */
        Observable<List<IDhPatientListItemInterface>> getPreloadHeaders();

        /**
         * Turning DhWorklistResponse into recyclerView items representation
         */
        Observable<List<IDhPatientListItemInterface>> getWorklistView(DhWorklistResponse dhWorklistResponse, boolean showAlreadyEncountered);

        /**
         * Expanding or collapsing header item
         */
        Observable<List<IDhPatientListItemInterface>> expandHeader(List<IDhPatientListItemInterface> worklistItems);
    }
}
