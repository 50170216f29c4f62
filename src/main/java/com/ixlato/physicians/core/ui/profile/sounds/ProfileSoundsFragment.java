/*
 * Fragment that lists messaging or urgent sounds and lets the user preview one and save one. Its
 * presenter loads the list by type, and setSounds fills the adapter using the current selected and
 * playing ids. Row events arrive through the adapter listener. The fragment updates its ids,
 * drives the media player, and pushes the ids back into the adapter. Saving goes through the
 * presenter, and the result is passed to the host ActionListener activity. Selection and playing
 * ids survive recreation through the saved instance state.
 */
package com.ixlato.physicians.core.ui.profile.sounds;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.physicians.R;
import com.ixlato.physicians.core.models.ProfileSound;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ProfileSoundsFragment extends MvpFragment<ProfileSoundsContract.View, ProfileSoundsContract.Presenter>
    implements ProfileSoundsContract.View, ProfileSoundsAdapter.OnClickedListener, ProfileSoundsContract.IMediaPlayer.Listener {

  public static final String TAG = "ProfileSoundsFragment";

  private static final String EXTRA_TYPE = "extra_type";
  private static final String EXTRA_TITLE = "extra_title";
  private static final String EXTRA_SELECTED_ID = "extra_selected_id";
  private static final String OUT_STATE_SELECTED_ID = "out_state_selected_id";
  private static final String OUT_STATE_PLAYING_ID = "out_state_playing_id";

  /**
   * The type, the starting selection and the title travel as arguments, so they are still there
   * when the fragment is recreated.
   */
  public static ProfileSoundsFragment newInstance(int type, String selectedId, String title) {
    ProfileSoundsFragment fragment = new ProfileSoundsFragment();
    Bundle args = new Bundle();
    args.putInt(EXTRA_TYPE, type);
    args.putString(EXTRA_SELECTED_ID, selectedId);
    args.putString(EXTRA_TITLE, title);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Source-only integer kinds. URGENT asks for the urgent list and sends the choice as the urgent
   * argument; MESSAGING sends it as the message argument.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {
    int MESSAGING = 0;
    int URGENT = 1;
  }

  private int mType;
  private ProfileSoundsAdapter mAdapter;
  private ActionListener mListener;
  private ProfileSoundsMediaPlayer mMediaPlayer;
  private String mTitle, mSelectedId, mPlayingId;

  /**
   * Both forwards use mListener, which is null after onDetach.
   */
  @Override
  public void displayError(String error) {
    mListener.displayError(error);
  }

  @Override
  public void showProgress(boolean show) {
    mListener.showProgressIndicator(show);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Ids restored from saved state replace the ones from the arguments. This happens before
    // loading, so setSounds uses the ids from before recreation.
    if (savedInstanceState != null) {
      mSelectedId = savedInstanceState.getString(OUT_STATE_SELECTED_ID);
      mPlayingId = savedInstanceState.getString(OUT_STATE_PLAYING_ID);
    }
    getPresenter().getSounds(mType == Type.URGENT);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host has to implement ActionListener; any other context fails right away with
    // IllegalArgumentException.
    if (context instanceof ActionListener) {
      mListener = (ActionListener) context;
    } else {
      throw new IllegalArgumentException("Error "
          + context + " is not an ProfileSoundsFragment.ActionListener");
    }
  }

  @Override
  public void onCheckedItem(ProfileSound sound) {
    mSelectedId = sound.getId();
    mAdapter.setSelectedIdAndNotify(mSelectedId);
  }

  /**
   * Toggle: tapping the sound that is playing stops it and clears the id. Tapping another sound
   * sets its id and plays it. The adapter then redraws the old row and the new row.
   */
  @Override
  public void onClickPlay(ProfileSound sound) {
    if (DhUtils.equals(sound.getId(), mPlayingId)) {
      mMediaPlayer.stop();
      mPlayingId = null;
    } else {
      mPlayingId = sound.getId();
      mMediaPlayer.play(sound);
    }
    mAdapter.setPlayingIdAndNotify(mPlayingId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Arguments are read into fields. The selected id here is only the starting choice, and
    // onActivityCreated may overwrite it from saved state.
    Bundle args = getArguments();
    if (args != null) {
      mType = args.getInt(EXTRA_TYPE, 0);
      mSelectedId = args.getString(EXTRA_SELECTED_ID);
      mTitle = args.getString(EXTRA_TITLE);
    }
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.pc_menu_profile_sounds, menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.pc_fragment_profile_sounds, container, false);
    RecyclerView recycler = view.findViewById(R.id.profile_sound_recycler);
    Context context = getContext();

    // With no item animator, notifyItemChanged redraws a row directly instead of cross-fading it.
    recycler.setItemAnimator(null);
    recycler.addItemDecoration(new DhDividerItemDecoration(context, 1));
    recycler.setLayoutManager(new LinearLayoutManager(context));
    mAdapter = new ProfileSoundsAdapter(context, this);
    recycler.setAdapter(mAdapter);

    // The fragment is the player's listener, so stop and error events come back to onPlayingStop
    // and onPlayingError.
    mMediaPlayer = new ProfileSoundsMediaPlayer(getContext(), this);

    ((TextView) view.findViewById(R.id.profile_sound_header_title)).setText(mTitle);

    return view;
  }

  @Override
  public ProfileSoundsContract.Presenter createPresenter() {
    return ProfileSoundsPresenter.newInstance();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.pc_profile_menu_save) {
      // A save request is sent only when the list has items and a sound is selected. Any type
      // other than the two known ones sends nothing. The menu item is still reported as handled.
      if (mAdapter != null && mAdapter.getItemCount() > 0 && !DhUtils.isEmpty(mSelectedId)) {
        if (mType == Type.MESSAGING) {
          getPresenter().updateSounds(mSelectedId, null);
        } else if (mType == Type.URGENT) {
          getPresenter().updateSounds(null, mSelectedId);
        }
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Playback stops whenever the fragment leaves the foreground.
    mMediaPlayer.stop();
  }

  @Override
  public void onPlayingError(String error) {
    displayError(error);
  }

  @Override
  public void onPlayingStop() {
    // Playback ended, so the playing marker is cleared and that row goes back to the play icon.
    mPlayingId = null;
    mAdapter.setPlayingIdAndNotify(mPlayingId);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(OUT_STATE_PLAYING_ID, mPlayingId);
    outState.putString(OUT_STATE_SELECTED_ID, mSelectedId);
  }

  @Override
  public void onSoundsUpdated(ProfileSound sound) {
    mListener.onSoundsUpdated(sound);
  }

  @Override
  public void setSounds(List<ProfileSound> sounds) {
    // The ids are set before the items are added. The notify loops then run only over rows already
    // present, and the new rows bind with the current ids.
    mAdapter.setPlayingIdAndNotify(mPlayingId);
    mAdapter.setSelectedIdAndNotify(mSelectedId);
    mAdapter.addItems(sounds);
  }

  /**
   * Must be implemented by the hosting activity, as onAttach checks. It receives errors, progress
   * changes and the saved sound.
   */
  public interface ActionListener {
    void displayError(String message);

    void showProgressIndicator(boolean show);

    void onSoundsUpdated(ProfileSound sound);
  }

}
