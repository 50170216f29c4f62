/*
 * Hosts the patient-list search filter screen. It reads a DhFilter from its launch intent, places
 * one DhPatientListFilterFragment under a fixed tag, and serves that fragment's
 * DhBaseActivityListener callbacks. The fragment sends errors to a Snackbar on the root view and
 * progress to the toolbar. It returns the edited filter through the activity result before
 * finishing the activity.
 */
package com.ixlato.lib.patientlist.ui.searchfilter;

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
import com.ixlato.lib.patientlist.model.DhFilter;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;
import com.google.android.material.snackbar.Snackbar;

public class DhPatientListFilterActivity extends DhBaseActivity implements DhBaseActivityListener {
    private FrameLayout mLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoading = findViewById(R.id.dh_include_loading);

        DhFilter filter = getIntent().getParcelableExtra("extra_filter");
        setSubtitle(getString(R.string.dh_pl_search_filter));

        // After a configuration change the fragment manager has already restored the fragment
        // under this tag, so a new one is added only on first creation. Adding it again would
        // stack two filter fragments, so a detached one is reattached instead.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhPatientListFilterFragment.TAG);
        if (fragment == null) {
            ActivityUtils.addFragment(getSupportFragmentManager(), DhPatientListFilterFragment.newInstance(filter),
                    DhPatientListFilterFragment.TAG, false, false);
        } else if (fragment.isDetached()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.attach(fragment);
            ft.commit();
        }
    }

    @Override
    public void setScroll(View view) {
    }

    @Override
    public void showError(String error) {
        Snackbar.make(getRootView(), error, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showIndicatorSpinner(boolean show) {
        DhUtils.setViewVisibility(mLoading, show);
    }

    @Override
    public void showProgressBar(boolean show) {
        getToolbarHelper().showProgress(show);
    }

    /**
     * Stores the filter under "extra_filter", the same key the fragment's EXTRA_FILTER uses for
     * its argument and its result, so the filter passes straight through to the fragment.
     */
    public static Intent getLaunchIntent(Context context, DhFilter filter) {
        return new Intent(context, DhPatientListFilterActivity.class).putExtra("extra_filter", filter);
    }
}
