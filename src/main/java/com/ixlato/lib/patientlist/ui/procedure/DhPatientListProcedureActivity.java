/*
 * Lets the user pick procedures in a hosted fragment and hands the fragment callbacks for app bar
 * scrolling, error snackbars and two kinds of progress display. Callers start it with
 * getLaunchIntent, which carries the preselected procedures. onCreate forwards that list to a new
 * DhPatientListProcedureFragment, or reuses the fragment the manager already holds under its tag.
 * The fragment sets the activity result itself.
 */
package com.ixlato.lib.patientlist.ui.procedure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhProcedure;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListProcedureActivity extends DhBaseActivity implements DhBaseActivityListener
{
    public static final String EXTRA_PROCEDURES = "extra_procedures";

    private View mAppbar;
    private View mLoading;

    // ================
    // Static functions
    // ================

    public static Intent getLaunchIntent(Context context, List<DhProcedure> procedures)
    {
        // The extra needs an ArrayList, so the list is copied into one. A null list throws here,
        // because the ArrayList constructor dereferences it.
        return new Intent(context, DhPatientListProcedureActivity.class)
                .putParcelableArrayListExtra(EXTRA_PROCEDURES, new ArrayList<>(procedures));
    }

    // ===========
    // Over Rides
    // ===========

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.dh_activity_coordinate_subtitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setSubtitle(getString(R.string.dh_pl_select_procedures));
        mLoading = findViewById(R.id.dh_include_loading);
        mAppbar = findViewById(R.id.dh_appbar_scroll_container);
        // Coordinator scrolling starts off. setScroll later passes the filled list to
        // DhUtils.checkRecyclerScroll.
        DhUtils.setCoordinatorScroll(mAppbar, false);

        // This list only seeds a new fragment. A fragment found by tag keeps the arguments it was
        // created with.
        List<DhProcedure> procedures = getIntent().getParcelableArrayListExtra(EXTRA_PROCEDURES);

        // Looking up by tag stops a second fragment being stacked on top of the one the fragment
        // manager restores when the activity is recreated.
        Fragment fragment = getSupportFragmentManager().
                findFragmentByTag(DhPatientListProcedureFragment.TAG);
        if (fragment == null)
        {
            ActivityUtils.addFragment(getSupportFragmentManager(),
                    DhPatientListProcedureFragment.newInstance(procedures),
                    DhPatientListProcedureFragment.TAG,
                    false, false);
        }
        else if (fragment.isDetached())
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.attach(fragment);
            ft.commit();
        }
    }

    // =================
    // Interface Methods
    // =================

    // Listeners
    // =========

    @Override
    public void setScroll(View view)
    {
        // Called by the fragment once its items are in the adapter, so the app bar check sees the
        // filled RecyclerView.
        DhUtils.checkRecyclerScroll(mAppbar, view);
    }

    @Override
    public void showError(String error)
    {
        Snackbar.make(getRootView(), error, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showIndicatorSpinner(boolean show)
    {
        // Toolbar indicator, separate from the full loading view that showProgressBar toggles.
        getToolbarHelper().showProgress(show);
    }

    @Override
    public void showProgressBar(boolean show)
    {
        DhUtils.setViewVisibility(mLoading, show);
    }
}
