package com.ixlato.lib.messaging.ui.addrecipient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.analytics.MessagingAddDoneClick;
import com.ixlato.lib.messaging.analytics.MessagingAddRecipientGroupsViewed;
import com.ixlato.lib.messaging.analytics.MessagingAddRecipientOnCallViewed;
import com.ixlato.lib.messaging.analytics.MessagingAddRecipientUsersViewed;
import com.ixlato.lib.messaging.model.DhEventSelectSenders;
import com.ixlato.lib.messaging.model.DhTab;
import com.ixlato.lib.messaging.model.IDhGroup;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.messaging.ui.addrecipient.groups.DhMessageGroupSearchFragment;
import com.ixlato.lib.messaging.ui.addrecipient.oncall.DhMessageOnCallSearchFragment;
import com.ixlato.lib.messaging.ui.addrecipient.type.DhMessageTabTypeContract;
import com.ixlato.lib.messaging.ui.addrecipient.type.DhMessageTabTypePresenter;
import com.ixlato.lib.messaging.ui.addrecipient.users.DhMessageUserSearchFragment;
import com.ixlato.lib.messaging.ui.groupdetail.DhMessageGroupDetailActivity;
import com.ixlato.lib.mvp2.view.MvpDhBasePagerActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * AddRecipient View class and it also delegates creating pages (users, groups and on call
 * tabs) via the adapter defined in {@link MvpDhBasePagerActivity}.
 */
