/*
 * Runs a logout behind a loading dialog. Callers start it through one of the two static intent
 * builders, which carry an auto-logout flag. onCreate takes the Logout registered with
 * DhLogoutSingleton.init, so init must have run first. It subscribes to the observable that
 * matches the flag, and on success or error alike it opens the logged-out screen that matches the
 * same flag. onDestroy disposes the subscription.
 */
package com.ixlato.lib.logout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.loading.dialog.LoadingDialogFragmentCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Does the logout
 */
public class DhLogoutActivity extends AppCompatActivity {
    /**
     * If this extra is missing, onCreate reads it as false and runs a normal logout.
     */
    private static final String EXTRA_IS_AUTO_LOGOUT = "extra_is_auto_logout";

    private DhLogoutSingleton.Logout mLogoutObj;
    private Disposable mDisposable;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a non-activity context.
     */
    private static Intent getLaunchIntent(final Context context, final boolean isAutoLogout) {
        return new Intent(context, DhLogoutActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_IS_AUTO_LOGOUT, isAutoLogout);
    }

    public static Intent getLaunchIntentAutoLogout(final Context context) {
        return getLaunchIntent(context, true);
    }

    public static Intent getLaunchIntentLogout(final Context context) {
        return getLaunchIntent(context, false);
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the current task before the target starts, so Back
     * cannot return to this screen.
     */
    public void navigateToLoggedOutActivity(final boolean isAutoLogout) {
        final Intent intent = isAutoLogout
                ? mLogoutObj.getLaunchIntentAutoLogout(this)
                : mLogoutObj.getLaunchIntentLogout(this);
        startActivity(intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean isAutoLogout = getIntent().getBooleanExtra(EXTRA_IS_AUTO_LOGOUT, false);

        // This is null unless DhLogoutSingleton.init was called.
        mLogoutObj = DhLogoutSingleton.getInstance().getLogout();
        LoadingDialogFragmentCompat
                .newInstance(getString(R.string.dh_logout_message))
                .show(getSupportFragmentManager(), "LoadingDialogFragmentCompat_" + "LOGOUT");

        final Observable<Boolean> logoutObservable = isAutoLogout
                ? mLogoutObj.getAutoLogoutObservable()
                : mLogoutObj.getLogoutObservable();
        // The logout work runs on the io scheduler and results arrive on the main thread, where
        // startActivity is called.
        mDisposable = logoutObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(final Boolean isSuccessfulLogout) {
                        // The boolean result is ignored, so a false value still navigates.
                        navigateToLoggedOutActivity(isAutoLogout);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) {
                        Timber.e(throwable, "Error logging out");
                        navigateToLoggedOutActivity(isAutoLogout);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops a late result from navigating after the activity is gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }
}
