package com.ixlato.lib.mvp2;

import android.os.Bundle;

import com.ixlato.lib.alert.Alert;
import com.ixlato.lib.loading.LoadingType;

/**
 * The MVP contract shared by every screen: a view that shows errors, alerts and loading, a presenter
 * that is attached to and detached from its view, and an error handler that turns a throwable into
 * the message the view shows.
 */
public interface Mvp {

    interface View {
        void displayError(String error);

        void displayAlert(Alert<?> alert);

        void showProgress(boolean show);

        void showLoading(LoadingType loadingType, boolean show);
    }

    interface Presenter<V extends View> {
        void attachView(V view);

        void detachView();

        void saveState(Bundle outState);

        void restoreState(Bundle savedState);

        /** The attached view; throws when no view is attached. */
        V getView();

        /** The attached view, or null when none is attached. */
        V getNullableView();
    }

    interface ErrorHandler {
        String onError(Throwable throwable);
    }
}
