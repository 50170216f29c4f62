/*
 * Hosts the transfer screen as a two-page pager, with a page holding a transfer fragment opened
 * for all patients and a page holding the transfer history. It implements DhBaseActivityListener
 * so its fragments route errors, the loading overlay and toolbar progress through it. It sends a
 * TransfersViewed analytics event each time it starts. When a history detail screen returns
 * RESULT_OK, it passes that result on and closes.
 */
package com.ixlato.lib.patientlist.ui.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.ui.DhBaseActivityPager;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.analytics.TransfersViewed;
import com.ixlato.lib.patientlist.ui.transferhistory.DhPatientListTransferHistoryFragment;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListTransferWorklistActivity extends DhBaseActivityPager implements DhBaseActivityListener {
    private FrameLayout mLoading;

    /**
     * Builds a plain intent with no extras, since neither page reads launch arguments from it.
     */
    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context,
                DhPatientListTransferWorklistActivity.class);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_default_pager_subtitle;
    }

    @Override
    protected List<DhViewPagerItemFragment> getPagerItems() {
        final List<DhViewPagerItemFragment> fragments = new ArrayList<>();
        // Pages appear in list order, new transfers first and history second; the transfer
        // fragment gets null and "transfer_all" as its two arguments.
        fragments.add(new DhViewPagerItemFragment(getString(R.string.dh_pl_new),
                DhPatientListTransferFragment.newInstance(null,
                        "transfer_all")));
        fragments.add(new DhViewPagerItemFragment(getString(R.string.dh_pl_history),
                DhPatientListTransferHistoryFragment.newInstance()));
        return fragments;
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode,
                resultCode,
                data);
        // Only a RESULT_OK from the history detail request ends this screen, and it hands
        // RESULT_OK on to its own caller; other results just go to the superclass.
        if (Activity.RESULT_OK == resultCode && DhPatientListTransferHistoryFragment.REQUEST_DETAIL == requestCode) {
            //set result and finish
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSubtitle(getString(R.string.dh_pl_transfer_all));
        // Kept so showIndicatorSpinner can toggle the loading overlay's visibility.
        mLoading = findViewById(R.id.dh_include_loading);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the event is sent each time the
        // screen becomes visible, not once per creation.
        DhTrackerSingleton.INSTANCE.sendEvent(new TransfersViewed());
    }

    @Override
    public void setScroll(View scroll) {

    }

    @Override
    public void showError(final String msg) {
        // Errors from the fragments show as a short snackbar on the activity's root view.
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
        // Toolbar progress is kept apart from the mLoading overlay driven by showIndicatorSpinner.
        getToolbarHelper().showProgress(show);
    }
}
