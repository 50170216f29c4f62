/*
 * Shows the terms-and-conditions text in a WebView and lets the user agree or decline, forwarding
 * the outcome to a host that implements ActionListener. The auth token passed to newInstance is
 * stored in the arguments Bundle and handed to the presenter for the acceptance call. Both buttons
 * stay disabled until setTerms receives non-empty text, taken either from the presenter or from a
 * string resource depending on a DhLoginInstance flag read in onAttach. Tapping agree sets
 * mAcceptingTerms and disables the buttons until the presenter calls onTermsAccepted or
 * displayError, and displayError re-enables them for another try.
 */
package com.ixlato.lib.login.ui.terms;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.ui.DhBaseActionListener;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.login.DhLoginInstance;
import com.ixlato.lib.login.R;
import com.ixlato.lib.login.analytics.LoginTermsAcceptedClick;
import com.ixlato.lib.login.analytics.LoginTermsNotAcceptedClick;
import com.ixlato.lib.mvp2.view.MvpDhBaseController;
import timber.log.Timber;

public class DhLoginTermsController extends MvpDhBaseController<DhLoginTermsContract.View, DhLoginTermsContract.Presenter> implements View.OnClickListener,
        DhLoginTermsContract.View {

    private static final String EXTRA_AUTH_TOKEN = "extra_auth_token";

    public static final String TAG = "DhLoginTermsController";

    private Drawable mCheckDrawable;

    private ActionListener mActionListener;
    private String mAuthToken;
    private Button mBtnAgree;
    private Button mBtnDoNotAgree;
    private WebView mWebView;
    /**
     * True from an agree tap until displayError resets it; repeated agree taps are ignored while
     * it is set.
     */
    private boolean mAcceptingTerms;


    public static DhLoginTermsController newInstance(String authToken) {
        Bundle args = new Bundle();
        args.putString(EXTRA_AUTH_TOKEN, authToken);
        return new DhLoginTermsController(args);
    }


    /**
     * The token is required: a null Bundle or a missing or empty token makes construction throw
     * IllegalArgumentException.
     */
    public DhLoginTermsController(Bundle args) {
        super(args);
        if (args != null) {
            this.mAuthToken = args.getString(EXTRA_AUTH_TOKEN);
        }
        if (DhUtils.isEmpty(mAuthToken)) {
            throw new IllegalArgumentException("Error authToken is required");
        }
    }


    private void setBounds(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    private void setButtonsEnabled(boolean enabled) {
        mBtnAgree.setEnabled(enabled);
        mBtnDoNotAgree.setEnabled(enabled);
    }


    /**
     * Puts the given drawable on the left and a blank ColorDrawable with the same bounds on the
     * right, so the button text is offset equally on both sides. Does nothing for a null drawable;
     * bounds must already be set, which setBounds does from the intrinsic size.
     */
    private void setDrawableLeftAndBalance(Button button, Drawable right) {
        if (right != null) {
            Drawable dummyLeft = new ColorDrawable();
            dummyLeft.setBounds(right.getBounds());
            button.setCompoundDrawables(right, null, dummyLeft, null);
        }
    }


    /**
     * The checked icon is loaded once and kept for the agree tap; the two unchecked icons are
     * applied right away.
     */
    private void setupCheckDrawables() {
        mCheckDrawable = ContextCompat.getDrawable(getContext(), R.drawable.dh_login_terms_left_check_agree);
        setBounds(mCheckDrawable);
        Drawable agree = ContextCompat.getDrawable(getContext(), R.drawable.dh_login_terms_left_un_check_agree);
        setBounds(agree);
        setDrawableLeftAndBalance(mBtnAgree, agree);
        Drawable disagree = ContextCompat.getDrawable(getContext(), R.drawable.dh_login_terms_left_un_check_disagree);
        setBounds(disagree);
        setDrawableLeftAndBalance(mBtnDoNotAgree, disagree);
    }


    @Override
    public void displayError(String error) {
        // A failed acceptance clears the in-flight flag and re-enables the buttons; an error from
        // loading the terms leaves the buttons as they are.
        if (mAcceptingTerms) {
            mAcceptingTerms = false;
            setButtonsEnabled(true);
        }
        mActionListener.displayError(error);
    }


    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dh_login_controller_terms, container, false);
        mWebView = view.findViewById(R.id.dh_login_terms_webview);
        mBtnDoNotAgree = view.findViewById(R.id.dh_login_terms_btn_do_not_agree);
        mBtnAgree = view.findViewById(R.id.dh_login_terms_btn_agree);
        // Buttons start disabled and are enabled by setTerms, or by displayError after a failed
        // acceptance.
        setButtonsEnabled(false);
        mBtnAgree.setOnClickListener(this);
        mBtnDoNotAgree.setOnClickListener(this);
        setupCheckDrawables();
        return view;
    }


    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // The host is taken from getContext and checked first, so a wrong host gives an
        // IllegalStateException with a message instead of a failed cast.
        if (!(getContext() instanceof ActionListener)) {
            throw new IllegalStateException("Error " + getContext() + " is not  DhLoginTermsController.ActionListener");
        }
        mActionListener = (ActionListener) getContext();
        // Either asks the presenter to fetch the terms through the API client or shows the bundled
        // string resource at once.
        if (DhLoginInstance.getInstance().shouldRequestTermsAndConditionsText()) {
            getPresenter().getTerms();
        } else {
            setTerms(getString(R.string.dh_login_tac_text));
        }
        mActionListener.setSubtitle(getString(R.string.dh_login_tac_title));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Declining is tracked and forwarded immediately; no request is made.
        if (id == R.id.dh_login_terms_btn_do_not_agree) {
            DhTrackerSingleton.INSTANCE.sendEvent(new LoginTermsNotAcceptedClick());
            mActionListener.onTermsNotAccepted();
        } else if (id == R.id.dh_login_terms_btn_agree) {
            if (mAcceptingTerms) {
                return;
            }
            mAcceptingTerms = true;
            setButtonsEnabled(false);
            DhTrackerSingleton.INSTANCE.sendEvent(new LoginTermsAcceptedClick());
            // Swaps the unchecked agree icon for the checked one before the request is sent.
            mBtnAgree.setCompoundDrawables(mCheckDrawable, null, null, null);
            setDrawableLeftAndBalance(mBtnAgree, mCheckDrawable);
            getPresenter().acceptTerms();
        }
    }


    @Override
    public void onDetach(View view) {
        super.onDetach(view);
        mActionListener = null;
    }


    @Override
    public void onTermsAccepted() {
        mActionListener.onTermsAccepted();
    }


    @Override
    public void setTerms(String terms) {
        // Empty text is logged and ignored, so the buttons stay disabled.
        if (DhUtils.isEmpty(terms)) {
            Timber.e("terms and conditions is empty");
            return;
        }
        setButtonsEnabled(true);
        mWebView.loadDataWithBaseURL(null, terms, "text/html", "utf-8", null);
    }


    @Override
    public void showProgress(boolean show) {
        mActionListener.showProgressIndicator(show);
    }


    @Override
    public DhLoginTermsContract.Presenter createPresenter() {
        return DhLoginTermsPresenter.newInstance(mAuthToken);
    }


    public interface ActionListener extends DhBaseActionListener {
        void onTermsAccepted();

        void onTermsNotAccepted();
    }
}
