/*
 * Hosts the password change for a user who is already logged in. The user arrives as a Parcelable
 * extra and is checked in onCreate, and its email and auth token seed DhLoginPasswordController as
 * the root controller. When that controller reports the new password, the activity offers
 * fingerprint setup if the device supports it and then finishes with RESULT_OK. The activity also
 * serves as the controller's ActionListener for subtitle and progress display.
 */
package com.ixlato.lib.login.ui.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.biometrics.fingerprint.DhLoginDialogFingerprintAsk;
import com.ixlato.lib.component.ui.DhBaseConductorActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.login.DhLoginInstance;
import com.ixlato.lib.login.model.IDhLoginUser;

public class DhLoginChangePasswordActivity extends DhBaseConductorActivity
        implements DhLoginPasswordController.ActionListener {

    /**
     * Props keys
     */
    private static final String EXTRA_LOGIN_USER = "extra_login_user";

    /**
     * Props
     */
    private IDhLoginUser mLoginUser;

    /**
     * Retrieve an intent to launch this activity.
     *
     * @param context
     * @param loginUser account owner
     * @return the intent to start this activity
     */
    public static Intent getLaunchIntent(Context context, IDhLoginUser loginUser) {
        Intent intent = new Intent(context, DhLoginChangePasswordActivity.class);
        intent.putExtra(EXTRA_LOGIN_USER, loginUser);
        return intent;
    }

    /**
     * Hook to get initial extras data
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The checks run before super.onCreate, so an invalid intent throws before the base
        // activity setup runs.
        mLoginUser = getIntent().getParcelableExtra(EXTRA_LOGIN_USER);
        if (mLoginUser == null) {
            throw new IllegalArgumentException("Error need to pass in a IDhLoginUser via the intent");
        }
        // The username is used later by the fingerprint dialog, and the auth token is passed to
        // the root controller.
        if (DhUtils.isEmpty(mLoginUser.getUsername())) {
            throw new IllegalArgumentException("Error the mLoginUser needs to have a user name");
        }
        if (DhUtils.isEmpty(mLoginUser.getAuthToken())) {
            throw new IllegalArgumentException("Error the mLoginUser needs to have a auth token");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Check if the device has fingerprint auth support
     *
     * @return
     */
    private boolean isSupportingFingerprint() {
        return DhLoginInstance.getInstance().isSupportedFingerprintLogin(getApplicationContext());
    }

    /**
     * Final method that informs the password change is finished
     */
    private void onPasswordChangedCompleted() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * -------------- VIEW --------------
     */

    @Override
    protected Controller getRootController() {
        // The controller receives the email rather than the username; its constructor throws if
        // the email or the token is empty.
        return DhLoginPasswordController.newInstance(mLoginUser.getEmail(), mLoginUser.getAuthToken());
    }

    @Override
    public void onPasswordChanged(String password) {
        // When fingerprint login is supported, completion waits for the dialog; accepting and
        // cancelling both finish the same way, and the return keeps the activity from finishing
        // before the dialog is answered.
        if (isSupportingFingerprint()) {
            DhLoginDialogFingerprintAsk
                    .newInstance(mLoginUser.getUsername(), password, new DhLoginDialogFingerprintAsk.OnActionListener() {
                        @Override
                        public void onFingerprintAskAccepted() {
                            onPasswordChangedCompleted();
                        }

                        @Override
                        public void onFingerprintAskCanceled() {
                            onPasswordChangedCompleted();
                        }
                    }).show(getSupportFragmentManager(), "DhLoginDialogFingerprintAsk");
            return;
        }
        onPasswordChangedCompleted();
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        super.setSubtitle(subtitle);
        // Hides the subtitle view for an empty subtitle; for example, the password controller sets
        // "" in onAttach, which hides it.
        DhUtils.setViewVisibility(getSubtitleView(), !DhUtils.isEmpty(subtitle));
    }

    @Override
    public void showProgressIndicator(boolean show) {
        // Progress is shown as the full-screen loading view.
        DhUtils.setViewVisibility(getLoadingFullScreen(), show);
    }
}
