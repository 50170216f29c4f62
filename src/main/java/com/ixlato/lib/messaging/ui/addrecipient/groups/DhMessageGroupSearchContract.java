package com.ixlato.lib.messaging.ui.addrecipient.groups;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.messaging.model.IDhGroup;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

/**
 * provider for group search, contains mvp class contracts
 */
public class DhMessageGroupSearchContract
{
    /**
     * View interface for displaying groups
     */
    public interface View extends Mvp.View
    {
        /**
         * ui presenting list
         * @param items of group, could be a result of something like a search query
         */
        void setGroups(List<IDhGroup> items);
    }

    /**
     * presenter interface for view
     */
    public interface Presenter extends Mvp.Presenter<View>
    {
        /**
         * load groups
         * @param showProgress event
         */
        void getGroups(boolean showProgress);

        /**
         * performs a search on group data
         * @param query string to search
         */
        void searchGroups(String query);

        /**
         * if item was selected update list of senders on memory
         * @param item group item
         */
        void updateSelectedSenders(IDhGroup item);

        /**
         * get list of selected senders
         * @return set of senders
         */
        Set<IDhSender> getSelectedSenders();

        /**
         * set list of senders, used if they come from a widget while opening view.
         * @param selectedSenders selcted items
         */
        void setSelectedSenders(Set<IDhSender> selectedSenders);

        /**
         * Delete group
         * @param groupId group id to delete
         */
        void deleteGroup(String groupId, int position);
    }

    /**
     * Interactor interface, simple web service requests
     */
    public interface Interactor {
        /**
         * Get groups
         * @return group list retrieved group list from api response
         */
        Observable<List<IDhGroup>> fetchGroups();

        /**
         * Search groups.
         * @param query search string to find group in api
         * @return group list retrieved group list from api response
         */
        Observable<List<IDhGroup>> searchGroups(String query);

        /**
         * Delete group
         * @param groupId group id
         * @return success or fail group was deleted
         */
        Observable<DhBaseApi2Response> deleteGroup(String groupId);
    }
}
