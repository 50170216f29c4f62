/*
 * Shows one named directory as a row of tabs, one tab per directory type. The directory name comes
 * from the launch intent and is used to build the presenter. onCreate asks the presenter for the
 * types, and the presenter answers through setTypes, which fills the pager with one search
 * fragment per type and binds the tabs to it. Taps on items arrive through onDirectoryItemClicked:
 * groups open a group search, and any other item opens a detail screen. Loading state appears as
 * progress in the toolbar.
 */
package com.ixlato.physician.directory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.viewpager.DhFragmentStatePagerAdapter;
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment;
import com.ixlato.lib.mvp2.view.MvpDhBaseActivity;
import com.ixlato.physician.directory.models.DirectoryTypeImpl;
import com.ixlato.physician.directory.models.IDirectoryItem;
import com.ixlato.physician.directory.models.IDirectoryType;
import com.ixlato.physician.directory.ui.groups.GroupSearchActivity;
import com.ixlato.physician.directory.ui.itemdetail.DirDetailType;
import com.ixlato.physician.directory.ui.itemdetail.DirectoryDetailActivity;
import com.ixlato.physician.directory.ui.search.DirectorySearchViewListener;
import com.ixlato.physician.directory.ui.search.PcDirFragmentSearchMain;
import com.ixlato.physician.directory.ui.types.PcDirTypesContract;
import com.ixlato.physician.directory.ui.types.PcDirTypesPresenter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DirectoryActivity extends MvpDhBaseActivity<PcDirTypesContract.View, PcDirTypesContract.Presenter> implements PcDirTypesContract.View, DirectorySearchViewListener {
    private static final String TAG = "DirectoryActivity";

    private static final String EXTRA_DIRECTORY_NAME = "extra_directory_name";

    private TabLayout mTabs;
    private ViewPager mPager;
    private String mDirectoryName;

    /**
     * Callers should start this screen through this intent, because onCreate throws if the name
     * extra is missing.
     */
    public static Intent getLaunchIntent(Context context, String directoryName) {
        return new Intent(context, DirectoryActivity.class)
                .putExtra(EXTRA_DIRECTORY_NAME, directoryName);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.pc_dir_activity_directory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The name is read and checked before super.onCreate because createPresenter builds the
        // presenter from mDirectoryName, so the field must be set before the presenter is created.
        mDirectoryName = getIntent().getStringExtra(EXTRA_DIRECTORY_NAME);
        if (mDirectoryName == null) {
            throw new IllegalArgumentException("ERROR need to have a mDirectoryName");
        }
        super.onCreate(savedInstanceState);

        mPager = findViewById(R.id.pc_dir_activity_view_pager);
        mTabs = findViewById(R.id.pc_dir_activity_tab_layout);

        // Runs after both views are found, because the reply in setTypes uses mPager and mTabs.
        getPresenter().getTypes();
        DhUtils.setViewVisibility(getSubtitleDivider(), false);
        DhUtils.setViewVisibility(getToolbarHelper().getDivider(), false);
    }

    @Override
    public PcDirTypesContract.Presenter createPresenter() {
        return PcDirTypesPresenter.newInstance(mDirectoryName);
    }

    @Override
    public void onDirectoryItemClicked(IDirectoryItem item, String type) {
        // Groups go to the group search with the tab's type string; any other item opens its
        // detail screen wrapped as a directory item type.
        if (item.isGroup()) {
            startActivity(GroupSearchActivity.getLaunchIntent(this, item, type));
        } else {
            startActivity(DirectoryDetailActivity.getLaunchIntentDirectory(this, new DirDetailType.DirectoryItemType(item)));
        }
    }

    @Override
    public void setTypes(List<DirectoryTypeImpl> types) {
        // Tabs follow the order of the list, and each tab title is the type's name. For example,
        // two types give two pages, and an empty list gives an adapter with no pages and no tabs.
        List<DhViewPagerItemFragment> pages = new ArrayList<>(types.size());

        for (int i = 0, l = types.size(); i < l; i++) {
            IDirectoryType type = types.get(i);
            pages.add(new DhViewPagerItemFragment(type.getName(), PcDirFragmentSearchMain.newInstance(type)));
        }

        mPager.setAdapter(new DhFragmentStatePagerAdapter(getSupportFragmentManager(), pages));
        // Called after the adapter is set so that the TabLayout builds its tabs from the adapter's
        // pages.
        mTabs.setupWithViewPager(mPager);
    }

    @Override
    public void showProgress(boolean show) {
        getToolbarHelper().showProgress(show);
    }
}
