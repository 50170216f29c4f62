/*
 * Drives the on-call group picker. It loads groups through the interactor, marks each group's
 * members against a set of selected senders, and shows either the full list or a filtered one,
 * depending on the stored query. The unfiltered list is cached in groups and reused until a forced
 * refresh clears it. searchGroups returns early while that cache is empty, but it still records
 * the query, which the next getGroups result then uses to run the search. Selection edits change
 * the set and re-run the matching load, and saveState and restoreState carry the cache and the set
 * through a Bundle.
 */
package com.ixlato.lib.messaging.ui.addrecipient.oncall;

import android.os.Bundle;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.messaging.model.IDhGroup;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class DhMessageOnCallSearchPresenter extends BasePresenterRx2<DhMessageOnCallSearchContract.View>
        implements DhMessageOnCallSearchContract.Presenter {

    /**
     * Bundle keys under which saveState writes the cached groups and the selected senders, and
     * from which restoreState reads them back.
     */
    private static final String OUT_STATE_GROUPS = "out_state_groups";
    private static final String OUT_STATE_SELECTED_USERS = "out_state_selected_users";

    /**
     * Last search text. When it is null or empty, the full group list is shown instead of a
     * filtered one.
     */
    private String query;
    /**
     * Cached unfiltered groups; null means they are not loaded yet, or a forced refresh has
     * cleared them.
     */
    private List<IDhGroup> groups;
    /**
     * Subscription of the latest search only, kept so that a new query can cancel the one still
     * running.
     */
    private Disposable searchDisposable;
    private Set<IDhSender> selectedSenders;
    private DhMessageOnCallSearchContract.Interactor interactor;

    public DhMessageOnCallSearchPresenter(DhMessageOnCallSearchContract.Interactor interactor,
                                          Mvp.ErrorHandler errorHandler,
                                          IObservableSchedulerRx2 scheduler) {
        super(scheduler, errorHandler);
        // An empty set is created here, so updateSelectedSenders can add to it without a null
        // check.
        selectedSenders = new HashSet<>();
        this.interactor = interactor;
    }

    public DhMessageOnCallSearchPresenter(Set<IDhSender> selectedSenders,
                                          DhMessageOnCallSearchContract.Interactor interactor,
                                          Mvp.ErrorHandler errorHandler,
                                          IObservableSchedulerRx2 scheduler) {
        super(scheduler, errorHandler);
        // The caller's set is kept as is rather than copied, so updateSelectedSenders changes that
        // same set.
        this.selectedSenders = selectedSenders;
        this.interactor = interactor;
    }

    /**
     * Marks each group's selected users from a copy of the given set, taken when the stream is
     * built, so the background thread never reads the set while the main thread changes it. The
     * groups are changed in place and the same list instance is returned.
     */
    private Function<List<IDhGroup>, List<IDhGroup>> mapGroupsToSelected(final Set<IDhSender> selectedSenders) {
        final Set<IDhSender> snapshot = selectedSenders == null ? null : new HashSet<IDhSender>(selectedSenders);
        return new Function<List<IDhGroup>, List<IDhGroup>>() {
            @Override
            public List<IDhGroup> apply(List<IDhGroup> groups) {
                for (int i = 0, size = groups.size(); i < size; i++) {
                    IDhGroup group = groups.get(i);
                    group.updateSelectedUser(snapshot);
                }
                return groups;
            }
        };
    }

    public static DhMessageOnCallSearchPresenter newInstance() {
        return new DhMessageOnCallSearchPresenter(new DhMessageOnCallSearchInteractor(),
                new DhApi2RxErrorHandler(),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    public static DhMessageOnCallSearchPresenter newInstance(Set<IDhSender> selectedSenders) {
        return new DhMessageOnCallSearchPresenter(selectedSenders,
                new DhMessageOnCallSearchInteractor(),
                new DhApi2RxErrorHandler(),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    /**
     * Re-runs whichever load matches the current view. An empty query reuses the cached list
     * through getGroups(false); otherwise the search is repeated, so that the selection marks are
     * applied again.
     */
    private void updateSenderStatus() {
        if (DhUtils.isEmpty(query)) {
            getGroups(false);
        } else {
            searchGroups(query);
        }
    }

    @Override public void getGroups(boolean forceRefresh) {
        if (forceRefresh) {
            groups = null;
        }
        // Progress is shown before the stream is built. It is hidden in the success callback, or
        // by searchGroups when a query is pending.
        getView().showProgress(true);

        Observable<List<IDhGroup>> groupsObservable;
        if (groups == null) {
            // With no cache, the groups are fetched from the interactor and then marked against a
            // snapshot of the current selection.
            groupsObservable = interactor.fetchGroups().map(mapGroupsToSelected(selectedSenders));
        } else {
            // A cached list is still passed through the mapper, so it is marked again for
            // selection changes made since it was loaded.
            groupsObservable =
                    Observable.just(groups).map(mapGroupsToSelected(selectedSenders));
        }

        Disposable disposable = groupsObservable
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<List<IDhGroup>>() {
                    @Override
                    public void accept(List<IDhGroup> page) {
                        // Even when a search follows, the fetched list is cached first, because
                        // searchGroups returns early while groups is null.
                        groups = page;
                        // A query stored before the groups finished loading is applied now. For
                        // example, searchGroups("ann") called early only saves "ann", and this
                        // result then triggers searchGroups("ann").
                        if (!DhUtils.isEmpty(query)) {
                            searchGroups(query);
                            return;
                        }
                        getView().setGroups(groups);
                        getView().showProgress(false);
                    }
                }, new OnErrorRx2(getView(), getErrorHandler()));

        addDisposable(disposable);
    }

    @Override public Set<IDhSender> getSelectedSenders() {
        return selectedSenders;
    }

    @Override public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        groups = bundle.getParcelableArrayList(OUT_STATE_GROUPS);

        ArrayList<IDhSender> senders = bundle.getParcelableArrayList(OUT_STATE_SELECTED_USERS);
        if (senders != null) {
            selectedSenders = new HashSet<>(senders);
        }
    }

    @Override public void saveState(Bundle bundle) {
        super.saveState(bundle);

        if (groups != null) {
            bundle.putParcelableArrayList(OUT_STATE_GROUPS, new ArrayList<>(groups));
        }

        if (selectedSenders != null) {
            bundle.putParcelableArrayList(OUT_STATE_SELECTED_USERS,
                    new ArrayList<IDhSender>(selectedSenders));
        }
    }

    @Override public void searchGroups(String query) {
        this.query = query;

        if (groups == null) {
            Timber.e("Error items have not loaded yet.");
            return;
        }

        getView().showProgress(true);

        // The earlier search is disposed, so its results can no longer overwrite those of this
        // newer query.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }

        // The filtered list comes from the interactor rather than from filtering the cache here,
        // and it is marked with the same selection mapper.
        Disposable disposable = interactor.searchGroups(query)
                .map(mapGroupsToSelected(selectedSenders))
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<List<IDhGroup>>() {
                    @Override
                    public void accept(List<IDhGroup> filteredGroups) {
                        getView().setGroups(filteredGroups);
                        getView().showProgress(false);
                    }
                }, new OnErrorRx2(getView(), getErrorHandler()));

        // It is also added to the base disposables, so it is released with the presenter even if
        // no new search replaces it.
        searchDisposable = disposable;
        addDisposable(disposable);
    }

    @Override public void setSelectedSenders(Set<IDhSender> selectedSenders) {
        this.selectedSenders = selectedSenders;
        // The new set is applied by reloading the list that matches the current query.
        updateSenderStatus();
    }

    @Override public void updateSelectedSenders(IDhGroup group) {
        // Checking a group adds all of its users to the set. Unchecking removes all of them,
        // including any that were also picked through another group.
        if (group.isChecked()) {
            selectedSenders.addAll(group.getUsers());
        } else {
            selectedSenders.removeAll(group.getUsers());
        }

        updateSenderStatus();
    }
}
