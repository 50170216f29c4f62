/*
 * Hosts the department selection fragment and serves as the listener that fragment calls for
 * errors, progress and scrolling. onCreate sets the subtitle, finds the loading view and the app
 * bar, and turns off coordinator scrolling. It adds the fragment under its tag only when the
 * fragment manager has no fragment with that tag; an existing one is re-attached if it was
 * detached. The fragment sets the activity result and finishes the activity.
 */
package com.ixlato.lib.patientlist.ui.department;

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
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;
import com.google.android.material.snackbar.Snackbar;

public class DhPatientListDepartmentActivity extends DhBaseActivity implements DhBaseActivityListener {

  private View mLoading;
  private View mAppbar;

  /**
   * Carries no extras; the chosen department comes back in the result under EXTRA_DEPARTMENTS.
   */
  public static Intent getLaunchIntent(Context context) {
    return new Intent(context, DhPatientListDepartmentActivity.class);
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.dh_activity_coordinate_subtitle;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSubtitle(getString(R.string.dh_pl_departments_subtitle));
    mLoading = findViewById(R.id.dh_include_loading);
    mAppbar = findViewById(R.id.dh_appbar_scroll_container);
    DhUtils.setCoordinatorScroll(mAppbar, false);

    // After recreation the fragment manager may already hold the fragment, so looking it up by tag
    // avoids adding a second copy.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhPatientListDepartmentFragment.TAG);

    if (fragment == null) {
      ActivityUtils.addFragment(getSupportFragmentManager(), DhPatientListDepartmentFragment.newInstance(),
          DhPatientListDepartmentFragment.TAG, false, false);
    } else {
      if (fragment.isDetached()) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.attach(fragment);
        ft.commit();
      }
    }
  }

  @Override
  public void setScroll(View view) {
    // Called by the fragment once items are set, so DhUtils can adjust app bar scrolling to the
    // recycler.
    DhUtils.checkRecyclerScroll(mAppbar, view);
  }

  @Override
  public void showError(String message) {
    // Errors appear as a short snackbar on the root view.
    Snackbar.make(getRootView(), message, Snackbar.LENGTH_SHORT).show();
  }

  @Override
  public void showIndicatorSpinner(boolean show) {
    // Toolbar progress indicator, separate from the full loading view below.
    getToolbarHelper().showProgress(show);
  }

  @Override
  public void showProgressBar(boolean show) {
    // Toggles the included loading view found in onCreate.
    DhUtils.setViewVisibility(mLoading, show);
  }
}
