package com.ixlato.lib.oncall2.ui.who;

import android.os.Bundle;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.oncall2.models.OnCallGroup;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the on-call group list. It caches the full list and each search result in memory
 * and carries both across a saved Bundle, so that repeated or restored queries skip the network.
 */
public class OnCallWhoIsPresenter extends BasePresenterRx2<OnCallWhoIsContract.View> implements OnCallWhoIsContract.Presenter {

    //region KEYS
    private static final String OUT_STATE_MAIN_GROUP_LIST = "out_state_main_group_list";
    /**
     * The key list and the value prefix go together. Each query's results are stored under the
     * value prefix plus the query string, and the key list records which queries to look up.
     */
    private static final String OUT_STATE_SEARCH_RESULT_KEYS = "out_state_search_result_keys";
    private static final String OUT_STATE_SEARCH_RESULT_VALUES = "out_state_search_result_values";
    //endregion

    /*****************
     *  VARIABLES
     ****************/

    private final OnCallWhoIsContract.Interactor interactor;

    // Saved state variables

    private List<OnCallGroup> mainGroupList;
    /**
     * Keyed by the exact query string, so "Cardio" and "cardio" are separate entries. It stays
     * null until the first search or a restore with saved keys.
     */
    private Map<String, List<OnCallGroup>> searchResults;

    /*****************
     *  CONSTRUCTORS
     ****************/

    public OnCallWhoIsPresenter(IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler, OnCallWhoIsContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    public static OnCallWhoIsPresenter newInstance() {
        return new OnCallWhoIsPresenter(
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                new DhApi2RxErrorHandler(),
                new OnCallWhoIsInteractor()
        );
    }

    /*****************
     *  API
     ****************/

    @Override
    public void getGroupSearchResults(final String groupName) {
        // A null or empty query shows the full group list instead of running a search.
        if (groupName == null || groupName.isEmpty()) {
            getGroups();
        } else {
            // If this is a search query we've made before
            if (searchResults == null) {
                // Created lazily because restoreState leaves this null when no search keys were
                // saved.
                searchResults = new HashMap<>();
            }
            // A cache hit shows results at once, without a progress indicator or network call.
            if (searchResults.containsKey(groupName)) {
                getView().setGroups(searchResults.get(groupName));
            }
            // Otherwise, perform the network call to retrieve them
            else {
                getView().showProgress(true);
                addDisposable(interactor.getGroupSearchResults(groupName)
                        .compose(getScheduler().<List<OnCallGroup>>schedule())
                        .subscribe(new Consumer<List<OnCallGroup>>() {
                            @Override
                            public void accept(List<OnCallGroup> groups) {
                                // Only successful results are cached. A failed query is not
                                // stored, so repeating it goes back to the network.
                                searchResults.put(groupName, groups);
                                getView().setGroups(groups);
                                getView().showProgress(false);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                // On failure the list is cleared before the error is shown.
                                getView().setGroups(null);
                                getView().displayError(getErrorHandler().onError(error));
                                getView().showProgress(false);
                            }
                        }));
            }
        }
    }

    @Override
    public void getGroups() {
        // If we've already fetched them for some reason and have them in memory, just present -- don't bother going to network.
        if (mainGroupList != null && !mainGroupList.isEmpty()) {
            getView().setGroups(mainGroupList);
        }
        // Otherwise fetch them from network
        else {
            getView().showProgress(true);
            addDisposable(interactor.getGroups()
                    .compose(getScheduler().<List<OnCallGroup>>schedule())
                    .subscribe(new Consumer<List<OnCallGroup>>() {
                        @Override
                        public void accept(List<OnCallGroup> groups) {
                            // Kept for reuse and for saveState.
                            mainGroupList = groups;
                            getView().setGroups(groups);
                            getView().showProgress(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            getView().setGroups(null);
                            getView().displayError(getErrorHandler().onError(error));
                            getView().showProgress(false);
                        }
                    }));
        }
    }

    /*****************
     *  LIFECYCLE
     ****************/

    @Override
    public void restoreState(Bundle save) {
        super.restoreState(save);
        // Null when nothing was saved; getGroups then fetches from the network.
        mainGroupList = save.getParcelableArrayList(OUT_STATE_MAIN_GROUP_LIST);
        // Restore the search results -- this is an easy way to restore typed search results
        List<String> groupNameList = save.getStringArrayList(OUT_STATE_SEARCH_RESULT_KEYS);
        // Without saved keys, searchResults is left as it was.
        if (groupNameList != null && !groupNameList.isEmpty()) {
            searchResults = new HashMap<>();
            // Now go over the keys and fetch the individual entries from the saved state
            for (int i = 0, size = groupNameList.size(); i < size; i++) {
                String key = groupNameList.get(i);
                // For example, the query "cardio" is read from "out_state_search_result_values" +
                // "cardio".
                ArrayList<OnCallGroup> groupList = save.getParcelableArrayList(OUT_STATE_SEARCH_RESULT_VALUES + key);
                // A key whose value list is missing is skipped rather than cached as null.
                if (groupList != null) {
                    searchResults.put(key, groupList);
                }
            }
        }
    }

    @Override
    public void saveState(Bundle out) {
        super.saveState(out);
        // Save the main list of groups if necessary
        if (mainGroupList != null && !mainGroupList.isEmpty()) {
            // Copied into an ArrayList because putParcelableArrayList takes only ArrayList.
            out.putParcelableArrayList(OUT_STATE_MAIN_GROUP_LIST, new ArrayList<>(mainGroupList));
        }
        // Now handle the search result groups. This is a unique way to handle this type of data below.
        if (searchResults != null && !searchResults.isEmpty()) {
            // The values fetched go into a bucket by their search string
            ArrayList<String> groupNameList = new ArrayList<>();
            // Now go over each individual search result and insert it into this bucket
            for (Map.Entry<String, List<OnCallGroup>> entry : searchResults.entrySet()) {
                String key = entry.getKey();
                // Each query gets its own Bundle entry. The key list written afterwards is what
                // restoreState uses to find them.
                groupNameList.add(key);
                out.putParcelableArrayList(OUT_STATE_SEARCH_RESULT_VALUES + key, new ArrayList<>(entry.getValue()));
            }
            // Save a list of the keys - the search values
            out.putStringArrayList(OUT_STATE_SEARCH_RESULT_KEYS, groupNameList);
        }
    }
}
