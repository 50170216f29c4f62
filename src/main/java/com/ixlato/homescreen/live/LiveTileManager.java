/*
 * Cycles through the actions that have a live tile and announces each in turn on the shared
 * Rx2Bus. setItemsAndStart keeps only actions whose getLiveTile is non-null, then start replaces
 * any running cycle. Every tick of an interval ticker posts an EventTileShow and schedules an
 * EventTileHide for the same action. The ticker and the pending hide timers share one
 * CompositeDisposable, so stop or a restart cancels them together.
 */
package com.ixlato.homescreen.live;

import com.ixlato.homescreen.models.HsButtonAction;
import com.ixlato.lib.rx2.bus.Rx2Bus;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveTileManager {
    private static final String TAG = "LiveTileManager";

    /**
     * Actions with a live tile in cycle order; a new list on each setItemsAndStart, null before
     * the first call.
     */
    private List<HsButtonAction> items;
    /**
     * Holds the ticker plus any hide timers still pending; null when nothing runs.
     */
    private CompositeDisposable disposable;

    /**
     * Timing in milliseconds: the first show comes 1500 after start, each hide 3000 after its
     * show, and shows repeat every 6000. Starting at 0, tiles show at 1500, 7500, 13500 and hide
     * at 4500, 10500, 16500, so each is visible for half a cycle.
     */
    private static final int INITIAL_DURATION  = 1500;
    private static final int WAIT_DURATION = 3000;
    private static final int TOTAL_DURATION = 6000;



    /**
     * Emits tick counts on the io scheduler and wraps them by the list size: with 3 actions, tick
     * 4 gives 4 - (4/3)*3 = 1. The list must be non-empty because size 0 would divide by zero, and
     * start returns early in that case.
     */
    private Observable<Integer> getIndexTicker(final List<HsButtonAction> actions) {
        return Observable.interval(INITIAL_DURATION, TOTAL_DURATION, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(new Function<Long, Integer>() {

                    @Override
                    public Integer apply(Long aLong) throws Exception {
                        int index = aLong.intValue();
                        int size = actions.size();
                        if (index >= size) {
                            index = index - ((index/size) * size);
                        }
                        return index;
                    }
                });
    }

    /**
     * Disposing cancels the ticker and every pending hide; the field is nulled so the next start
     * builds a fresh composite.
     */
    private void unsubscribe() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }


    public LiveTileManager() {

    }

    /**
     * Copies into a new list, so later changes to the caller's list don't reach the cycle.
     * Elements must be non-null because getLiveTile is called on each one. A null list gives an
     * empty cycle, which start leaves stopped.
     */
    public void setItemsAndStart(List<HsButtonAction> items) {
        this.items = new ArrayList<>();
        if (items != null) {
            final int size = items.size();
            for (int i=0; i<size; i++) {
                final HsButtonAction action = items.get(i);
                if (action.getLiveTile() != null) {
                    this.items.add(action);
                }
            }
        }
        start();
    }

    /**
     * Same filtering as the one-argument form; bottom is appended last when it has a live tile, so
     * it takes the final slot of each round.
     */
    public void setItemsAndStart(List<HsButtonAction> items, HsButtonAction bottom) {
        this.items = new ArrayList<>();
        if (items != null) {
            final int size = items.size();
            for (int i=0; i<size; i++) {
                final HsButtonAction action = items.get(i);
                if (action.getLiveTile() != null) {
                    this.items.add(action);
                }
            }
        }
        if (bottom != null && bottom.getLiveTile() != null) {
            this.items.add(bottom);
        }
        start();
    }

    /**
     * The previous cycle is cancelled first, so repeated calls never leave two tickers posting
     * events.
     */
    public void start() {
        unsubscribe();
        if (items == null || items.isEmpty()) {
            return;
        }

        final CompositeDisposable composite = new CompositeDisposable();
        disposable = composite;

        // The list captured here stays in use until the next start.
        composite.add(Observable.just(items)
                .flatMap(new Function<List<HsButtonAction>, Observable<HsButtonAction>>() {
                    @Override
                    public Observable<HsButtonAction> apply(final List<HsButtonAction> hsButtonActions) throws Exception {
                        return getIndexTicker(hsButtonActions)
                                .map(new Function<Integer, HsButtonAction>() {
                                    @Override
                                    public HsButtonAction apply(Integer integer) throws Exception {
                                        return hsButtonActions.get(integer);
                                    }
                                });

                    }
                })
                .subscribe(new Consumer<HsButtonAction>() {
                    @Override
                    public void accept(final HsButtonAction action) throws Exception {
                        Rx2Bus.getInstance().post(new EventTileShow(action));
                        // Each hide timer joins the same composite so that stop cancels it. It
                        // deletes itself on completion or error, which keeps the composite from
                        // growing with every tick; delete removes the timer without disposing it.
                        final DisposableObserver<HsButtonAction> hide = new DisposableObserver<HsButtonAction>() {
                            @Override
                            public void onNext(HsButtonAction action) {
                            }

                            @Override
                            public void onError(Throwable e) {
                                composite.delete(this);
                            }

                            @Override
                            public void onComplete() {
                                composite.delete(this);
                            }
                        };
                        composite.add(hide);
                        // delay without a scheduler argument runs on RxJava's computation
                        // scheduler, so the hide event is posted from that thread.
                        Observable.just(action)
                                .delay(WAIT_DURATION, TimeUnit.MILLISECONDS)
                                .doOnNext(new Consumer<HsButtonAction>() {
                                    @Override
                                    public void accept(HsButtonAction action) throws Exception {
                                        Rx2Bus.getInstance().post(new EventTileHide(action));
                                    }
                                })
                                .subscribe(hide);
                    }
                }));
    }

    public void stop() {
        unsubscribe();
    }

}
