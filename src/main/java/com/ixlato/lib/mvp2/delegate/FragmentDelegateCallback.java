package com.ixlato.lib.mvp2.delegate;

import android.view.View;

import com.ixlato.lib.mvp2.Mvp;

/** What a fragment hands to its {@link FragmentDelegate}. */
public interface FragmentDelegateCallback<V extends Mvp.View, P extends Mvp.Presenter<V>> {
    P createPresenter();

    V getMvpView();

    FragmentDelegate<V, P> getMvpDelegate();

    P getPresenter();

    View getAlertErrorView();
}
