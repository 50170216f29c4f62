/*
 * Hosts OnCallMyFragment and acts as its ActionListener. It shows progress in the toolbar and
 * errors in a short Snackbar, and sets RESULT_OK when the fragment reports a status update.
 * onCreate sets the subtitle and reuses a fragment found by its tag before it adds a new one.
 */
package com.ixlato.lib.oncall2.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.oncall2.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Activity that hosts {@link OnCallMyFragment}
 */
public class OnCallMyActivity extends DhBaseActivity implements OnCallMyFragment.ActionListener {
    public OnCallMyActivity() {
    }

    /*
    * ActionListener implementation
    * */

    @Override
    public void showProgressIndicator(boolean show) {
        getToolbarHelper().showProgress(show);
    }

    @Override
    public void displayError(String errorMessage) {
        Snackbar.make(getRootView(), errorMessage, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onMyOnCallStatusUpdated() {
        // Marks the result as OK, so a caller that started this activity for a result can tell
        // that an on-call status was updated.
        setResult(RESULT_OK);
    }

    /*
    * Lifecycle implementation
    * */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSubtitle(getString(R.string.dh_on_call_my_subtitle));

        // Building fragment or attach it
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(OnCallMyFragment.TAG);

        // If the fragment is new
        if (fragment == null) {
            // No fragment exists under the tag, as on a first launch, so a new one is added. After
            // recreation the fragment manager restores the existing one, and this branch is
            // skipped.
            ActivityUtils.addFragment(getSupportFragmentManager(), OnCallMyFragment.newInstance(), OnCallMyFragment.TAG, false, false);
        } else if (!fragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // A fragment that is found but not added is attached again rather than replaced, so
            // the same instance is kept.
            transaction.attach(fragment);

            transaction.commit();
        }
    }

    /**
     * @param context of the app
     * @return an intent that will launch {@link OnCallMyActivity}
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, OnCallMyActivity.class);
    }
}
