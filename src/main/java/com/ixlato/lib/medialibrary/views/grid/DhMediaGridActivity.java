/*
 * Hosts the media grid fragment and answers its callbacks. It reads the mode, bundle key and
 * preselected items from the launch intent and adds the fragment once under its tag. Add and open
 * requests are started through the fragment, so their results come back to it. In multi-choice
 * mode the chosen items return to the caller as a result extra named by the caller's key, while
 * cancelling ends the screen with RESULT_CANCELED. On first creation it also starts media
 * uploading if that hasn't been initialized yet.
 */
package com.ixlato.lib.medialibrary.views.grid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medialibrary.DhMediaLibSingleton;
import com.ixlato.lib.medialibrary.R;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.medialibrary.views.add.DhMediaAddActivity;
import com.ixlato.lib.medialibrary.views.entry.DhMediaEntryActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class DhMediaGridActivity extends DhBaseActivity implements DhMediaLibGridFragment.ActivityListener {

    private static final String EXTRA_BUNDLE_KEY = "extra_bundle_key";
    private static final String EXTRA_MODE = "extra_MODE";
    private static final String EXTRA_SELECTED = "extra_selected";


    /**
     * Browse launch: no key or selection is passed, so a tap opens an item instead of selecting
     * it.
     */
    public static Intent getLaunchIntent(Context context) {

        return new Intent(context, DhMediaGridActivity.class).putExtra(EXTRA_MODE, DhMediaLibGridFragment.MODE_NO_CHOICE);
    }

    /**
     * Pick launch; key must be non-empty or onCreate throws, and it becomes the extra name under
     * which onMediaItemsSelected returns the list.
     */
    public static Intent getLaunchIntentPick(Context context, String key, ArrayList<IDhMediaLibItem> selectedItems) {

        return new Intent(context, DhMediaGridActivity.class)
                .putExtra(EXTRA_BUNDLE_KEY, key)
                .putExtra(EXTRA_MODE, DhMediaLibGridFragment.MODE_MULTI_CHOICE)
                .putParcelableArrayListExtra(EXTRA_SELECTED, selectedItems);
    }

    private View mAppbar;

    @Override
    public void displayError(String text) {


        // Empty messages are skipped rather than shown as a blank snackbar.
        if (!DhUtils.isEmpty(text)) {
            Snackbar.make(getRootView(), text, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getContentLayoutId() {

        return R.layout.dh_activity_coordinate_subtitle;
    }

    @Override
    public void launchAddMediaItem(Fragment fragment, View sharedElement, int requestCode) {

        // Started through the fragment so that its onActivityResult receives requestCode and can
        // reload the grid.
        ActivityUtils.startActivityForResultFragment(fragment, sharedElement, DhMediaAddActivity.getLaunchIntent(this), requestCode);
    }

    @Override
    public void launchMediaItem(Fragment fragment, View sharedElement, IDhMediaLibItem mediaLibItem, int requestCode) {

        ActivityUtils.startActivityForResultFragment(fragment, sharedElement, DhMediaEntryActivity.getLaunchIntent(this, mediaLibItem), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setSubtitle(getString(R.string.dh_media_library_title));



        mAppbar = findViewById(R.id.dh_appbar_scroll_container);

        Intent intent = getIntent();
        int mode = intent.getIntExtra(EXTRA_MODE, DhMediaLibGridFragment.MODE_NO_CHOICE);
        String bundleKey = intent.getStringExtra(EXTRA_BUNDLE_KEY);
        ArrayList<IDhMediaLibItem> selectedItems = intent.getParcelableArrayListExtra(EXTRA_SELECTED);

        // Fails fast, because without a key the result extra in onMediaItemsSelected would have no
        // name for the caller to read.
        if (mode == DhMediaLibGridFragment.MODE_MULTI_CHOICE && DhUtils.isEmpty(bundleKey)) {
            throw new IllegalArgumentException("Error with pick / multi choice mode you need to provide a key");
        }

        // After a configuration change the fragment manager restores the fragment under this tag,
        // so a new one is created only when none is found, which avoids stacking a second grid.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhMediaLibGridFragment.TAG);

        if (fragment == null) {
            fragment = DhMediaLibGridFragment.newInstance(mode, bundleKey, selectedItems);

            ActivityUtils.addFragment(getSupportFragmentManager(),
                    fragment,
                    DhMediaLibGridFragment.TAG,
                    false,
                    false);

        }
        else if (!fragment.isAdded()) {

            // A fragment that exists but is detached is reattached instead of rebuilt, so it keeps
            // its state.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.attach(fragment);

            transaction.commit();
        }

        // The uploader lives in a process-wide singleton, so it is started only once; the
        // application context keeps it from being tied to this activity's lifetime.
        if (!DhMediaLibSingleton.getInstance().hasUploadingBeenInitialized()) {

            DhMediaLibSingleton.getInstance().initUploading(getApplicationContext());
        }

    }

    @Override
    public void onMediaItemSelectionCanceled() {

        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onMediaItemsSelected(ArrayList<IDhMediaLibItem> selectedItems, String key) {

        Intent intent = new Intent();
        // The list is stored under the caller-supplied key, so the caller must read that same key
        // from the result intent.
        intent.putExtra(key, selectedItems);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setScroll(View recyclerView) {

        // Links the collapsing appbar to the grid list's scrolling.
        DhUtils.checkRecyclerScroll(mAppbar, recyclerView);
    }

    @Override
    public void showProgressIndicator(boolean visible) {

        getToolbarHelper().showProgress(visible);
    }
}
