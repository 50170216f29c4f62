package com.ixlato.lib.mvp2.delegate;

import android.view.View;

import com.ixlato.lib.mvp2.Mvp;

/** What a controller hands to its {@link ControllerDelegate}. */
public interface ControllerDelegateCallback<V extends Mvp.View, P extends Mvp.Presenter<V>> {
    P createPresenter();

    V getMvpView();

    ControllerDelegate<V, P> getMvpDelegate();

    P getPresenter();

    View getAlertErrorView();
}
