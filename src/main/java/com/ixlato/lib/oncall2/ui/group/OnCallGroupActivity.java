/*
 * Hosts the screen for one on-call group. It reads a group id and name from its launch intent and
 * installs a single OnCallGroupFragment under that fragment's tag. It then acts on the fragment's
 * ActionListener callbacks. Each click callback turns a model into an Intent, taken from the
 * singleton's directory or messaging providers, from this class's own getLaunchIntent, or from the
 * PDF or image viewer, and starts it through ActivityUtils with the clicked view. Errors appear as
 * a short Snackbar on the root view, and progress is shown by the toolbar helper.
 */
package com.ixlato.lib.oncall2.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.imageviewer.DhImageViewerActivity;
import com.ixlato.lib.oncall2.DhOnCall2Singleton;
import com.ixlato.lib.oncall2.models.OnCallGroup;
import com.ixlato.lib.oncall2.models.OnCallUpload;
import com.ixlato.lib.oncall2.models.OnCallUser;
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;
import java.util.List;

public class OnCallGroupActivity extends DhBaseActivity implements OnCallGroupFragment.ActionListener {

    private static final String EXTRA_GROUP_NAME = "extra_group_name";
    private static final String EXTRA_GROUP_ID = "extra_group_id";

    /**
     * Get Launch Intent.
     *
     * @param context Context.
     * @return Intent to launch this activity.
     */
    public static Intent getLaunchIntent(Context context, String id, String name) {
        // onCreate reads both extras back with the same keys; a null id or name is passed through
        // unchanged to the fragment.
        return new Intent(context, OnCallGroupActivity.class)
                .putExtra(EXTRA_GROUP_NAME, name)
                .putExtra(EXTRA_GROUP_ID, id);
    }

    @Override
    public void displayError(String error) {
        Snackbar.make(getRootView(), error, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onClickDirectoryUser(View view, OnCallUser user) {
        ActivityUtils.startActivity(this, view, DhOnCall2Singleton
                .getInstance().getDirectoryIntentProvider().getDirectoryIntent(user));
    }

    @Override
    public void onClickGroup(View view, OnCallGroup group) {
        // A nested group opens another instance of this same activity, so the screens stack one
        // per group level.
        ActivityUtils.startActivity(this, view, getLaunchIntent(this, group.getId(), group.getName()));
    }

    @Override
    public void onClickMessageAllUsers(View view, List<OnCallUser> users, String subject) {
        ActivityUtils.startActivity(this, view, DhOnCall2Singleton
                .getInstance().getMessagingIntentProvider().getMessagingIntent(users, subject));
    }

    @Override
    public void onClickMessageUser(View view, OnCallUser user, String subject) {
        // The single user is wrapped in a one-element list so the provider's multi-user messaging
        // method serves this case too.
        ActivityUtils.startActivity(this, view, DhOnCall2Singleton
                .getInstance().getMessagingIntentProvider().getMessagingIntent(Collections
                        .singletonList(user), subject));
    }

    @Override
    public void onClickUpload(View view, OnCallUpload upload) {
        // This is a substring match, so any type containing "pdf", such as "application/pdf",
        // opens the PDF viewer; every other type goes to the image viewer.
        if (upload.getType().contains("pdf")) {
            Intent intent = DhPdfViewerActivity.fromUrl(getApplicationContext(), upload.getUrl());
            ActivityUtils.startActivity(this, view, intent);
        } else {
            Intent intent = DhImageViewerActivity.getLaunchIntent(getApplicationContext(), upload.getUrl());
            ActivityUtils.startActivity(this, view, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String id = intent.getStringExtra(EXTRA_GROUP_ID);
        String name = intent.getStringExtra(EXTRA_GROUP_NAME);
        // The subtitle first comes from the intent's name; the fragment sets it again from the
        // loaded group's name in setGroup.
        setSubtitle(name);
        // After recreation the fragment manager restores the fragment under this tag, so looking
        // it up first keeps a second copy from being added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(OnCallGroupFragment.TAG);
        if (fragment == null) {
            ActivityUtils.addFragment(getSupportFragmentManager(),
                    OnCallGroupFragment.newInstance(id, name),
                    OnCallGroupFragment.TAG,
                    false,
                    false);
        } else if (!fragment.isAdded()) {
            // A fragment that exists but is not added is reattached rather than replaced, which
            // keeps its instance and arguments.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.attach(fragment);
            transaction.commit();
        }
    }

    @Override
    public void setSubtitle(String name) {
        // Delegates unchanged, so the base implementation also serves ActionListener.setSubtitle.
        super.setSubtitle(name);
    }

    @Override
    public void showProgressIndicator(boolean show) {
        getToolbarHelper().showProgress(show);
    }
}
