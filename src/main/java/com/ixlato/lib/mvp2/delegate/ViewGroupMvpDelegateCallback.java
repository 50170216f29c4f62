package com.ixlato.lib.mvp2.delegate;

import android.os.Parcelable;
import android.view.View;

import com.ixlato.lib.mvp2.Mvp;

/** What a view group hands to its {@link ViewMvpDelegate}. */
public interface ViewGroupMvpDelegateCallback<V extends Mvp.View, P extends Mvp.Presenter<V>> {
    P createPresenter();

    V getMvpView();

    ViewMvpDelegate<V, P> getMvpDelegate();

    P getPresenter();

    View getAlertErrorView();

    void superOnRestoreInstanceState(Parcelable state);

    Parcelable superOnSaveInstanceState();
}
