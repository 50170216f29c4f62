package com.ixlato.lib.mvp2.delegate;

import android.os.Bundle;

import com.ixlato.lib.alert.Alert;
import com.ixlato.lib.loading.LoadingType;
import com.ixlato.lib.mvp2.Mvp;

/** Wires a controller's presenter, alerts and loading to the controller's lifecycle. */
public interface ControllerDelegate<V extends Mvp.View, P extends Mvp.Presenter<V>> {
    void displayAlert(Alert<?> alert);

    P getPresenter();

    void onActivityResult();

    void onAttach();

    void onCreateView();

    void onDestroyView();

    void onDetach();

    void onRequestPermissionsResult();

    void onRestoreViewState(Bundle savedViewState);

    void onSaveViewState(Bundle outState);

    void showLoading(LoadingType loadingType, boolean show);
}
