/*
 * Opens a screen that hosts one placeholder fragment showing a name passed in through the launch
 * intent. getLaunchIntent stores the name as an extra, and onCreate reads it back when building
 * the fragment. If the fragment manager already holds a fragment under the placeholder tag, for
 * example after recreation, that fragment is reused instead of a second copy being added.
 */
package com.ixlato.homescreen.ui.placeholder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.homescreen.R;

public class HsPlaceholderActivity extends DhBaseActivity {

  public static final String TAG = "ActivityPlaceHolder";
  /**
   * Private key, so getLaunchIntent is the only way shown to set the name this activity reads.
   */
  private static final String EXTRA_NAME = "extra_name";

  public static Intent getLaunchIntent(final Context context, final String name) {
    final Intent intent = new Intent(context, HsPlaceholderActivity.class);
    intent.putExtra(EXTRA_NAME, name);
    return intent;
  }

  @Override protected int getContentLayoutId() {
    return R.layout.dh_activity_coordinate;
  }

  @Override protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Intent intent = getIntent();
    // Null when the intent carries no extra; the fragment turns that into an empty string.
    final String name = intent.getStringExtra(EXTRA_NAME);
    final FragmentManager fm = getSupportFragmentManager();
    // After recreation the restored fragment is found here and keeps the name from its saved
    // arguments, so a new intent name is not applied to it.
    Fragment fragment = fm.findFragmentByTag(HsPlaceholderFragment.TAG);
    if (fragment == null) {
      fragment = HsPlaceholderFragment.newInstance(name);
      ActivityUtils.addFragment(fm, fragment, HsPlaceholderFragment.TAG, false, false);
    } else if (!fragment.isAdded()) {
      FragmentTransaction ft = fm.beginTransaction();
      ft.attach(fragment);
      ft.commit();
    }
  }
}
