package com.ixlato.lib.mvp2.delegate;

import android.os.Bundle;

import com.ixlato.lib.alert.Alert;
import com.ixlato.lib.loading.LoadingType;
import com.ixlato.lib.mvp2.Mvp;

/** Wires a fragment's presenter, alerts and loading to the fragment's lifecycle. */
public interface FragmentDelegate<V extends Mvp.View, P extends Mvp.Presenter<V>> {
    void displayAlert(Alert<?> alert);

    P getPresenter();

    void onDestroyView();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

    void onViewCreated(Bundle savedInstanceState);

    void showLoading(LoadingType loadingType, boolean show);
}
