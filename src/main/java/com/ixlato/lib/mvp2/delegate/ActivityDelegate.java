package com.ixlato.lib.mvp2.delegate;

import android.os.Bundle;

import com.ixlato.lib.alert.Alert;
import com.ixlato.lib.loading.LoadingType;
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivity;
import com.ixlato.lib.mvp2.Mvp;

/** Wires an activity's presenter, alerts and loading to the activity's lifecycle. */
public interface ActivityDelegate<V extends Mvp.View, P extends Mvp.Presenter<V>> {
    void displayAlert(Alert<?> alert);

    LoadingManagerDelegateActivity getLoadingManager();

    P getPresenter();

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

    void showLoading(LoadingType loadingType, boolean show);
}
