/*
 * Hosts the user search fragment and returns the chosen senders to its caller. The launch intent
 * carries the initial senders and the result key to use. onCreate adds the fragment, or attaches
 * it again after recreation, and the fragment reports selection changes through
 * onSenderItemsSelected. On confirm, the latest set is placed in the result under the caller's key
 * and the activity finishes with RESULT_OK.
 */
package com.ixlato.lib.messaging.ui.addrecipient.users;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.model.IDhSender;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DhMessageUserSearchActivity extends DhBaseActivity
        implements DhMessageUserSearchFragment.UserSearchListener {

    private static final String EXTRA_USERS = "extra_users";
    private static final String EXTRA_RESULT_KEY = "extra_result_key";

    /**
     * Starts as a copy of the intent's senders and is replaced by each set the fragment reports.
     */
    private Set<IDhSender> mSelectedSenders;
    /**
     * Result extra key given by the caller of getLaunchIntent, under which onConfirmClicked writes
     * the chosen senders.
     */
    private String mExtraKey;

    @Override
    public void displayError(String errorMessage) {
        Snackbar.make(getRootView(), errorMessage, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressIndicator(boolean show) {
        getToolbarHelper().showProgress(show);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_default;
    }

    @Override
    public void onConfirmClicked() {
        Intent intent = new Intent();
        // The set is copied into an ArrayList because putExtra takes a list of Parcelables, not a
        // Set.
        intent.putExtra(mExtraKey, new ArrayList<IDhSender>(mSelectedSenders));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<IDhSender> senders = intent.getParcelableArrayListExtra(EXTRA_USERS);
        mExtraKey = intent.getStringExtra(EXTRA_RESULT_KEY);
        // A missing extra gives an empty set, so onConfirmClicked can still copy the set and
        // return an empty list.
        mSelectedSenders = senders == null ? new HashSet<IDhSender>() : new HashSet<IDhSender>(senders);

        // Looking the fragment up by tag keeps recreation from adding a second copy. A new
        // fragment is made only when none exists, and it receives the raw intent list, which may
        // be null.
        final Fragment searchFragment = getSupportFragmentManager().findFragmentByTag("DhMessageUserSearchFragment");
        if (searchFragment == null) {
            DhMessageUserSearchFragment fragment = DhMessageUserSearchFragment.newInstance(senders);
            ActivityUtils.addFragment(getSupportFragmentManager(), fragment,
                    "DhMessageUserSearchFragment", false, false);
        } else if (!searchFragment.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.attach(searchFragment);
            ft.commit();
        }

        getToolbarHelper().setNavigationIcon(R.drawable.dh_ic_action_cancel);
    }

    @Override public void onSenderItemsSelected(Set<IDhSender> senders) {
        // The reported set is stored as given, so onConfirmClicked returns whatever the fragment
        // last reported.
        mSelectedSenders = senders;
    }

    public static Intent getLaunchIntent(Context context, ArrayList<IDhSender> senders,
                                         String resultKey) {
        return new Intent(context, DhMessageUserSearchActivity.class).putExtra(EXTRA_USERS, senders)
                .putExtra(EXTRA_RESULT_KEY, resultKey);
    }
}
