/*
 * Hosts the physician picker screen: it sets a subtitle, makes sure one physician list fragment is
 * in place, and acts as that fragment's DhBaseActivityListener. The fragment calls back into it to
 * show errors as snackbars, toggle the loading overlay and toolbar progress, and hand over its
 * recycler for app-bar scroll handling.
 */
package com.ixlato.lib.patientlist.ui.physicianlist;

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
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;
import com.google.android.material.snackbar.Snackbar;

public class DhPatientListPhysicianActivity extends DhBaseActivity implements DhBaseActivityListener {

    private FrameLayout mLoading;
    private View mAppbar;

    /**
     * The chosen physician comes back only as this activity's result, set by the fragment, so a
     * caller must start it for a result to receive it.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, DhPatientListPhysicianActivity.class);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_coordinate_subtitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSubtitle(getString(R.string.dh_pl_select_physician));
        mLoading = findViewById(R.id.dh_include_loading);
        mAppbar = findViewById(R.id.dh_appbar_scroll_container);

        DhUtils.setCoordinatorScroll(mAppbar, false);

        // After a configuration change the fragment manager restores the fragment under its tag,
        // so a new one is added only when none is found, and a detached one is reattached instead
        // of stacking a duplicate.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(DhPatientListPhysicianFragment.TAG);
        if (frag == null) {
            DhPatientListPhysicianFragment fragment = DhPatientListPhysicianFragment.newInstance();
            ActivityUtils.addFragment(getSupportFragmentManager(),
                    fragment, DhPatientListPhysicianFragment.TAG, false, false);
        } else if (frag.isDetached()) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.attach(frag);
            trans.commit();
        }
    }

    @Override
    public void setScroll(View scroll) {
        DhUtils.checkRecyclerScroll(mAppbar, scroll, 4);
    }

    @Override
    public void showError(String message) {
        Snackbar.make(getRootView(), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showIndicatorSpinner(boolean show) {
        DhUtils.setViewVisibility(mLoading, show);
    }

    @Override
    public void showProgressBar(boolean show) {
        getToolbarHelper().showProgress(show);
    }

}
