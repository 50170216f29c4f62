/*
 * Hosts a single DhWebViewFragment that displays the URL carried in a DhWebViewParams extra.
 * onCreate checks the params, reuses a fragment already registered under the fragment's tag or
 * adds a new one, then applies the title, subtitle and logo navigation from the params. Back
 * presses go to the fragment first, so the page history is walked before the activity closes.
 */
package com.ixlato.lib.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;

public class DhWebViewActivity extends DhBaseActivity {

    private DhWebViewFragment mWebViewFragment;

    public static Intent getLaunchIntent(Context context, String url, String title, String subTitle) {
        return getLaunchIntent(context, new DhWebViewParams(url, false, true, title, subTitle));
    }

    public static Intent getLaunchIntent(Context context, DhWebViewParams params) {
        return new Intent(context, DhWebViewActivity.class)
                .putExtra(DhWebViewFragment.EXTRA_PARAMS, params);
    }

    @Override
    public void onBackPressed() {
        // With no fragment reference, or when the fragment found no page to go back to, the
        // default back handling runs; otherwise the fragment has already stepped back one page.
        if (mWebViewFragment == null || mWebViewFragment.canActivityGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DhWebViewParams params = getIntent().getParcelableExtra(DhWebViewFragment.EXTRA_PARAMS);

        // An empty url stops startup here, before any fragment is created or added.
        if (DhUtils.isEmpty(params.getUrl())) {
            throw new IllegalArgumentException("Error url is null or empty");
        }

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager has already restored the fragment
        // under this tag, so looking it up first avoids adding a second copy.
        Fragment frag = fm.findFragmentByTag(DhWebViewFragment.TAG);

        if (frag == null) {

            //Create a new instance
            frag = DhWebViewFragment.newInstance(params);

            //Add fragment
            ActivityUtils.addFragment(fm, frag, DhWebViewFragment.TAG,
                    false, false);

            // The reference is kept so back presses can be routed to the web view history.
            mWebViewFragment = (DhWebViewFragment) frag;
        }
        else {

            //Set this reference
            mWebViewFragment = (DhWebViewFragment) frag;

            //Apparently the fragment was not added
            if (frag.isAdded() == false) {

                final FragmentTransaction ft = fm.beginTransaction();
                ft.attach(frag);
                ft.commit();
            }
        }

        //Drop the logo nav listener when logo navigation is off
        if (!params.getLogoNavOn()) {
            getToolbarHelper().setLogoNavigationListener(null);
        }

        //Set title / subtitle setup
        setTitle(params.getTitle());
        setSubtitle(params.getSubTitle());
        showSubtitle(true);
    }
}
