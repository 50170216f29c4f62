/*
 * Hosts one directory group screen: it reads the group and search type from its launch intent,
 * logs a screen-view event and makes sure one list fragment is present. The fragment calls back
 * through DirectoryGroupViewListener. A click on a sub-group launches another instance of this
 * activity, so nested groups stack up as separate screens, while a leaf item opens the detail
 * screen. getLaunchIntent keeps the extra keys inside this class, so callers never need to know
 * them.
 */
package com.ixlato.physician.directory.ui.groups;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.physician.directory.analytics.directory.DirectoryAnalyticGroupScreenViewed;
import com.ixlato.physician.directory.models.IDirectoryItem;
import com.ixlato.physician.directory.ui.itemdetail.DirDetailType;
import com.ixlato.physician.directory.ui.itemdetail.DirectoryDetailActivity;

public class GroupSearchActivity extends DhBaseActivity implements DirectoryGroupViewListener {

    private static final String EXTRA_GROUP = "extra_group";
    private static final String EXTRA_TYPE = "extra_type";

    /**
     * The group travels as a Parcelable extra and the search type as a string, and onCreate reads
     * both back under the same keys.
     */
    public static Intent getLaunchIntent(final Context context, IDirectoryItem group, String mSearchType) {
        return new Intent(context, GroupSearchActivity.class)
                .putExtra(EXTRA_GROUP, group)
                .putExtra(EXTRA_TYPE, mSearchType);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IDirectoryItem group = getIntent().getParcelableExtra(EXTRA_GROUP);
        final String type = getIntent().getStringExtra(EXTRA_TYPE);

        // This runs on every onCreate, including recreation after a configuration change, so a
        // recreated screen logs the event again.
        DhTrackerSingleton.INSTANCE.sendEvent(new DirectoryAnalyticGroupScreenViewed(group, type));

        // Attempt to recover the Fragment
        final Fragment fragment = this.getSupportFragmentManager()
                .findFragmentByTag(PcDirFragmentGroups.TAG);

        // Looking up by tag first avoids adding a second fragment when the system has already
        // restored one.
        if(fragment == null) {
            PcDirFragmentGroups newFragment = PcDirFragmentGroups.newInstance(group, type);
            ActivityUtils.addFragment(
                    getSupportFragmentManager(),
                    newFragment,
                    PcDirFragmentGroups.TAG,
                    false,
                    false);
        } else if(!fragment.isAdded()){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.attach(fragment);
            transaction.commit();
        }
    }

    @Override
    public void onDirectoryItemClicked(IDirectoryItem item, String mSearchType) {
        if (item.isGroup()) {
            startActivity(getLaunchIntent(this, item, mSearchType));
        } else {
            startActivity(DirectoryDetailActivity.getLaunchIntentDirectory(this,
                    new DirDetailType.DirectoryItemType(item)));
        }
    }
}
