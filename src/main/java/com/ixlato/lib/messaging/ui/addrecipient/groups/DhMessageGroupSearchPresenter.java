/*
 * Drives the group picker screen. It loads all groups or the groups matching a query through the
 * interactor, marks each group against the set of selected senders, and pushes the result to the
 * view, with progress shown around each call. The unfiltered list is cached in groups and reused
 * until a refresh or a delete clears it; search results are not cached. A selection change or a
 * finished delete reloads whichever list is showing, chosen by whether query is empty. The cache
 * and the selected set survive recreation through saveState and restoreState.
 */
package com.ixlato.lib.messaging.ui.addrecipient.groups;

import android.os.Bundle;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.messaging.api.DhMessageApiClient;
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

public class DhMessageGroupSearchPresenter extends BasePresenterRx2<DhMessageGroupSearchContract.View> implements DhMessageGroupSearchContract.Presenter {
    private static final String OUT_STATE_GROUPS = "out_state_groups";
    private static final String OUT_STATE_SELECTED_USERS = "out_state_selected_users";
    /**
     * Cache of the unfiltered list; null means the next getGroups fetches from the server.
     */
    private List<IDhGroup> groups;
    private DhMessageGroupSearchContract.Interactor interactor;
    /**
     * Last search text; null or empty means the full list is what the screen shows.
     */
    private String query;
    /**
     * Handle of the running search, kept so that a newer search can cancel it.
     */
    private Disposable searchDisposable;
    /**
     * Changed in place by updateSelectedSenders, and replaced outright by setSelectedSenders or
     * restoreState.
     */
    private Set<IDhSender> selectedSenders;

