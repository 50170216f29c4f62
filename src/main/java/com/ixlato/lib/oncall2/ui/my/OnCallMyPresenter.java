/*
 * Loads the user's on-call groups from the interactor, puts a header placeholder at the front of
 * the list and hands the list to the view. Changing one group's status sends the change through
 * the interactor, then puts the returned group into the cached list by matching id, and gives the
 * list to the view again. Both flows share the cached `groups` field, so `setGroupStatus` needs an
 * earlier successful `getGroups`. Each flow shows progress when it starts and hides it on both
 * success and error.
 */
package com.ixlato.lib.oncall2.ui.my;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.oncall2.models.OnCallGroup;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class OnCallMyPresenter extends BasePresenterRx2<OnCallMyContract.View> implements OnCallMyContract.Presenter {
    private final OnCallMyContract.Interactor interactor;

    /**
     * List last given to the view, with the header placeholder at index 0. It is null until
     * `getGroups` succeeds, and `setGroupStatus` edits this same list in place.
     */
    private List<OnCallGroup> groups;

    public OnCallMyPresenter(IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler, OnCallMyContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    /**
     * Mutates the interactor's list instead of copying it, so that list must support `add` at an
     * index. For example, [A, B] becomes [HEADER, A, B], which moves every real group down one
     * position in the view.
     */
    private Function<List<OnCallGroup>, List<OnCallGroup>> addHeaderToGroup() {
        return new Function<List<OnCallGroup>, List<OnCallGroup>>() {
            @Override
            public List<OnCallGroup> apply(List<OnCallGroup> onCallGroups) {
                onCallGroups.add(0, OnCallMyContract.HEADER_PLACEHOLDER);
                return onCallGroups;
            }
        };
    }

    /**
     * Default wiring with the shared scheduler, the API error handler and a new interactor. The
     * public constructor lets callers pass other collaborators.
     */
    public static OnCallMyPresenter newInstance() {
        return new OnCallMyPresenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), new DhApi2RxErrorHandler(), new OnCallMyInteractor());
    }

    @Override
    public void getGroups() {
        // Both the success and the error consumers below turn progress off again.
        getView().showProgress(true);
        addDisposable(interactor.getGroups()
                .map(addHeaderToGroup())
                .compose(this.<List<OnCallGroup>>getScheduler().<List<OnCallGroup>>schedule())
                .subscribe(new Consumer<List<OnCallGroup>>() {
                    @Override
                    public void accept(List<OnCallGroup> onCallGroups) {
                        // Cached here because `setGroupStatus` reads this list later.
                        groups = onCallGroups;
                        OnCallMyPresenter.this.getView().setGroups(onCallGroups);
                        OnCallMyPresenter.this.getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error handler turns the throwable into the text the view displays.
                        OnCallMyPresenter.this.getView().displayError(OnCallMyPresenter.this.getErrorHandler().onError(throwable));
                        OnCallMyPresenter.this.getView().showProgress(false);
                    }
                }));
    }

    @Override
    public void setGroupStatus(final OnCallGroup group, boolean status) {
        getView().showProgress(true);
        // `Observable.just(groups)` reads the field once, when this call is made, and `just`
        // rejects null. This is why `getGroups` must have delivered a list first. `combineLatest`
        // emits when the status call emits, joining the updated group with that cached list.
        addDisposable(Observable.combineLatest(interactor.setGroupStatus(group.getId(), status), Observable.just(groups), new BiFunction<OnCallGroup,
                List<OnCallGroup>, List<OnCallGroup>>() {
                    @Override
                    public List<OnCallGroup> apply(OnCallGroup updatedGroup, List<OnCallGroup> onCallGroups) {
                        // Linear scan by id that replaces the first match at the same index and
                        // then stops. For example, with [HEADER, A(5), B(7)] and an updated group
                        // with id 7, index 2 is replaced. If no id matches, the list comes back
                        // unchanged.
                        int numGroups = onCallGroups.size();
                        OnCallGroup checkGroup;
                        for (int i = 0; i < numGroups; i++) {
                            checkGroup = onCallGroups.get(i);
                            if (DhUtils.equals(checkGroup.getId(), updatedGroup.getId())) {
                                onCallGroups.remove(i);
                                onCallGroups.add(i, updatedGroup);
                                break;
                            }
                        }
                        return onCallGroups;
                    }
                })
                .compose(this.<List<OnCallGroup>>getScheduler().<List<OnCallGroup>>schedule())
                .subscribe(new Consumer<List<OnCallGroup>>() {
                    @Override
                    public void accept(List<OnCallGroup> onCallGroups) {
                        // This is the same list object as before, now edited in place.
                        groups = onCallGroups;
                        OnCallMyPresenter.this.getView().setGroups(onCallGroups);
                        OnCallMyPresenter.this.getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Tells the view which group failed before the error text is shown, so the
                        // view can act on that specific group.
                        OnCallMyPresenter.this.getView().onErrorSettingGroupStatus(group);
                        OnCallMyPresenter.this.getView().displayError(OnCallMyPresenter.this.getErrorHandler().onError(throwable));
                        OnCallMyPresenter.this.getView().showProgress(false);
                    }
                }));
    }
}
