/*
 * Hosts the add-media fragment under a subtitled toolbar and acts as its ActivityListener. The
 * fragment reports a finished save, errors and loading state; the activity turns them into a
 * RESULT_OK finish, a short snackbar or the toolbar progress indicator. onCreate reuses a fragment
 * already registered under its tag and adds a new one only when none is found.
 */
package com.ixlato.lib.medialibrary.views.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medialibrary.R;
import com.google.android.material.snackbar.Snackbar;

public class DhMediaAddActivity extends DhBaseActivity implements DhMediaLibAddFragment.ActivityListener {

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_coordinate_subtitle;
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, DhMediaAddActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSubtitle(getString(R.string.dh_media_item_title));
        DhUtils.setCoordinatorScroll(findViewById(R.id.dh_appbar_scroll_container), false);

        // Looking up by tag first keeps a fragment that the fragment manager restored after
        // recreation from being added a second time; a found but detached one is reattached
        // instead.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhMediaLibAddFragment.TAG);
        if (fragment == null) {
            ActivityUtils.addFragment(getSupportFragmentManager(), DhMediaLibAddFragment.newInstance(),
                    DhMediaLibAddFragment.TAG, false, false);
        } else if (!fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.attach(fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onMediaItemAdded() {
        // This is the only path in the activity that sets RESULT_OK, so the caller of
        // getLaunchIntent sees success only after the item was saved.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void displayError(String error) {
        // Messages that DhUtils.isEmpty rejects produce no snackbar.
        if (!DhUtils.isEmpty(error)) {
            Snackbar.make(getRootView(), error, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressIndicator(boolean active) {
        getToolbarHelper().showProgress(active);
    }
}
