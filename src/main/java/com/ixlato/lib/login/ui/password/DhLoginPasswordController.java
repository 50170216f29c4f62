/*
 * Lets a logged-in user set a new password: it shows the account email, checks both password
 * fields locally and passes them to a presenter built with the auth token. The email and the token
 * come from the Bundle made by newInstance, and the constructor rejects either one when empty. The
 * host activity must implement ActionListener; it receives errors, progress and finally the new
 * password, and is held only between onAttach and onDetach.
 */
package com.ixlato.lib.login.ui.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.ui.DhBaseActionListener;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.login.R;
import com.ixlato.lib.login.analytics.LoginPasswordChangedClick;
import com.ixlato.lib.login.utils.DhLoginUtils;
import com.ixlato.lib.mvp2.view.MvpDhBaseController;
import com.google.android.material.textfield.TextInputLayout;

/**
 * This UI allows to change the password for the authenticated user
 */
public class DhLoginPasswordController
        extends MvpDhBaseController<DhLoginPasswordContract.View, DhLoginPasswordContract.Presenter>
        implements View.OnClickListener, DhLoginPasswordContract.View {
    public static final String TAG = "DhLoginPasswordController";

    /**
     * Keys
     */
    private static final String EXTRA_AUTH_TOKEN = "extra_auth_token";
    private static final String EXTRA_EMAIL = "extra_email";

    /**
     * UI elements
     */
    private EditText mFieldCreatePassword;
    private EditText mFieldVerifyPassword;
    private TextInputLayout mFieldLayoutCreatePassword;
    private TextInputLayout mFieldLayoutVerifyPassword;

    /**
     * Others
     */
    private ActionListener mActionListener;
    private String mAuthToken;
    private String mEmail;

    /**
     * Constructor
     * <p>
     * Retrieve a password change instance.
     * <p>
     * Host needs to organize the password bundles
     *
     * @param bundle with all the elements
     */
    public DhLoginPasswordController(Bundle bundle) {
        super(bundle);
        // Retrieve the data
        if (bundle != null) {
            mEmail = bundle.getString(EXTRA_EMAIL);
            mAuthToken = bundle.getString(EXTRA_AUTH_TOKEN);
        }
        // Both values are required; for example newInstance(email, null) throws right away.
        if (DhUtils.isEmpty(mEmail) || DhUtils.isEmpty(mAuthToken)) {
            throw new IllegalArgumentException("Error email and authToken are required");
        }
    }

    /**
     * Retrieve a password change controller instance
     *
     * @param email
     * @param authToken
     * @return
     */
    public static DhLoginPasswordController newInstance(String email, String authToken) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_EMAIL, email);
        bundle.putString(EXTRA_AUTH_TOKEN, authToken);
        return new DhLoginPasswordController(bundle);
    }

    /**
     * Validation of the form. If the client validation works then sent it to API for validation.
     */
    private void onContinueButtonClicked() {
        // Logging the change password event
        DhTrackerSingleton.INSTANCE.sendEvent(new LoginPasswordChangedClick());
        // Resetting the previous errors
        resetErrorStates();
        // Password
        String password = mFieldCreatePassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            setErrorOnView(mFieldLayoutCreatePassword, R.string.dh_login_error_password);
            return;
        }
        // Password verify
        String verifyPassword = mFieldVerifyPassword.getText().toString();
        if (TextUtils.isEmpty(verifyPassword)) {
            setErrorOnView(mFieldLayoutVerifyPassword, R.string.dh_login_error_password_verify);
            return;
        }
        // Exact, case-sensitive comparison, done only after both fields are known to be non-empty.
        if (!password.equals(verifyPassword)) {
            setErrorOnView(mFieldLayoutVerifyPassword, R.string.dh_login_error_password_verify_not_match);
            return;
        }
        // Save the new password
        DhUtils.closeKeyboard(mFieldCreatePassword, getContext());
        getPresenter().createPassword(password, verifyPassword);
    }

    /**
     * Reset to the default error states
     */
    private void resetErrorStates() {
        mFieldLayoutCreatePassword.setErrorEnabled(false);
        mFieldLayoutVerifyPassword.setErrorEnabled(false);
    }

    /**
     * Set the error state into the field
     *
     * @param field
     * @param stringId
     */
    private void setErrorOnView(TextInputLayout field, int stringId) {
        field.setError(getString(stringId));
        DhLoginUtils.performShakeOnView(getContext(), field);
    }

    /**
     * -------------- VIEW --------------
     */

    @Override
    public void displayError(String error) {
        mActionListener.displayError(error);
    }

    @Override
    protected android.view.View inflateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        android.view.View rootView = layoutInflater.inflate(R.layout.dh_login_controller_create_password, viewGroup, false);

        // UI Elements
        TextView tvEmail = rootView.findViewById(R.id.dh_login_cp_tv_email);
        mFieldLayoutCreatePassword = rootView.findViewById(R.id.dh_login_cp_field_layout_create);
        mFieldCreatePassword = rootView.findViewById(R.id.dh_login_cp_field_create);
        mFieldLayoutVerifyPassword = rootView.findViewById(R.id.dh_login_cp_field_layout_verify);
        mFieldVerifyPassword = rootView.findViewById(R.id.dh_login_cp_field_verify);
        rootView.findViewById(R.id.dh_login_cp_btn_continue).setOnClickListener(this);
        mFieldVerifyPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (DhLoginUtils.isEnterButton(actionId)) {
                    onContinueButtonClicked();
                }
                return false;
            }
        });
        // Keyboard
        DhUtils.closeKeyboard(mFieldCreatePassword, getContext());
        // Sending data to the UI
        tvEmail.setText(mEmail);
        return rootView;
    }

    @Override
    protected void onAttach(android.view.View view) {
        super.onAttach(view);
        if (!(getActivity() instanceof ActionListener)) {
            throw new IllegalStateException("Error " + getActivity()
                    + " is not a DhLoginPasswordController.ActionListener");
        }
        mActionListener = (ActionListener) getActivity();
        // Sets an empty subtitle, which the change password activity uses to hide its subtitle
        // view.
        mActionListener.setSubtitle("");
    }

    @Override
    public void onClick(android.view.View view) {
        if (view.getId() == R.id.dh_login_cp_btn_continue) {
            onContinueButtonClicked();
        }
    }

    @Override
    public void onDetach(android.view.View view) {
        super.onDetach(view);
        mActionListener = null;
    }

    @Override
    public void onPasswordCreated() {
        // Read from the verify field, which matched the create field when the form was submitted;
        // the activity uses it for the fingerprint offer.
        String password = mFieldVerifyPassword.getText().toString();
        mActionListener.onPasswordChanged(password);
    }

    @Override
    public void showProgress(boolean show) {
        mActionListener.showProgressIndicator(show);
    }

    /**
     * -------------- PRESENTER --------------
     */

    @Override
    public DhLoginPasswordContract.Presenter createPresenter() {
        // The auth token from the Bundle goes to the presenter, which gives it to the interactor
        // for the API call.
        return DhLoginPasswordPresenter.newInstance(mAuthToken);
    }

    /**
     * -------------- ACTION LISTENER --------------
     */

    /**
     * Parent activity needs to implement this interface.
     */
    public interface ActionListener extends DhBaseActionListener {

        void onPasswordChanged(String password);
    }
}