public class DhMessageActivityAddRecipients extends MvpDhBasePagerActivity<DhMessageTabTypeContract.View,
        DhMessageTabTypeContract.Presenter> implements DhMessageTabTypeContract.View,
        DhMessageUserSearchFragment.UserSearchListener, DhMessageGroupSearchFragment.GroupSearchListener,
        DhMessageOnCallSearchFragment.OnCallGroupSearchListener
{
    /**
     * This should be different from edit view extra key because our didtinct
     * requirement is matching onResult of this view with our request passed via view
     * to start this activity. So we will use this for that matching.
     * If you want to launch this activity try using {@link #getLaunchIntent(Context)}
     * or {@link #getLaunchIntent(Context, ArrayList, String)}
     */
    private static final String EXTRA_KEY = "extra_key";
    /**
     *
     * This should be same as edit view extra key with a list of pre-loaded senders.
     * If you want to launch this activity try using {@link #getLaunchIntent(Context)}
     * or {@link #getLaunchIntent(Context, ArrayList, String)}
     */
    private static final String EXTRA_DH_SENDER = "extra_dh_sender";
    /**
     * Saved-state key for the selection; on recreation its list replaces the one passed in the
     * intent.
     */
    private static final String OUT_STATE_SENDER = "out_state_sender";
    /**
     * Tag for view
     */
    public static final String TAG = "DhMessageActivityaddRecipients";
    /**
     * Default result key used when the caller passes no key
     */
    public static final String EXTRA_ON_RESULT_KEY = "extra_on_result_key";
    /**
     * Tab type from response should be same to match with any string here
     * such tab will be added to tab list defined on layout
     */
    public static final String USERS = "users";
    /**
     * A tab whose type matches none of USERS, MY_GROUPS or ON_CALL gets no page in getPagerItems
     * and no screen tracking in onPageChanged.
     */
    public static final String MY_GROUPS = "my_groups";
    public static final String ON_CALL = "on_call";
    /**
     * The page types in the order DhEventSelectSenders numbers them; tabs of other types get no page.
     */
    private static final List<String> PAGE_TYPES = Arrays.asList(USERS, MY_GROUPS, ON_CALL);

    // selected senders
    private Set<IDhSender> mSelectedSenders;
    // tab items from user api
    private List<DhTab> mTabItems;
    // key defined by caller to match on onResult method
    private String mExtraKey;

    /**
     * Opens with nothing preselected and no key, so the result comes back under
     * EXTRA_ON_RESULT_KEY.
     */
    public static Intent getLaunchIntent(Context context)
    {
        return new Intent(context, DhMessageActivityAddRecipients.class);
    }

    /**
     * Preselects the given senders; key names the extra that carries the result, and a null or
     * empty key falls back to EXTRA_ON_RESULT_KEY.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<IDhSender> senders,
                                         String key)
    {
        return new Intent(context, DhMessageActivityAddRecipients.class)
            .putParcelableArrayListExtra(EXTRA_DH_SENDER, senders)
            .putExtra(EXTRA_KEY, key);
    }

    /**
     * The fragments report loading here through MessageActivityListener, and it is shown in the
     * toolbar.
     */
    @Override
    public void showProgressIndicator(boolean show)
    {
        getToolbarHelper().showProgress(show);
    }

    @Override
    public void showProgress(boolean show)
    {
    }

    @Override
    public void displayError(String message)
    {
        Snackbar.make(getRootView(),message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.dh_activity_default_pager;
    }

    @Override
    protected List<DhViewPagerItemFragment> getPagerItems()
    {
        // Each page gets its own copy of the current selection. While mTabItems is still the empty
        // list set in onCreate, this returns no pages.
        List<DhViewPagerItemFragment> fragments = new ArrayList<>();
        // basically initialized tabs that were retrieved from api
        for (int i = 0, count = mTabItems.size(); i < count; i++) {
            DhTab item = mTabItems.get(i);
            if (DhUtils.equals(item.getType(),USERS))
            {
                fragments.add(new DhViewPagerItemFragment(mTabItems.get(i).getName(),
                    DhMessageUserSearchFragment.newInstance(new ArrayList<>(mSelectedSenders))));

            }
            else if (DhUtils.equals(item.getType(), MY_GROUPS))
            {
                fragments.add(new DhViewPagerItemFragment(mTabItems.get(i).getName(),
                    DhMessageGroupSearchFragment.newInstance(new ArrayList<>(mSelectedSenders))));
            }
            else if (DhUtils.equals(item.getType(),ON_CALL))
            {
                fragments.add(new DhViewPagerItemFragment(mTabItems.get(i).getName(),
                    DhMessageOnCallSearchFragment.newInstance(new ArrayList<>(mSelectedSenders))));
            }
        }
        return fragments;
    }

    public List<DhTab> getTabItems()
    {
        return mTabItems;
    }

    @Override
    public void onConfirmClicked()
    {
        //done button clicked send EVENT
        DhTrackerSingleton.INSTANCE.sendEvent(new MessagingAddDoneClick());
        // The result list is built from a HashSet, so its order is the set's iteration order, not
        // the order of selection.
        Intent result = new Intent()
            .putExtra(mExtraKey, new ArrayList<>(mSelectedSenders));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        // Both fields are filled before super.onCreate, so they are non-null if the base class
        // builds pages during that call.
        mSelectedSenders = new HashSet<>();
        mTabItems = new ArrayList<>();
        // maintain state to deal with config change
        ArrayList<IDhSender> senders = intent.getParcelableArrayListExtra(EXTRA_DH_SENDER);
        // On recreation the saved selection wins over the intent's initial list, so picks made
        // before a config change are kept.
        senders = savedInstanceState == null ? senders :
            savedInstanceState.<IDhSender>getParcelableArrayList(OUT_STATE_SENDER);
        if (senders != null)
        {
            mSelectedSenders.addAll(senders);
        }
        //getKey
        mExtraKey = intent.getStringExtra(EXTRA_KEY);
        // A missing or empty key falls back to EXTRA_ON_RESULT_KEY, and the caller must read the
        // result under that key.
        mExtraKey = TextUtils.isEmpty(mExtraKey) ? EXTRA_ON_RESULT_KEY : mExtraKey;

        super.onCreate(savedInstanceState);
        //cancel icon
        getToolbarHelper().setNavigationIcon(R.drawable.dh_ic_action_cancel);
        //retrieve tabs for user api
        getPresenter().getTypes();
    }

    @Override
    public DhMessageTabTypeContract.Presenter createPresenter()
    {
        return DhMessageTabTypePresenter.newInstance();
    }

    @Override
    public void setTypes(List<DhTab> items)
    {
        // The tab list is replaced and a fresh adapter is built, so getPagerItems runs again with
        // the new tabs.
        mTabItems = new ArrayList<>();
        for (DhTab tab : items) {
            if (PAGE_TYPES.contains(tab.getType())) mTabItems.add(tab);
        }
        //init adapter and set ti with setup viewpager
        getViewPager().setAdapter(initAdapter());
        getTabLayout().setupWithViewPager(getViewPager());
    }

    /**
     * RESULT_DETAIL is the request code the groups fragment checks in onActivityResult, where it
     * reloads groups when the detail returns RESULT_OK.
     */
    @Override
    public void onDetailClicked(Fragment fromWhere, View v, IDhGroup item, boolean editable)
    {
        //go to group detail view
        ActivityUtils.startActivityForResultFragment(fromWhere, v,
                DhMessageGroupDetailActivity.getLaunchIntent(this, item, editable),
                DhMessageGroupSearchFragment.RESULT_DETAIL);
    }

    @Override
    public void onPageChanged(int position)
    {
        super.onPageChanged(position);
        //close keyboard for any page change
        DhUtils.closeKeyboard(getRootView().getWindowToken(), this);
        //make sure adapter is updated if a user selects a user and immediately go to
        //groups tab
        if (position < mTabItems.size()) EventBus.getDefault().post(new DhEventSelectSenders(mSelectedSenders,
                PAGE_TYPES.indexOf(mTabItems.get(position).getType())));
        // mTabItems holds only the tabs that got a page, so the pager position indexes it.
        if (position < mTabItems.size())
        {
            DhTab page = mTabItems.get(position);
            if (DhUtils.equals(page.getType(), USERS))
            {
                DhTrackerSingleton.INSTANCE.startTrackingScreen(this,
                        new MessagingAddRecipientUsersViewed());
            }
            else if (DhUtils.equals(page.getType(), MY_GROUPS))
            {
                DhTrackerSingleton.INSTANCE.startTrackingScreen(this,
                        new MessagingAddRecipientGroupsViewed());
            }
            else if (DhUtils.equals(page.getType(), ON_CALL))
            {
                DhTrackerSingleton.INSTANCE.startTrackingScreen(this,
                        new MessagingAddRecipientOnCallViewed());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved as a copy under OUT_STATE_SENDER so onCreate can restore it after a config change.
        if (mSelectedSenders != null)
            outState.putParcelableArrayList(OUT_STATE_SENDER, new ArrayList<>(mSelectedSenders));
    }

    /**
     * Keeps the set passed in, not a copy, so it holds whatever the calling fragment's presenter
     * holds.
     */
    @Override
    public void onSenderItemsSelected(Set<IDhSender> items)
    {
        //let view store items temporarily, on config change it might rise when calling create
        //fragment, so to not loose data we must keep them here
        mSelectedSenders = items;
    }

    /**
     * Ends the screen tracking started in onPageChanged.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
    }
}
