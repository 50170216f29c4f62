/*
 * Shows the details of one transfer. The DhTransfer passed in the launch intent goes to a single
 * DhPatientListTransferDetailFragment, which is added once and found again by its tag when the
 * activity is recreated. As DhBaseActivityListener, the activity gives that fragment a snackbar
 * for errors, a loading overlay and toolbar progress. It also lets the fragment decide whether the
 * app bar scrolls with its list.
 */
package com.ixlato.lib.patientlist.ui.transferdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhTransfer;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;
import com.google.android.material.snackbar.Snackbar;

public class DhPatientListTransferDetailActivity extends DhBaseActivity implements DhBaseActivityListener {
    private FrameLayout mLoading;
    private View mAppbar;

    /**
     * The transfer travels as a parcelable extra under the fragment's EXTRA_TRANSFER key, which
     * onCreate reads back.
     */
    public static Intent getLaunchIntent(final Context context,
                                         final DhTransfer transfer) {
        return new Intent(context,
                DhPatientListTransferDetailActivity.class).putExtra(DhPatientListTransferDetailFragment.EXTRA_TRANSFER,
                transfer);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_coordinate_subtitle;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSubtitle(getString(R.string.dh_pl_transfer_details));
        mLoading = findViewById(R.id.dh_include_loading);
        mAppbar = findViewById(R.id.dh_appbar_scroll_container);
        // App bar scrolling starts off; setScroll later lets checkRecyclerScroll decide from the
        // fragment's recycler.
        DhUtils.setCoordinatorScroll(mAppbar,
                false);
        final DhTransfer transfer = getIntent().getParcelableExtra(DhPatientListTransferDetailFragment.EXTRA_TRANSFER);
        // After recreation the fragment manager already holds the fragment under TAG, so a new one
        // is only added when none is found; this keeps a single detail fragment and its state.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhPatientListTransferDetailFragment.TAG);
        if (null == fragment) {
            //add fragment - not hidden
            ActivityUtils.addFragment(getSupportFragmentManager(),
                    DhPatientListTransferDetailFragment.newInstance(transfer),
                    DhPatientListTransferDetailFragment.TAG,
                    false,
                    false);
        } else if (fragment.isDetached()) {
            // A detached fragment keeps its instance but has no view, so it is attached again
            // rather than replaced.
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.attach(fragment);
            transaction.commit();
        }
    }

    @Override
    public void setScroll(final View scroll) {
        // Called by the fragment after its items are set, passing its recycler so the app bar
        // scroll can follow the list.
        DhUtils.checkRecyclerScroll(mAppbar,
                scroll);
    }

    @Override
    public void showError(final String msg) {
        Snackbar.make(getRootView(),
                msg,
                Snackbar.LENGTH_SHORT)
                .show();
    }

    @Override
    public void showIndicatorSpinner(final boolean show) {
        DhUtils.setViewVisibility(mLoading,
                show);
    }

    @Override
    public void showProgressBar(final boolean show) {
        getToolbarHelper().showProgress(show);
    }
}
