package com.ixlato.lib.discussions.ui.base;

/**
 * Contract for presenters bound to one view between attachView and detachView.
 */
public interface MvpPresenter<V extends MvpView> {

    /**
     * Set or attach the view to this presenter
     */
    void attachView(V view);

    /**
     * Detach the view from this presenter
     */
    void detachView();

}
