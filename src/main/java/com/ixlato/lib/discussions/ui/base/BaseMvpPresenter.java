/*
 * Holds a presenter's attached view and the Rx subscriptions it starts, so that detaching clears
 * the view and disposes every tracked subscription at once. Subclasses call attachView first, then
 * register work with addDisposable and reach the view through getView.
 */
package com.ixlato.lib.discussions.ui.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseMvpPresenter<V extends MvpView> implements MvpPresenter<V> {
    private CompositeDisposable disposables;

    private V view;

    /**
     * The field is nulled even after disposing, so the next addDisposable builds a fresh container
     * instead of adding to a disposed one, which would dispose the new subscription immediately.
     */
    private void destroyDisposables() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        disposables = null;
    }

    protected void addDisposable(Disposable disposable) {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void attachView(V view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }


    @Override
    public void detachView() {
        view = null;
        destroyDisposables();
    }

    protected V getView() {
        if (view == null) {
            throw new IllegalStateException("view is null, did you forget to call attachView()?");
        }
        return view;
    }


    protected boolean isViewAttached() {
        return view != null;
    }
}
