/*
 * Screen that hosts ProfileSoundsFragment and hands it the sound type, the selected id and the
 * title taken from its launch intent. As the fragment's ActionListener, it shows errors in a short
 * snackbar and shows progress in the toolbar. Once the fragment reports a saved sound, it returns
 * that sound to the caller as its result and closes.
 */
package com.ixlato.physicians.core.ui.profile.sounds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.physicians.R;
import com.ixlato.physicians.core.models.ProfileSound;
import com.google.android.material.snackbar.Snackbar;

public class ProfileSoundsActivity extends DhBaseActivity implements ProfileSoundsFragment.ActionListener {
  private static final String EXTRA_TYPE = "extra_type";
  private static final String EXTRA_TITLE = "extra_title";
  private static final String EXTRA_SELECTED_ID = "extra_selected_id";

  public static final String ON_RESULT_EXTRA_SOUND = "on_result_extra_sound";

  /**
   * A caller starts this with startActivityForResult and reads the chosen sound under
   * ON_RESULT_EXTRA_SOUND. type should be ProfileSoundsFragment.Type.MESSAGING (0) or URGENT (1).
   */
  public static Intent getLaunchIntent(Context context, int type, String selectedId, String title) {
    return new Intent(context, ProfileSoundsActivity.class)
        .putExtra(EXTRA_SELECTED_ID, selectedId)
        .putExtra(EXTRA_TYPE, type)
        .putExtra(EXTRA_TITLE, title);
  }

  @Override
  public void displayError(String text) {
    Snackbar.make(getRootView(), text, Snackbar.LENGTH_SHORT).show();
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.dh_activity_default;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    String selectedId = intent.getStringExtra(EXTRA_SELECTED_ID);
    String title = intent.getStringExtra(EXTRA_TITLE);
    // A missing type falls back to 0, which is the messaging list.
    int type = intent.getIntExtra(EXTRA_TYPE, 0);

    // After recreation the fragment manager already holds the fragment under its tag. A new one is
    // created only when none is found, so a second copy is never stacked on top.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(ProfileSoundsFragment.TAG);
    if (fragment == null) {
      ActivityUtils.replaceFragment(getSupportFragmentManager(),
          ProfileSoundsFragment.newInstance(type, selectedId, title),
          ProfileSoundsFragment.TAG, false, false);
    } else if (fragment.isDetached()) {
      // A restored fragment that was detached is attached again rather than replaced, so it keeps
      // its state.
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.attach(fragment);
      transaction.commit();
    }

    getToolbarHelper().setNavigationIcon(R.drawable.dh_ic_action_cancel);
  }

  @Override
  public void onSoundsUpdated(ProfileSound sound) {
    // The saved sound goes back to the caller with RESULT_OK, and the screen then closes.
    setResult(RESULT_OK, new Intent().putExtra(ON_RESULT_EXTRA_SOUND, sound));
    finish();
  }

  @Override
  public void showProgressIndicator(boolean show) {
    getToolbarHelper().showProgress(show);
  }

}
