/*
 * Hosts the group detail fragment in a layout with a toolbar subtitle, and passes on the group and
 * the edit flag from its launch intent. The fragment calls back into this activity through
 * GroupDetailActivityListener. Through those calls the activity opens the user search screen, sets
 * the subtitle, shows errors in a Snackbar and toggles progress in the toolbar.
 */
package com.ixlato.lib.messaging.ui.groupdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.model.IDhGroup;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.messaging.ui.addrecipient.users.DhMessageUserSearchActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class DhMessageGroupDetailActivity extends DhBaseActivity implements DhMessageGroupDetailFragment.GroupDetailActivityListener {
    /**
     * Intent keys written by getLaunchIntent and read back in onCreate; the two must stay in step.
     */
    private static final String EXTRA_GROUP = "extra_group";
    private static final String EXTRA_EDIT = "extra_edit";

    /**
     * The group travels as a Parcelable extra, so it can be null; onCreate reads the edit flag
     * with a default of false when the extra is absent.
     */
    public static Intent getLaunchIntent(Context context, IDhGroup group, boolean allowEdit) {
        return new Intent(context, DhMessageGroupDetailActivity.class)
                .putExtra(EXTRA_GROUP, group).putExtra(EXTRA_EDIT, allowEdit);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_default_subtitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        IDhGroup group = intent.getParcelableExtra(EXTRA_GROUP);
        boolean allowEdit = intent.getBooleanExtra(EXTRA_EDIT, false);

        // After recreation the fragment manager may already hold the fragment under this tag, so a
        // new one is added only when none is found. A detached instance is reattached rather than
        // replaced, which keeps it from being added twice.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhMessageGroupDetailFragment.TAG);
        if (fragment == null) {
            ActivityUtils.addFragment(getSupportFragmentManager(),
                    DhMessageGroupDetailFragment.newInstance(group, allowEdit),
                    DhMessageGroupDetailFragment.TAG, false, false);
        } else if (!fragment.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.attach(fragment);
            ft.commit();
        }

        // The navigation icon is swapped for a cancel drawable, so leaving the screen reads as
        // discarding edits.
        getToolbarHelper().setNavigationIcon(R.drawable.dh_ic_action_cancel);
    }

    @Override
    public void onAddUser(Fragment fragment, View anchor, List<IDhSender> items, String tag) {
        // The members are copied into an ArrayList for the search intent. The fragment and
        // ADD_USER are passed along, and the fragment's onActivityResult matches that request code
        // to take in the chosen users.
        ActivityUtils.startActivityForResultFragment(fragment, anchor, DhMessageUserSearchActivity.getLaunchIntent(this, new ArrayList<>(items), tag), DhMessageGroupDetailFragment.ADD_USER);
    }

    @Override
    public void setSubTitle(String subtitle) {
        // Maps the listener's setSubTitle spelling onto the base activity's setSubtitle.
        super.setSubtitle(subtitle);
    }

    @Override
    public void displayError(String message) {
        // Errors from the fragment appear as a short Snackbar on the root view.
        Snackbar.make(getRootView(), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressIndicator(boolean show) {
        getToolbarHelper().showProgress(show);
    }
}
