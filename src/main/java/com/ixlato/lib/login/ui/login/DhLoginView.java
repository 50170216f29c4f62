/*
 * Login form with username and password fields plus forgot-password and fingerprint buttons, built
 * as the MVP view for DhLoginContract. Input is validated here and then handed to the presenter
 * through checkForceUpdateLogin or checkForceUpdateForgot. The presenter answers through the
 * contract methods, which forward to the ActionListener and ShowHeaderProgressListener given to
 * setActionListener. init reads the login settings once, may prefill the username and may open the
 * fingerprint dialog at once; attaching subscribes to username edits to keep the fingerprint
 * button in step, and detaching disposes that subscription. The contract methods use both
 * listeners without null checks, so they must be set before the presenter calls back.
 */
package com.ixlato.lib.login.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.biometrics.fingerprint.DhLoginDialogFingerprintLogin;
import com.ixlato.lib.biometrics.fingerprint.DhLoginPreferenceHandlerFingerprint;
import com.ixlato.lib.biometrics.fingerprint.DhLoginPreferenceHandlerLastEmail;
import com.ixlato.lib.component.ui.DhBaseActionListener;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.login.DhLoginInstance;
import com.ixlato.lib.login.R;
import com.ixlato.lib.login.analytics.LoginForgotPasswordClick;
import com.ixlato.lib.login.analytics.LoginSignInClick;
import com.ixlato.lib.login.model.DhLoginUser;
import com.ixlato.lib.login.model.IDhLoginUser;
import com.ixlato.lib.login.ui.flow.DhLoginHeaderView;
import com.ixlato.lib.login.utils.DhLoginUtils;
import com.ixlato.lib.mvp2.view.MvpFrameLayout;
import com.google.android.material.textfield.TextInputLayout;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class DhLoginView
        extends MvpFrameLayout<DhLoginContract.View, DhLoginContract.Presenter>
        implements View.OnClickListener, DhLoginContract.View {

    public static final String TAG = "DhPasswordLoginView";

    /* ui */
    private TextInputLayout mFieldLayoutUsername;
    private EditText mFieldUsername;

    private TextInputLayout mFieldLayoutPassword;
    private EditText mFieldPassword;

    private TextView mBtnForgotPassword;
    private Button mBtnLogin;
    private Button mBtnFingerprint;

    /* state */
    private boolean mUsernameIsSavedAfterLogout;
    /**
     * When true, login and forgot password both reject a username that fails
     * DhLoginUtils.isValidEmail, checked after the empty check.
     */
    private boolean mUsernameIsEmailOnly;

    /**
     * Read once in init; it sets the fingerprint button's first enabled state, gates the automatic
     * dialog and decides whether onAttachedToWindow watches the username.
     */
    private boolean mHasValuesStoredInFingerprintLogin;
    /**
     * False for a button or keyboard login, true after a fingerprint success; passed unchanged to
     * onUserLoggedIn so the listener knows which path produced the result.
     */
    private boolean mHasLoggedInWithFingerPrint;

    /* listeners */
    private ActionListener mActionListener;
    /**
     * Both listeners stay null until setActionListener runs.
     */
    private DhLoginHeaderView.ShowHeaderProgressListener mProgressListener;

    /* rx */
    private CompositeDisposable mDisposable;


    // --- INIT ---

    public DhLoginView(Context context) {
        super(context);
    }

    public DhLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DhLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the listeners during construction so the contract methods have targets when the
     * presenter calls back.
     */
    public DhLoginView(Context context,
                       ActionListener actionListener,
                       DhLoginHeaderView.ShowHeaderProgressListener progressListener) {
        super(context);
        setActionListener(actionListener, progressListener);
    }

    @Override
    protected void init(Context context) {
        // Attaching to this layout lets the findViewById calls below find the inflated fields and
        // buttons.
        LayoutInflater.from(context).inflate(R.layout.dh_login_password_view, this, true);

        mFieldLayoutUsername = findViewById(R.id.dh_login_field_username_input_layout);
        mFieldUsername = findViewById(R.id.dh_login_field_username);

        mFieldLayoutPassword = findViewById(R.id.dh_login_field_password_input_layout);
        mFieldPassword = findViewById(R.id.dh_login_field_password);

        mBtnForgotPassword = findViewById(R.id.dh_login_btn_forgot_password);
        mBtnLogin = findViewById(R.id.dh_login_btn_login);
        mBtnFingerprint = findViewById(R.id.dh_login_btn_fingerprint);

        // The keyboard's enter action runs the same validation as the login button; returning
        // false leaves the event unconsumed so default editor handling still happens.
        mFieldPassword.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (DhLoginUtils.isEnterButton(actionId)) {
                onLoginButtonClicked();
            }
            return false;
        });

        mBtnLogin.setOnClickListener(this);
        mBtnForgotPassword.setOnClickListener(this);
        mBtnFingerprint.setOnClickListener(this);

        // Read once per init, so later changes in DhLoginInstance do not reach an existing view.
        mUsernameIsEmailOnly = DhLoginInstance.getInstance().isEmailOnly();
        mUsernameIsSavedAfterLogout = DhLoginInstance.getInstance().isLastUserNameSaved();
        mHasValuesStoredInFingerprintLogin = DhLoginInstance.getInstance().enableFingerprintLoginButton(context);

        if (mUsernameIsSavedAfterLogout) {
            // The stored username is written before the fingerprint check below, which reads it
            // from the field.
            mFieldUsername.setText(DhLoginPreferenceHandlerLastEmail.getLastUsernameEntered(getContext().getApplicationContext()));
        }

        // shows the fingerprint button if supported and opens the fingerprint dialog right away
        // when stored values exist and a username is already entered
        boolean loginWithFingerprint = DhLoginInstance.getInstance().isSupportedFingerprintLogin(context);
        // Visibility and enablement are separate: with support but no stored values the button is
        // shown yet disabled.
        DhUtils.setViewVisibility(mBtnFingerprint, loginWithFingerprint);
        mBtnFingerprint.setEnabled(mHasValuesStoredInFingerprintLogin);
        // With fingerprint values stored for the prefilled username, the fingerprint dialog opens
        // without a tap.
        if (mHasValuesStoredInFingerprintLogin && !DhUtils.isEmpty(getEnteredUsername())
                && DhLoginPreferenceHandlerFingerprint.hasUsernamePasswordSaved(getContext(), getEnteredUsername())) {
            onFingerprintButtonClicked();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh composite is made on each attach because the one disposed on detach would
        // dispose anything added to it later.
        mDisposable = new CompositeDisposable();

        // Without stored values no watcher is added and the button keeps the disabled state set in
        // init.
        if (mHasValuesStoredInFingerprintLogin) {
            // enables the fingerprint button only for usernames with saved credentials
            mDisposable.add(RxTextView.textChanges(mFieldUsername)
                                      .subscribe(new Consumer<CharSequence>() {
                                          @Override
                                          public void accept(CharSequence charSequence) {
                                              // RxTextView.textChanges emits the current text on
                                              // subscribe, so the button state is recomputed on
                                              // every attach and then on each edit.
                                              String username = getEnteredUsername();
                                              mBtnFingerprint.setEnabled(
                                                      !DhUtils.isEmpty(username)
                                                              && DhLoginPreferenceHandlerFingerprint.hasUsernamePasswordSaved(getContext(),
                                                                                                                              username));
                                          }
                                      },
                                              new Consumer<Throwable>() {
                                                  @Override
                                                  public void accept(Throwable throwable) {
                                                      // The error is only logged; the subscription then
                                                      // ends and the button stops following edits until
                                                      // the next attach.
                                                      Timber.e(throwable,
                                                                   "Error enabling / disabling the fingerprint login button");
                                                  }
                                              }));
        }
    }


    // --- HELPER ---

    private void setErrorOnView(TextInputLayout view, int messageId) {
        // Shows the message on the layout and shakes it; resetErrorStates clears it on the next
        // attempt.
        view.setError(getResources().getString(messageId));
        DhLoginUtils.performShakeOnView(getContext(), view);
    }

    private void resetErrorStates() {
        // Turning error mode off removes the previous message so each attempt starts without stale
        // errors.
        mFieldLayoutUsername.setErrorEnabled(false);
        mFieldLayoutPassword.setErrorEnabled(false);
    }

    private String getEnteredUsername() {
        return mFieldUsername.getText().toString().trim();
    }

    private String getEnteredPassword() {
        // The password is trimmed too, so leading or trailing spaces never reach the presenter.
        return mFieldPassword.getText().toString().trim();
    }


    // --- ON CLICK ---

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id because one listener serves all three buttons.
        int id = view.getId();
        if (id == R.id.dh_login_btn_login) {
            onLoginButtonClicked();
        } else if (id == R.id.dh_login_btn_forgot_password) {
            onForgotPasswordClicked();
        } else if (id == R.id.dh_login_btn_fingerprint) {
            onFingerprintButtonClicked();
        }
    }

    private void onForgotPasswordClicked() {
        // The analytics event is sent before validation, so rejected attempts are counted too.
        DhTrackerSingleton.INSTANCE.sendEvent(new LoginForgotPasswordClick());

        resetErrorStates();

        // Captured once; the dialog's confirm action uses this value even if the field is edited
        // while the dialog is open.
        final String email = getEnteredUsername();

        if (TextUtils.isEmpty(email)) {
            setErrorOnView(mFieldLayoutUsername, R.string.dh_login_error_username_empty);
            return;
        } else {
            if (mUsernameIsEmailOnly && !DhLoginUtils.isValidEmail(email)) {
                setErrorOnView(mFieldLayoutUsername, R.string.dh_login_error_username_invalid_email);
                return;
            }
        }

        // The keyboard is hidden only after validation passes, so on an error it stays up for
        // correction.
        DhLoginUtils.removeKeyboard(getContext(), mFieldLayoutUsername);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.dh_login_forgot_password_title)
                .setMessage(R.string.dh_login_forgot_password_message)
                .setPositiveButton(R.string.dh_login_forgot_password_btn_confirm,
                                   new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialogInterface, int i) {
                                           // Confirming hands the request to the presenter; the
                                           // cancel button just closes the dialog.
                                           getPresenter().checkForceUpdateForgot(email);
                                       }
                                   })
                .setNegativeButton(R.string.dh_login_forgot_password_btn_cancel, null)
                .show();
    }

    private void onLoginButtonClicked() {

        // Sent before validation, as in forgot password.
        DhTrackerSingleton.INSTANCE.sendEvent(new LoginSignInClick());

        resetErrorStates();

        // check for username correctness
        final String username = getEnteredUsername();

        if (TextUtils.isEmpty(username)) {
            setErrorOnView(mFieldLayoutUsername, R.string.dh_login_error_username_empty);
            return;
        } else {
            if (mUsernameIsEmailOnly && !DhLoginUtils.isValidEmail(username)) {
                setErrorOnView(mFieldLayoutUsername, R.string.dh_login_error_username_invalid_email);
                return;
            }
        }

        // check for password correctness
        String password = getEnteredPassword();

        // Reached only once the username passes, so at most one field shows an error per attempt.
        if (TextUtils.isEmpty(password)) {
            setErrorOnView(mFieldLayoutPassword, R.string.dh_login_error_password);
            return;
        }
        DhLoginUtils.removeKeyboard(getContext(), mBtnLogin);

        // login
        mHasLoggedInWithFingerPrint = false;
        // Forgot password stays disabled while the login runs; showProgress(false) turns it back
        // on.
        mBtnForgotPassword.setEnabled(false);
        // Username and password are the trimmed values validated above.
        getPresenter().checkForceUpdateLogin(username, password);

    }

    private void onFingerprintButtonClicked() {
        DhLoginUtils.removeKeyboard(getContext(), mBtnFingerprint);
        // The dialog gets the current trimmed username; on success it supplies username and
        // password, and the login takes the same presenter path as the button with the fingerprint
        // flag set, while cancelling changes nothing.
        DhLoginDialogFingerprintLogin dialog = DhLoginDialogFingerprintLogin.newInstanceLogin(getEnteredUsername(), new DhLoginDialogFingerprintLogin.OnActionListenerUsernamePassword() {
            @Override
            public void onFingerprintLoginSuccess(String username, String password) {
                mHasLoggedInWithFingerPrint = true;
                getPresenter().checkForceUpdateLogin(username, password);
            }

            @Override
            public void onFingerprintLoginCanceled() {

            }
        });
        // The cast needs the view's context to be an AppCompatActivity; any other context throws
        // ClassCastException here, including during the automatic call from init.
        dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(),
                    "DhLoginDialogFingerprintRegister");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the username watcher created in onAttachedToWindow.
        mDisposable.dispose();
    }


    // --- CONTRACT ---

    @Override
    public void setForgotPassword(String email) {
        // The listener gets a finished message built from a string resource with the email
        // inserted.
        mActionListener.onForgotPassword(getContext().getString(
                R.string.dh_login_forgot_password_sent_with_email,
                email));
    }

    /**
     * Passes the login button as the view, together with the fingerprint flag recorded when the
     * login began.
     */
    @Override
    public void setLoggedIn(DhLoginUser loggedIn) {
        // The listener must be set before presenter results arrive; it receives the password
        // as it was sent.
        mActionListener.onUserLoggedIn(mBtnLogin,
                                       loggedIn,
                                       getEnteredPassword(),
                                       mHasLoggedInWithFingerPrint);
    }

    @Override
    public void setCheckForceUpdate(String storeUrl) {
        // The store URL from the presenter is passed as the dialog's only argument.
        mActionListener.showForceUpdateDialog(storeUrl);
    }

    @Override
    public void showProgress(boolean show) {
        mProgressListener.onShowHeaderProgress(show);

        // forgot password
        if (!show && !mBtnForgotPassword.isEnabled()) {
            // Pairs with onLoginButtonClicked disabling the button; any hidden progress re-enables
            // it, whichever request ended.
            mBtnForgotPassword.setEnabled(true);
        }

    }

    // --- LISTENERS ---

    public void setActionListener(ActionListener listener, DhLoginHeaderView.ShowHeaderProgressListener progressListener) {
        // Calling this again replaces both listeners; neither is checked for null.
        mActionListener = listener;
        mProgressListener = progressListener;
    }

    /**
     * Callbacks for the hosting flow; displayError, used below, comes from DhBaseActionListener.
     */
    public interface ActionListener extends DhBaseActionListener {
        void onUserLoggedIn(View v,
                            IDhLoginUser loggedIn,
                            String password,
                            boolean hasLoggedInWithFingerprint);

        void onForgotPassword(String message);

        void showForceUpdateDialog(String message);
    }

    @Override
    public void displayError(String message) {
        mActionListener.displayError(message);
    }

    @Override
    public DhLoginContract.Presenter createPresenter() {
        // Each call builds a new presenter through DhLoginPresenter.newInstance.
        return DhLoginPresenter.newInstance();
    }
}
