/*
 * Builds the login screen for one login type given in its arguments. It inflates a shared layout
 * with a header, a scrolling container and a version label, then fills the container with the
 * views for that type once the view exists. The host activity supplies every action listener: they
 * are cast from it after view creation and dropped when the view is destroyed. The version label
 * shows the app version and the stored environment status, and when the login provider offers a
 * debug intent, tapping it opens that intent. Header progress requests from the child views are
 * forwarded to the header view.
 */
package com.ixlato.lib.login.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlato.lib.component.ui.DhBaseController;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.login.DhLoginInstance;
import com.ixlato.lib.login.R;
import com.ixlato.lib.login.environment.DhLoginEnvironmentPreferences;
import com.ixlato.lib.login.ui.flow.DhLoginHeaderView;
import com.ixlato.lib.login.ui.npi.DhLoginNpiView;
import com.ixlato.lib.login.ui.npi2.DhLoginNpi2ActionListener;
import com.ixlato.lib.login.ui.oauth.DhLoginOAuthLoginView;
import com.ixlato.lib.login.ui.patient.intermediate.DhLoginIntermediateView;

public class DhLoginController extends DhBaseController implements DhLoginHeaderView.ShowHeaderProgressListener, View.OnClickListener {

    /**
     * The duration, in milliseconds, for the NPI indicator animation.
     */
    private static final int NPI_ROTATION_INDICATOR_DURATION = 250;
    /**
     * Type of login
     */
    private static final String EXTRA_TYPE = "extra_type";
    /**
     * Required login type; the constructor rejects a null or empty value, and onPostCreateView
     * picks the child views from it.
     */
    private String mType;
    /**
     * The container that houses all login views. It is the scrollable child
     * view of the containing scroll view.
     */
    private LinearLayout mContainer;
    /**
     * Kept from inflateView so the setup methods can inflate into mContainer later, in
     * onPostCreateView.
     */
    private LayoutInflater mInflater;
    private DhLoginHeaderView mHeaderView;
    /**
     * These five listeners are all cast from the host activity in onPostCreateView and cleared in
     * onDestroyView, so they are null outside the view's lifetime.
     */
    private DhLoginView.ActionListener mLoginViewActionListener;
    private TextView mTvVersion;
    private DhLoginNpiView.ActionListener mNpiViewActionListener;
    private DhLoginIntermediateView.ActionListener mIntermediateViewActionListener;
    private DhLoginOAuthLoginView.ActionListener mOAuthViewActionListener;
    private DhLoginNpi2ActionListener mNpi2ActionListener;

    /**
     * Throws IllegalStateException when the arguments are null or carry no type, so every instance
     * has a type; whether that type is supported is only checked later, in onPostCreateView.
     */
    public DhLoginController(final Bundle args) {
        super(args);

        if (args != null) {
            mType = args.getString(EXTRA_TYPE);
        }
        if (DhUtils.isEmpty(mType)) {
            throw new IllegalStateException("Error mType is required");
        }
    }

    /**
     * @return whether a debug launch intent is available from the provider
     */
    private boolean enableSwitcher() {
        final DhLoginInstance.Provider provider = DhLoginInstance.getInstance().getProvider();
        // A null provider or a null intent both give false, which leaves the version label without
        // a click listener.
        return provider != null && provider.getDebugLaunchIntent() != null;
    }

