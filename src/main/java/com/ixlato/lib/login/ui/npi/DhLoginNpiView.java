/*
 * One-field form for entering an NPI number, built as the MVP view for DhLoginNpiContract.
 * Submitting through the button or the keyboard's enter action checks only that the field is
 * non-empty, hides the keyboard and asks the presenter to validate. The presenter replies through
 * showProgress, displayError and onNpiNumberValid, which forward to the listeners set by the
 * constructor or setActionListener, without null checks, so these must be set before the presenter
 * calls back.
 */
package com.ixlato.lib.login.ui.npi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlato.lib.component.ui.DhBaseActionListener;
import com.ixlato.lib.login.R;
import com.ixlato.lib.login.ui.flow.DhLoginHeaderView;
import com.ixlato.lib.login.utils.DhLoginUtils;
import com.ixlato.lib.mvp2.view.MvpFrameLayout;
import com.google.android.material.textfield.TextInputLayout;

public class DhLoginNpiView extends MvpFrameLayout<DhLoginNpiContract.View, DhLoginNpiContract.Presenter>
        implements View.OnClickListener, DhLoginNpiContract.View {

    public static final String TAG = "DhLoginNpiView";

    /* ui */
    private TextInputLayout mNpiTextInputLayout;
    private EditText mNpiEditText;

    private Button mSubmitButton;

    /* listeners */
    private ActionListener mActionListener;
    /**
     * Both stay null until setActionListener runs.
     */
    private DhLoginHeaderView.ShowHeaderProgressListener mProgressListener;

    // --- INIT ---

    public DhLoginNpiView(Context context) {
        super(context);
    }

    public DhLoginNpiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DhLoginNpiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DhLoginNpiView(Context context,
                          ActionListener actionListener,
                          DhLoginHeaderView.ShowHeaderProgressListener progressListener) {
        super(context);
        setActionListener(actionListener, progressListener);
    }

    @Override
    protected void init(Context context) {
        // With a non-null root this inflate overload attaches the layout to this view, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.dh_login_npi_view, this);

        mNpiTextInputLayout = findViewById(R.id.dh_login_text_input_npi);

        mNpiEditText = findViewById(R.id.dh_login_field_npi);
        // Enter runs the same submit path as the button; returning false leaves the event
        // unconsumed.
        mNpiEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (DhLoginUtils.isEnterButton(actionId)) {
                    onSubmitClicked();
                }
                return false;
            }
        });
        mSubmitButton = findViewById(R.id.dh_login_btn_npi_submit);
        mSubmitButton.setOnClickListener(this);
    }


    // --- HELPER ---

    private void setErrorOnView(TextInputLayout view, int messageId) {
        view.setError(getResources().getString(messageId));
        DhLoginUtils.performShakeOnView(getContext(), view);
    }

    private void resetErrorStates() {
        // Clears the previous error so each submit starts fresh.
        mNpiTextInputLayout.setErrorEnabled(false);
    }


    // --- ON CLICK ---

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dh_login_btn_npi_submit) {
            onSubmitClicked();
        }
    }

    private void onSubmitClicked() {
        resetErrorStates();

        // check for NPI correctness
        final String npiNumber = mNpiEditText.getText().toString();

        if (TextUtils.isEmpty(npiNumber)) {
            setErrorOnView(mNpiTextInputLayout, R.string.dh_login_error_npi_empty);
            return;
        }

        // The keyboard is hidden only after the check passes, so on an error it stays up.
        DhLoginUtils.removeKeyboard(getContext(), mSubmitButton);

        getPresenter().validateNpiNumber(npiNumber);
    }


    // --- CONTRACT ---

    @Override
    public void showProgress(boolean show) {
        // The presenter shows this before the request and hides it after either outcome.
        mProgressListener.onShowHeaderProgress(show);
    }

    @Override
    public void displayError(String message) {
        mActionListener.displayError(message);
    }

    @Override
    public void onNpiNumberValid(String npiNumber) {
        // The submit button is passed as the view, along with the number echoed back by the
        // interactor.
        mActionListener.onNpiSubmitClickedValid(mSubmitButton, npiNumber);
    }

    // --- LISTENERS ---

    public void setActionListener(ActionListener listener, DhLoginHeaderView.ShowHeaderProgressListener progressListener) {
        mActionListener = listener;
        mProgressListener = progressListener;
    }

    @Override
    public DhLoginNpiContract.Presenter createPresenter() {
        // Each call builds a new presenter through DhLoginNpiPresenter.newInstance.
        return DhLoginNpiPresenter.newInstance();
    }

    public interface ActionListener extends DhBaseActionListener {

        void onNpiSubmitClickedValid(View v, String npiNumber);

    }

}
