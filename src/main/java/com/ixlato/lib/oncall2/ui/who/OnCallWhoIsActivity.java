/*
 * Hosts the who-is fragment and implements its `ActionListener`. It shows errors in a short
 * Snackbar and opens the group screen when a group is clicked. It also links the fragment's
 * recycler scrolling to the app bar and forwards progress to the toolbar.
 */
package com.ixlato.lib.oncall2.ui.who;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.oncall2.R;
import com.ixlato.lib.oncall2.models.OnCallGroup;
import com.ixlato.lib.oncall2.ui.group.OnCallGroupActivity;
import com.google.android.material.snackbar.Snackbar;

public class OnCallWhoIsActivity extends DhBaseActivity implements OnCallWhoIsFragment.ActionListener {

    /**
     * The app bar container, found in `onCreate`. `setScroll` needs it, so `setScroll` only works
     * after `onCreate`.
     */
    private View mAppbar;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, OnCallWhoIsActivity.class);
    }

    @Override
    public void displayError(String error) {
        Snackbar.make(getRootView(), error, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_coordinate_subtitle;
    }

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        setSubtitle(getString(R.string.dh_on_call_who_subtitle));
        mAppbar = findViewById(R.id.dh_appbar_scroll_container);
        FragmentManager fm = getSupportFragmentManager();
        // Looks up the fragment by tag, so a recreated activity reuses the fragment the manager
        // already holds instead of adding a second one.
        Fragment fragment = fm.findFragmentByTag(OnCallWhoIsFragment.TAG);
        if (fragment == null) {
            ActivityUtils.addFragment(fm, OnCallWhoIsFragment.newInstance(),
                    OnCallWhoIsFragment.TAG, false, false);
        } else if (!fragment.isAdded()) {
            // A fragment that exists but is not added is attached again instead of being replaced.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.attach(fragment);
            ft.commit();
        }
    }

    @Override
    public void onGroupClicked(View view, OnCallGroup group) {
        // The group screen receives the group's id and name taken from the clicked item.
        Intent intent = OnCallGroupActivity.getLaunchIntent(this, group.getId(), group.getName());
        ActivityUtils.startActivity(this, view, intent);
    }

    @Override
    public void setScroll(View recyclerView) {
        // Connects the app bar's scroll behaviour to the recycler the fragment passes in.
        DhUtils.checkRecyclerScroll(mAppbar, recyclerView, 4);
    }

    @Override
    public void showProgressIndicator(boolean show) {
        getToolbarHelper().showProgress(show);
    }
}
