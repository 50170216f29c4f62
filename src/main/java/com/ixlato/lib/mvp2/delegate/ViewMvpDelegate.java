package com.ixlato.lib.mvp2.delegate;

import android.os.Parcelable;

import com.ixlato.lib.alert.Alert;
import com.ixlato.lib.loading.LoadingType;
import com.ixlato.lib.mvp2.Mvp;

/** Wires a view group's presenter, alerts and loading to its window attachment. */
public interface ViewMvpDelegate<V extends Mvp.View, P extends Mvp.Presenter<V>> {
    void displayAlert(Alert<?> alert);

    P getPresenter();

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onRestoreInstanceState(Parcelable state);

    Parcelable onSaveInstanceState();

    void showLoading(LoadingType loadingType, boolean show);
}
