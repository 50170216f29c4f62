package com.ixlato.lib.discussions.ui.base;

/**
 * Marker interface for views attached to an {@link MvpPresenter}.
 */
public interface MvpView {

}
