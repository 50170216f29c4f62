package com.ixlato.lib.mvp2.delegate;

import android.view.View;

import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivity;
import com.ixlato.lib.loading.delegate.ToolbarLoadingCallback;
import com.ixlato.lib.mvp2.Mvp;

/** What an activity hands to its {@link ActivityDelegate}. */
public interface ActivityDelegateCallback<V extends Mvp.View, P extends Mvp.Presenter<V>> {
    P createPresenter();

    V getMvpView();

    ActivityDelegate<V, P> getMvpDelegate();

    P getPresenter();

    View getAlertErrorView();

    ToolbarLoadingCallback getLoadingManagerToolbarCallback();

    LoadingManagerDelegateActivity getActivityLoadingManager();
}
