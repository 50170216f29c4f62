/*
 * Drives the patient sign-up screen: it inflates four text fields and a continue button, validates
 * the trimmed input and hands it to the presenter, which reports back through onAccountCreated,
 * displayError and showProgress. Each of those callbacks is forwarded to the host activity, which
 * must implement ActionListener and is captured in onAttach and released in onDetach. A
 * soft-keyboard helper, also set up in onAttach, hides the continue button while the keyboard is
 * open, so pressing enter on the last-name field is the other way to submit. On success the
 * activity receives the user together with the password as typed.
 */
package com.ixlato.lib.login.ui.patient.create;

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
import com.ixlato.lib.login.R;
import com.ixlato.lib.login.model.IDhLoginUser;
import com.ixlato.lib.login.utils.DhLoginUtils;
import com.ixlato.lib.mvp2.view.MvpDhBaseController;

public class DhLoginPatientCreateController extends MvpDhBaseController<DhLoginPatientCreateContract.View, DhLoginPatientCreateContract.Presenter> implements View.OnClickListener,
        DhLoginPatientCreateContract.View, DhSoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Set in onAttach and cleared in onDetach; displayError, showProgress and onAccountCreated
     * dereference it directly.
     */
    private ActionListener mActionListener;
    private Button mBtnContinue;
    private EditText mEtEmail;
    private EditText mEtPassword;
    private EditText mEtFirstName;
    private EditText mEtLastName;
    private DhSoftKeyboardStateHelper mKeyboardStateHelper;


    /**
     * Checks fields in form order and stops at the first failure, so only one field gets an error
     * and a shake; for example an invalid email plus an empty last name marks only the email
     * field. Returns true only when all four pass.
     */
    private boolean isValid(String email, String password, String firstName, String lastName) {
        EditText field = null;
        String error = null;
        if (!DhLoginUtils.isValidEmail(email)) {
            field = mEtEmail;
            error = getContext().getString(R.string.dh_login_error_username_invalid_email);
        } else if (DhUtils.isEmpty(password)) {
            field = mEtPassword;
            error = getContext().getString(R.string.dh_login_error_password);
        } else if (DhUtils.isEmpty(firstName)) {
            field = mEtFirstName;
            error = getContext().getString(R.string.dh_login_error_first_name);
        } else if (DhUtils.isEmpty(lastName)) {
            field = mEtLastName;
            error = getContext().getString(R.string.dh_login_error_last_name);
        }
        if (field != null) {
            field.setError(error);
            DhLoginUtils.performShakeOnView(getContext(), field);
            return false;
        }
        return true;
    }


    public static DhLoginPatientCreateController newInstance() {
        return new DhLoginPatientCreateController();
    }


    /**
     * All four values are trimmed before checking and sending, so a password typed as " abc " is
     * submitted as "abc". The keyboard is dismissed, anchored on the last-name field, before the
     * presenter starts the request.
     */
    private void onContinueClicked() {
        String email = mEtEmail.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        String firstName = mEtFirstName.getText().toString().trim();
        String lastName = mEtLastName.getText().toString().trim();
        if (isValid(email, password, firstName, lastName)) {
            DhLoginUtils.removeKeyboard(getContext(), mEtLastName);
            getPresenter().createAccount(email, password, firstName, lastName);
        }
    }


    @Override
    public void displayError(String error) {
        mActionListener.displayError(error);
    }


    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dh_login_controller_patient_create, container, false);
        mEtEmail = view.findViewById(R.id.dh_login_create_account_field_email);
        mEtPassword = view.findViewById(R.id.dh_login_create_account_field_password);
        mEtFirstName = view.findViewById(R.id.dh_login_create_account_field_first_name);
        mEtLastName = view.findViewById(R.id.dh_login_create_account_field_last_name);
        // Pressing the keyboard's enter action on the last field submits the form just like the
        // continue button; returning false leaves the event unconsumed, so default editor handling
        // still runs.
        mEtLastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (DhLoginUtils.isEnterButton(actionId)) {
                    onContinueClicked();
                }
                return false;
            }
        });
        mBtnContinue = view.findViewById(R.id.dh_login_create_account_btn_continue);
        mBtnContinue.setOnClickListener(this);
        return view;
    }


    @Override
    public void onAccountCreated(IDhLoginUser user) {
        // The password is read again from the field and trimmed the same way as in
        // onContinueClicked, so it matches the submitted value as long as the field has not been
        // edited since.
        mActionListener.onPatientAccountCreated(user, mEtPassword.getText().toString().trim());
    }


    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // The cast throws ClassCastException unless the host activity implements ActionListener.
        mActionListener = (ActionListener) getActivity();
        mActionListener.setSubtitle(getString(R.string.dh_login_new_user_title));
        // The helper observes the inflated view and this controller registers as its listener, so
        // the continue button hides and shows with the keyboard.
        mKeyboardStateHelper = new DhSoftKeyboardStateHelper(view);
        mKeyboardStateHelper.addSoftKeyboardStateListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dh_login_create_account_btn_continue) {
            onContinueClicked();
        }
    }


    @Override
    protected void onDetach(View view) {
        super.onDetach(view);
        mActionListener = null;
        // Unregister before dropping the helper so it no longer calls back into a detached
        // controller.
        mKeyboardStateHelper.removeSoftKeyboardStateListener(this);
        mKeyboardStateHelper = null;
    }


    @Override
    public void onSoftKeyboardClosed() {
        DhUtils.setViewVisibility(mBtnContinue, true);
    }


    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        DhUtils.setViewVisibility(mBtnContinue, false);
    }


    @Override
    public void showProgress(boolean show) {
        mActionListener.showProgressIndicator(show);
    }


    /**
     * Each controller gets a fresh presenter wired by newInstance to the default interactor and
     * error handler.
     */
    @Override
    public DhLoginPatientCreateContract.Presenter createPresenter() {
        return DhLoginPatientCreatePresenter.newInstance();
    }


    public interface ActionListener extends DhBaseActionListener {
        void onPatientAccountCreated(IDhLoginUser user, String password);
    }

}
