/*
 * Hosts the all-patients list fragment on a screen with a subtitle, a loading overlay and a
 * scrolling app bar, and acts as the DhBaseActivityListener the fragment requires. onCreate reads
 * the DhFilter put in the intent by getLaunchIntent and adjusts the app bar's scroll flags. It
 * then adds the fragment only when the fragment manager holds none under its tag, and reattaches
 * one that is detached. The fragment then calls back through setScroll, showError,
 * showIndicatorSpinner and showProgressBar to drive the activity's own views.
 */
package com.ixlato.lib.patientlist.ui.allpatient;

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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

public class DhPatientListAllActivity extends DhBaseActivity implements DhBaseActivityListener {

    /**
     * Used both to write the filter in getLaunchIntent and to read it back in onCreate, so the two
     * must stay the same key.
     */
    private static final String EXTRA_FILTER = "extra_filter";
    private FrameLayout mLoading;
    private View mAppbar;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_coordinate_subtitle;
    }

    public static Intent getLaunchIntent(Context context, DhFilter filter){
        return new Intent(context, DhPatientListAllActivity.class)
                .putExtra(EXTRA_FILTER, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSubtitle(this.getString(R.string.dh_pl_select_patient));

        DhFilter filter = getIntent().getParcelableExtra(EXTRA_FILTER);
        mLoading = findViewById(R.id.dh_include_loading);
        mAppbar = findViewById(R.id.dh_appbar_scroll_container);

        // The existing flags are combined with ENTER_ALWAYS by OR, so any flags already set stay
        // on; the params are then set back on the view so the change is applied.
        DhUtils.setCoordinatorScroll(mAppbar, false);
        AppBarLayout.LayoutParams layoutParams =
                (AppBarLayout.LayoutParams) mAppbar.getLayoutParams();
        layoutParams.setScrollFlags(layoutParams.getScrollFlags() | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        mAppbar.setLayoutParams(layoutParams);

        // After recreation the fragment manager restores the fragment under this tag, so adding
        // one unconditionally would put a second copy on screen.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhPatientListAllFragment.TAG);
        if (fragment == null) {
            // newInstance(DhFilter) marks the fragment's fromAdd argument true, which switches it
            // to returning the tapped patient as this activity's result.
            ActivityUtils.addFragment(getSupportFragmentManager(),
                    DhPatientListAllFragment.newInstance(filter), DhPatientListAllFragment.TAG, false, false);
        } else if(fragment.isDetached()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.attach(fragment);
            ft.commit();
        }
    }

    @Override
    public void setScroll(View recycler) {
        // Called by the fragment after each list update, so the app bar's scroll behaviour follows
        // the recycler's current content.
        DhUtils.checkRecyclerScroll(mAppbar, recycler, AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
    }

    @Override
    public void showError(String error) {
        Snackbar.make(this.getRootView(), error, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showIndicatorSpinner(boolean show) {
        // Shows or hides the full-screen loading overlay found in onCreate.
        DhUtils.setViewVisibility(mLoading, show);
    }

    @Override
    public void showProgressBar(boolean show) {
        this.getToolbarHelper().showProgress(show);
    }
}