    public DhMessageGroupSearchPresenter(Set<IDhSender> selectedSenders, DhMessageGroupSearchContract.Interactor interactor, IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);
        // The given set is kept, not copied, so updateSelectedSenders adds to and removes from the
        // caller's own set.
        this.selectedSenders = selectedSenders;
        this.interactor = interactor;
    }

    public DhMessageGroupSearchPresenter(DhMessageGroupSearchContract.Interactor interactor, IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);
        // The default selection starts empty and writable, so updateSelectedSenders can change it.
        this.selectedSenders = new HashSet();
        this.interactor = interactor;
    }

    // Updates each group's selection state from the currently selected users.
    private Function<List<IDhGroup>, List<IDhGroup>> mapGroupsToSelected(final Set<IDhSender> selectedUsers) {
        // A null selection passes through as null; otherwise each group sees the copy taken here.
        final Set<IDhSender> snapshot = selectedUsers == null ? null : new HashSet<IDhSender>(selectedUsers);
        return new Function<List<IDhGroup>, List<IDhGroup>>() {
            @Override
            public List<IDhGroup> apply(List<IDhGroup> receivers) {
                // Groups are changed in place and the same list is returned, so a cached list is
                // updated as well. snapshot is a copy of the set taken when the stream was built,
                // so later changes to the selection are not seen here.
                int size = receivers.size();
                for (int i = 0; i < size; i++) {
                    receivers.get(i).updateSelectedUser(snapshot);
                }
                return receivers;
            }
        };
    }

    /**
     * Wires the default API client, a scheduler that subscribes on IO and observes on the Android
     * main thread, and the API error handler, starting with an empty selection.
     */
    public static DhMessageGroupSearchPresenter newInstance() {
        return new DhMessageGroupSearchPresenter(new DhMessageGroupSearchInteractor(new DhMessageApiClient()), IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), new DhApi2RxErrorHandler());
    }

    /**
     * Reloads the visible list so that check marks follow the current selection. With no query it
     * shows the full list, reusing the cache when present; with query "ab" it runs
     * searchGroups("ab") again.
     */
    private void updateSenderStatus() {
        if (DhUtils.isEmpty(this.query)) {
            getGroups(false);
        } else {
            searchGroups(this.query);
        }
    }

    @Override
    public void deleteGroup(String groupId, int position) {
        // position is not used. On success the progress indicator is cleared, the cache is dropped
        // and the shown list is loaded again.
        getView().showProgress(true);
        addDisposable(this.interactor.deleteGroup(groupId).compose(getScheduler().schedule()).subscribe(new Consumer<DhBaseApi2Response>() {
            @Override
            public void accept(DhBaseApi2Response dhApi2ErrorResponse) {
                DhMessageGroupSearchPresenter.this.getView().showProgress(false);
                DhMessageGroupSearchPresenter.this.groups = null;
                DhMessageGroupSearchPresenter.this.updateSenderStatus();
            }
        }, new OnErrorRx2(getView(), getErrorHandler())));
    }

    @Override
    public void getGroups(boolean isRefreshing) {
        // A refresh drops the cache, so the next step fetches from the server.
        if (isRefreshing) {
            this.groups = null;
        }
        // The view may be detached when this runs, so each use of it here is guarded.
        if (getView() != null) {
            getView().showProgress(true);
        }
        // With no cache the list is fetched from the server; otherwise the cached list is emitted
        // again. Either way, groups are marked against the current selection before they reach the
        // view.
        addDisposable(((this.groups == null ? this.interactor.fetchGroups().map(mapGroupsToSelected(this.selectedSenders)) : Observable.just(this.groups).map(mapGroupsToSelected(this.selectedSenders))).compose(getScheduler().schedule()).subscribe(new Consumer<List<IDhGroup>>() {
            @Override
            public void accept(List<IDhGroup> receivers) {
                // The result becomes the cache; on the cached path it is the same list object.
                DhMessageGroupSearchPresenter.this.groups = receivers;
                if (DhMessageGroupSearchPresenter.this.getView() != null) {
                    DhMessageGroupSearchPresenter.this.getView().setGroups(DhMessageGroupSearchPresenter.this.groups);
                    DhMessageGroupSearchPresenter.this.getView().showProgress(false);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (DhMessageGroupSearchPresenter.this.getView() != null) {
                    DhMessageGroupSearchPresenter.this.getView().displayError(DhMessageGroupSearchPresenter.this.getErrorHandler().onError(throwable));
                    DhMessageGroupSearchPresenter.this.getView().showProgress(false);
                }
            }
        })));
    }

    @Override
    public Set<IDhSender> getSelectedSenders() {
        return this.selectedSenders;
    }

    @Override
    public void restoreState(Bundle state) {
        super.restoreState(state);
        // A missing key leaves groups null, so the next getGroups fetches again.
        this.groups = state.getParcelableArrayList(OUT_STATE_GROUPS);
        ArrayList<IDhSender> selected = state.getParcelableArrayList(OUT_STATE_SELECTED_USERS);
        // Without a saved selection, the set given to the constructor stays in place.
        if (selected != null) {
            this.selectedSenders = new HashSet(selected);
        }
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        if (this.groups != null) {
            // Copied into an ArrayList because that is the type the Bundle list API takes.
            state.putParcelableArrayList(OUT_STATE_GROUPS, new ArrayList(this.groups));
        }
        if (this.selectedSenders != null) {
            state.putParcelableArrayList(OUT_STATE_SELECTED_USERS, new ArrayList(this.selectedSenders));
        }
    }

    @Override
    public void searchGroups(String searchQuery) {
        // Stored so that later selection changes and deletes rerun this same search.
        this.query = searchQuery;
        getView().showProgress(true);
        // An earlier search still running is cancelled, so its late result cannot replace this one.
        if (this.searchDisposable != null) {
            this.searchDisposable.dispose();
        }
        // Search results go straight to the view and are not cached in groups.
        addDisposable(this.searchDisposable = this.interactor.searchGroups(searchQuery).map(mapGroupsToSelected(this.selectedSenders)).compose(getScheduler().schedule()).subscribe(new Consumer<List<IDhGroup>>() {
            @Override
            public void accept(List<IDhGroup> receivers) {
                DhMessageGroupSearchPresenter.this.getView().setGroups(receivers);
                DhMessageGroupSearchPresenter.this.getView().showProgress(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                DhMessageGroupSearchPresenter.this.getView().displayError(DhMessageGroupSearchPresenter.this.getErrorHandler().onError(throwable));
                DhMessageGroupSearchPresenter.this.getView().showProgress(false);
            }
        }));
    }

    @Override
    public void setSelectedSenders(Set<IDhSender> senders) {
        // The new set replaces the current one without copying, then the visible list is marked
        // again.
        this.selectedSenders = senders;
        updateSenderStatus();
    }

    @Override
    public void updateSelectedSenders(IDhGroup group) {
        // Checking a group adds all of its users to the selection. Unchecking removes all of them,
        // even users also chosen through another group.
        if (group.isChecked()) {
            this.selectedSenders.addAll(group.getUsers());
        } else {
            this.selectedSenders.removeAll(group.getUsers());
        }
        updateSenderStatus();
    }

    /**
     * Same wiring as the no-argument factory, but it starts from the given selection.
     */
    public static DhMessageGroupSearchPresenter newInstance(Set<IDhSender> preselectedSenders) {
        return new DhMessageGroupSearchPresenter(preselectedSenders, new DhMessageGroupSearchInteractor(new DhMessageApiClient()), IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), new DhApi2RxErrorHandler());
    }
}
