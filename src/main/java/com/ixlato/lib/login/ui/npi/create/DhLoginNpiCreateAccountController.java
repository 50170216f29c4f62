/*
 * Collects an email, a password and a verification password for a new account tied to an NPI
 * number, checks them locally and hands them to the presenter made in createPresenter. The NPI
 * number reaches the controller through the Bundle built by one of the two factories and is
 * checked in the constructor. The host activity must implement ActionListener: onAttach casts and
 * stores it and onDetach clears it, so errors, progress and the created-account callback reach the
 * activity only while attached. A soft-keyboard helper hides the continue button while the
 * keyboard is open.
 */
package com.ixlato.lib.login.ui.npi.create;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlato.lib.component.ui.DhBaseActionListener;
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.login.DhLoginInstance;
import com.ixlato.lib.login.R;
import com.ixlato.lib.login.model.IDhLoginUser;
import com.ixlato.lib.login.utils.DhLoginUtils;
import com.ixlato.lib.mvp2.view.MvpDhBaseController;
import com.google.android.material.textfield.TextInputLayout;

/**
 * This UI handles the NPI user register
 */
public class DhLoginNpiCreateAccountController extends
        MvpDhBaseController<DhLoginNpiCreateAccountContract.View, DhLoginNpiCreateAccountContract.Presenter>
        implements View.OnClickListener, DhLoginNpiCreateAccountContract.View,
        DhSoftKeyboardStateHelper.SoftKeyboardStateListener {
    public static final String TAG = "DhLoginNpiCreateAccountController";
    /**
     * Bundle key written by both factories and read back in the constructor.
     */
    private static final String EXTRA_NPI_NUMBER = "extra_npi_number";

    /**
     * UI state
     */
    private Button mBtnContinue;
    private EditText mFieldCreateEmail;
    private EditText mFieldCreatePassword;
    private EditText mFieldVerifyPassword;
    private TextInputLayout mFieldLayoutCreateEmail;
    private TextInputLayout mFieldLayoutCreatePassword;
    private TextInputLayout mFieldLayoutVerifyPassword;

    /**
     * Others
     */
    private ActionListener mActionListener;
    private String mNpiNumber;
    private DhSoftKeyboardStateHelper mKeyboardStateListener;

    /**
     * @param npiNumber
     * @return
     */
    public static DhLoginNpiCreateAccountController newInstance(String npiNumber) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_NPI_NUMBER, npiNumber);
        return new DhLoginNpiCreateAccountController(bundle);
    }

    /**
     * Retrieve a controller instance for npi2 users
     * @return
     */
    public static DhLoginNpiCreateAccountController newInstanceNpi2() {
        Bundle bundle = new Bundle();
        // Stores a null NPI number, which the constructor accepts only when the login instance is
        // not of type "npi_number"; otherwise construction throws.
        bundle.putString(EXTRA_NPI_NUMBER, null);
        return new DhLoginNpiCreateAccountController(bundle);
    }

    public DhLoginNpiCreateAccountController(Bundle extras) {
        super(extras);
        // Checking the npi number data
        if (extras != null) {
            // Stays null when the key is absent or the Bundle is null, which the check below
            // treats as empty.
            mNpiNumber = extras.getString(EXTRA_NPI_NUMBER);
        }
        // Rejects a missing NPI number at construction time rather than on submit, and only for
        // the "npi_number" login type; for example newInstanceNpi2 with that type throws here.
        if (DhUtils.isEmpty(mNpiNumber) && DhLoginInstance.getInstance().isType("npi_number")) {
            throw new IllegalArgumentException("Error npi number is required");
        }
    }

    /**
     * Verify the password fields and call the presenter
     */
    private void onContinueClicked() {
        // Clears errors left from an earlier attempt; since every check below returns on failure,
        // at most one field shows an error per attempt.
        resetErrorStates();
        // Email
        String email = mFieldCreateEmail.getText().toString().trim();
        if (!DhLoginUtils.isValidEmail(email)) {
            setErrorOnView(mFieldLayoutCreateEmail, R.string.dh_login_error_username_invalid_email);
            return;
        }
        // Password
        String password = mFieldCreatePassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            setErrorOnView(mFieldLayoutCreatePassword, R.string.dh_login_error_password);
            return;
        }
        // Verify Password
        String verifyPassword = mFieldVerifyPassword.getText().toString().trim();
        if (TextUtils.isEmpty(verifyPassword)) {
            setErrorOnView(mFieldLayoutVerifyPassword, R.string.dh_login_error_password_verify);
            return;
        }
        DhLoginUtils.removeKeyboard(getContext(), mBtnContinue);
        // Reached only when the email is valid and both password fields are non-empty.
        getPresenter().createAccount(mNpiNumber, email, password, verifyPassword);
    }

    /**
     * Reset all of the error states for the fields
     */
    private void resetErrorStates() {
        mFieldLayoutCreateEmail.setErrorEnabled(false);
        mFieldLayoutCreatePassword.setErrorEnabled(false);
        mFieldLayoutVerifyPassword.setErrorEnabled(false);
    }

    /**
     * Set the error on a field
     *
     * @param field
     * @param stringId
     */
    private void setErrorOnView(TextInputLayout field, int stringId) {
        // Shows the message from the string resource on the layout and shakes it to draw
        // attention.
        field.setError(getString(stringId));
        DhLoginUtils.performShakeOnView(getContext(), field);
    }

    /**
     * -------------- VIEW --------------
     */

    @Override
    public void displayError(String error) {
        // Depends on mActionListener, which is set in onAttach and null after onDetach.
        mActionListener.displayError(error);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dh_login_controller_create_account, container, false);
        // UI Elements
        mFieldLayoutCreateEmail = view.findViewById(R.id.dh_login_create_account_field_layout_email);
        mFieldCreateEmail = view.findViewById(R.id.dh_login_create_account_field_email);
        mFieldLayoutCreatePassword = view.findViewById(R.id.dh_login_create_account_field_layout_password);
        mFieldCreatePassword = view.findViewById(R.id.dh_login_create_account_field_password);
        mFieldLayoutVerifyPassword = view.findViewById(R.id.dh_login_create_account_field_layout_verify);
        mFieldVerifyPassword = view.findViewById(R.id.dh_login_create_account_field_verify);
        // The editor action on the last field submits the form the same way as the continue
        // button; returning false leaves the default editor handling in place.
        mFieldVerifyPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (DhLoginUtils.isEnterButton(actionId)) {
                    onContinueClicked();
                }
                return false;
            }
        });
        mBtnContinue = view.findViewById(R.id.dh_login_create_account_btn_continue);
        // Listeners
        mBtnContinue.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAccountCreated(IDhLoginUser user) {
        // The password handed to the activity is read from the verify field and trimmed the same
        // way as at submission.
        mActionListener.onNpiAccountCreated(user, mFieldVerifyPassword.getText().toString().trim());
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // ActionListener
        if (!(getActivity() instanceof ActionListener)) {
            throw new IllegalStateException("Error " + getActivity()
                    + " is not a DhLoginNpiCreateAccountFragment.ActionListener");
        }
        mActionListener = (ActionListener) getActivity();
        mActionListener.setSubtitle(getString(R.string.dh_login_new_user_title));
        // Keyboard listener
        mKeyboardStateListener = new DhSoftKeyboardStateHelper(view);
        mKeyboardStateListener.addSoftKeyboardStateListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dh_login_create_account_btn_continue) {
            onContinueClicked();
        }
    }

    @Override
    protected void onDetach(View view) {
        super.onDetach(view);
        mActionListener = null;
        // Unregisters before the field is cleared so the helper no longer calls back into this
        // controller after detach.
        mKeyboardStateListener.removeSoftKeyboardStateListener(this);
        mKeyboardStateListener = null;
    }

    @Override
    public void onSoftKeyboardClosed() {
        DhUtils.setViewVisibility(mBtnContinue, true);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // The continue button stays hidden while the keyboard is open and is shown again in
        // onSoftKeyboardClosed.
        DhUtils.setViewVisibility(mBtnContinue, false);
    }

    @Override
    public void showProgress(boolean show) {
        mActionListener.showProgressIndicator(show);
    }

    /**
     * -------------- PRESENTER --------------
     */

    @Override
    public DhLoginNpiCreateAccountContract.Presenter createPresenter() {
        // Uses the presenter's default wiring: computation scheduler, API error handler and a
        // default interactor.
        return DhLoginNpiCreateAccountPresenter.newInstance();
    }

    /**
     * -------------- ACTION LISTENER --------------
     */

    /**
     * Holds callbacks for the activity to handle the user input
     */
    public interface ActionListener extends DhBaseActionListener {

        /**
         * The npi standalone account was created
         *
         * @param loginUser
         * @param password
         */
        void onNpiAccountCreated(IDhLoginUser loginUser, String password);
    }
}
