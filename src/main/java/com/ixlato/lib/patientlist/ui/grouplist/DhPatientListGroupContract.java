package com.ixlato.lib.patientlist.ui.grouplist;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.patientlist.api.response.DhGroupWorklistResponse;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

import io.reactivex.Observable;

import java.util.List;

/**
 * Interface for the group patient list. This is used so that the View, Presenter, and Interactor
 * are <b>all</b> linked and easy to see.
 */
public class DhPatientListGroupContract {

    /**
     * View interface for the group list fragment
     */
    public interface View extends Mvp.View {

        /**
         * showCheckDiff carries the response's completed flag; sort is the presenter's current
         * sort query, used to reselect a filter once the items are rebuilt.
         */
        void setFilters(boolean showCheckDiff, String sort);

        void setWorklists(List<IDhPatientListItemInterface> worklists);

        /**
         * Stops any loading indicators, such as the SwipeRefreshLayout and progress bar in the
         * app bar.
         */
        public void stopAllLoading();

    }

    /**
     * Presenter interface for the group list fragment.
     */
    public interface Presenter extends Mvp.Presenter<DhPatientListGroupContract.View> {

        /**
         * Get a new worklist and send to the view
         */
        void getWorklist();

        /**
         * Set the locationid for the following call (called likely from event bus).
         */
        void setLocationFilterId(String locationId);

        /**
         * Set the sorting query for the worklist call.
         */
        void setSortFilter(String filter);

    }

    /**
     * Interactor interface for the group list fragment.
     */
    public interface Interactor {

        /**
         * Get the group worklist for the given sort and location.
         */
        Observable<DhGroupWorklistResponse> getWorklist(String sort, String locationId);

        /**
         * Turns a fetched worklist response into the recycler items the view shows; showCompleted
         * is passed through to the response's own conversion.
         */
        Observable<List<IDhPatientListItemInterface>> getWorklistView(DhGroupWorklistResponse response, boolean showCompleted);

    }
}