    /**
     * Stores the type under EXTRA_TYPE, the key the constructor reads back.
     */
    public static DhLoginController newInstance(final String type) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_TYPE, type);
        return new DhLoginController(args);
    }

    /**
     * Adds the password login layout and hooks its DhLoginView to the activity's login listener,
     * with this controller as the header-progress listener; register shows the already-registered
     * text, and is true for npi_2 and false for npi_number.
     */
    private void setUpNpiLoginView(Boolean register) {
        // With attachToRoot true, inflate returns mContainer itself, so the lookups below search
        // the whole container rather than only the new layout.
        final View passwordContainerView = mInflater.inflate(R.layout.dh_login_npi_view_password_login_container, mContainer, true);

        DhUtils.setViewVisibility(passwordContainerView.findViewById(R.id.npiAlreadyRegisteredText), register);

        ((DhLoginView) passwordContainerView.findViewById(R.id.dh_login_npi_password_view)).setActionListener(mLoginViewActionListener, this);
    }

    /**
     * Adds the new-user block; its button forwards the click to the activity's create-account
     * handler, reading the listener field at click time, after onPostCreateView has set it.
     */
    private void setUpNpiNewUserView() {
        final View npiNewUserContainer = mInflater.inflate(R.layout.dh_login_npi_login_new_user_container, mContainer, true);
        npiNewUserContainer.findViewById(R.id.npiLoginNewUserButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final android.view.View v) {
                mNpi2ActionListener.onNpi2CreateAccountClicked(v);
            }
        });
    }

    /**
     * Adds the NPI entry view, hooked to the activity's NPI listener, and an expand button that
     * toggles it.
     */
    private void setUpUserNpiTextEntryView() {
        final View npiContainerView = mInflater.inflate(R.layout.dh_login_npi_view_npi_login_container, mContainer, true);

        final DhLoginNpiView npiLoginView = npiContainerView.findViewById(R.id.dh_login_npi_view);
        npiLoginView.setActionListener(mNpiViewActionListener, this);

        final ImageView ivIndicator = npiContainerView.findViewById(R.id.dh_login_npi_iv_indicator);

        npiContainerView.findViewById(R.id.dh_login_npi_btn_expand).setOnClickListener(new View.OnClickListener() {
            // Per-button state, starting false: the first tap shows the NPI view, rotates the
            // indicator by -180 degrees over 250 ms and hides the version label; the next tap
            // reverses all three.
            private boolean showingNpi = false;

            @Override
            public void onClick(final View view) {
                DhUtils.setViewVisibility(npiLoginView, !showingNpi);
                showingNpi = !showingNpi;
                if (showingNpi) {
                    ivIndicator.animate().setDuration(NPI_ROTATION_INDICATOR_DURATION).rotationBy(-180).setInterpolator(new LinearInterpolator()).start();
                } else {
                    ivIndicator.animate().setDuration(NPI_ROTATION_INDICATOR_DURATION).rotationBy(180).setInterpolator(new LinearInterpolator()).start();
                }

                DhUtils.setViewVisibility(mTvVersion, !showingNpi);
            }
        });
    }

    @Override
    protected android.view.View inflateView(final LayoutInflater mInflater, final ViewGroup container) {
        final android.view.View contentView = mInflater.inflate(R.layout.dh_login_controller, container, false);

        mContainer = contentView.findViewById(R.id.dh_login_scroll_view_container);

        this.mInflater = mInflater;
        mHeaderView = contentView.findViewById(R.id.dh_login_header_view);
        mTvVersion = contentView.findViewById(R.id.dh_login_tv_version);
        mTvVersion.setText(DhUtils.getVersionName(contentView.getContext()));
        // Taps reach onClick only when a debug launch intent exists; otherwise the listener is
        // cleared.
        mTvVersion.setOnClickListener(enableSwitcher() ? this : null);

        // Applies the stored environment status to the version text
        new DhLoginEnvironmentPreferences(getContext()).setVersionStatus(mTvVersion);
        return contentView;
    }

    @Override
    public void onClick(View v) {

        // Only the version label is given this listener; the provider and its intent are read
        // again here, and a null of either does nothing.
        if (v.getId() == R.id.dh_login_tv_version) {
            final DhLoginInstance.Provider provider = DhLoginInstance.getInstance().getProvider();
            if (provider != null) {
                Intent intent = provider.getDebugLaunchIntent();
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onDestroyView(View contentView) {
        super.onDestroyView(contentView);

        // Drops the references to the activity taken in onPostCreateView.
        mLoginViewActionListener = null;
        mNpiViewActionListener = null;
        mIntermediateViewActionListener = null;
        mOAuthViewActionListener = null;
        mNpi2ActionListener = null;
    }

    @Override
    protected void onPostCreateView(android.view.View view, ViewGroup container) {
        super.onPostCreateView(view, container);
        // Each cast throws ClassCastException unless the host activity implements all five
        // listener interfaces.
        mLoginViewActionListener = (DhLoginView.ActionListener) getActivity();
        mNpiViewActionListener = (DhLoginNpiView.ActionListener) getActivity();
        mIntermediateViewActionListener = (DhLoginIntermediateView.ActionListener) getActivity();
        mOAuthViewActionListener = (DhLoginOAuthLoginView.ActionListener) getActivity();
        mNpi2ActionListener = (DhLoginNpi2ActionListener) getActivity();

        // npi_number adds password login plus NPI entry, npi_2 adds password login with the
        // registered text plus a new-user button, and the other three types add a single view
        // each; an unknown type throws here, at view creation, not in the constructor.
        if (DhUtils.equals(mType, "npi_number")) {
            setUpNpiLoginView(false);
            setUpUserNpiTextEntryView();
        } else if (DhUtils.equals(mType, "npi_2")) {
            setUpNpiLoginView(true);
            setUpNpiNewUserView(); // A new user/create an account
        } else if (DhUtils.equals(mType, "username_password_create")) {
            mContainer.addView(new DhLoginIntermediateView(view.getContext(), mIntermediateViewActionListener));
        } else if (DhUtils.equals(mType, "username_password")) {
            mContainer.addView(new DhLoginView(view.getContext(), mLoginViewActionListener, this));
        } else if (DhUtils.equals(mType, "oauth")) {
            mContainer.addView(new DhLoginOAuthLoginView(view.getContext(), mOAuthViewActionListener, this));
        } else {
            throw new IllegalArgumentException("Error type: " + mType + " is not supported");
        }
    }

    @Override
    public void onShowHeaderProgress(boolean show) {
        // Called by child views that were given this controller as their progress listener.
        mHeaderView.showProgress(show);
    }

}
