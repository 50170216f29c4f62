/*
 * RecyclerView adapter for a list of sounds. Each row shows a name, a radio button that is checked
 * for the selected id, and a play or stop icon that depends on the playing id. The adapter holds
 * both ids. When either id changes, it redraws only the row of the old id and the row of the new
 * id. A row's radio change goes back through OnClickedListener as onCheckedItem, and a tap on its
 * icon as onClickPlay. The listener decides the new ids and sets them back here.
 */
package com.ixlato.physicians.core.ui.profile.sounds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.physicians.R;
import com.ixlato.physicians.core.models.ProfileSound;

import java.util.List;

public class ProfileSoundsAdapter extends DhBaseRecyclerAdapter<ProfileSound, ProfileSoundsAdapter.ViewHolder> {
  private OnClickedListener listener;
  /**
   * Ids of the checked sound and of the sound now playing; onBindViewHolder reads both to decide
   * each row's state.
   */
  private String selectedId, playingId;

  public ProfileSoundsAdapter(Context context, OnClickedListener listener) {
    super(context);
    this.listener = listener;
  }

  /**
   * Notifies the row that matched the old id and the row that matches the new one, and stores the
   * new id only after the loop. The loop needs the old value still in the field. Example: the
   * playing id changes from "a" at position 0 to "b" at position 2, so rows 0 and 2 are rebound.
   * If the ids are the same, that one row is notified twice. With no items, only the field is
   * updated.
   */
  public void setPlayingIdAndNotify(String playingId) {
    List<ProfileSound> items = getItems();
    if (items != null) {
      int size = items.size();
      for (int i = 0; i < size; i++) {
        ProfileSound sound = items.get(i);
        if (DhUtils.equals(sound.getId(), this.playingId)) {
          notifyItemChanged(i);
        }
        if (DhUtils.equals(sound.getId(), playingId)) {
          notifyItemChanged(i);
        }
      }
    }

    this.playingId = playingId;
  }

  /**
   * Works like setPlayingIdAndNotify for the checked id. The old and new rows are notified first,
   * and then the field changes.
   */
  public void setSelectedIdAndNotify(String selectedId) {
    List<ProfileSound> items = getItems();
    if (items != null) {
      int size = items.size();
      for (int i = 0; i < size; i++) {
        ProfileSound sound = items.get(i);
        if (DhUtils.equals(sound.getId(), this.selectedId)) {
          notifyItemChanged(i);
        }
        if (DhUtils.equals(sound.getId(), selectedId)) {
          notifyItemChanged(i);
        }
      }
    }

    this.selectedId = selectedId;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // Every bind passes both current ids, so a reused row always gets the right checked state and
    // icon.
    holder.setup(getItem(position), selectedId, playingId);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(inflater.inflate(R.layout.pc_profile_sound_item, parent, false), listener);
  }

  /**
   * Holds the views of one row and the sound bound to it. It turns clicks and radio changes into
   * listener calls for that sound.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ProfileSound sound;
    private OnClickedListener listener;

    private RadioButton cbName;
    private ImageView ivStatus;
    private TextView tvName;

    public ViewHolder(View itemView, OnClickedListener listener) {
      super(itemView);
      this.listener = listener;

      cbName = itemView.findViewById(R.id.profile_sound_item_cb);
      ivStatus = itemView.findViewById(R.id.profile_sound_item_iv_play_status);
      tvName = itemView.findViewById(R.id.profile_sound_item_tv_name);
    }

    /**
     * Reports a radio change to the listener only when a sound is bound. Changes made during setup
     * do not get here, because the listener is detached then.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (buttonView.getId() == R.id.profile_sound_item_cb) {
        if (listener != null && sound != null) {
          listener.onCheckedItem(sound);
        }
      }
    }

    /**
     * A tap on the play icon asks to toggle playback. A tap anywhere else on the row clicks the
     * radio button, so selection runs through onCheckedChanged. A radio button that is already
     * checked stays checked, and nothing is reported.
     */
    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.profile_sound_item_iv_play_status) {
        if (listener != null && sound != null) {
          listener.onClickPlay(sound);
        }
      } else {
        cbName.performClick();
      }
    }

    /**
     * Called on every bind. The sound is replaced because row views are recycled.
     */
    public void setup(ProfileSound sound, String selectedId, String playingId) {
      this.sound = sound;

      tvName.setText(sound.getName());

      String id = sound.getId();

      // The change listener is removed while the checked state is set from selectedId. Otherwise
      // binding would report onCheckedItem as if the user had chosen the sound.
      cbName.setOnCheckedChangeListener(null);
      cbName.setChecked(DhUtils.equals(id, selectedId));
      cbName.setOnCheckedChangeListener(this);

      // Shows the stop icon only on the row whose id equals playingId; every other row shows play.
      if (DhUtils.equals(id, playingId)) {
        ivStatus.setImageResource(R.drawable.ic_profile_sound_stop);
      } else {
        ivStatus.setImageResource(R.drawable.ic_profile_sound_play);
      }

      ivStatus.setOnClickListener(this);

      itemView.setOnClickListener(this);
    }

  }

  /**
   * Callbacks the host uses to apply a selection or a playback toggle. The host then updates the
   * adapter ids.
   */
  public interface OnClickedListener {

    void onCheckedItem(ProfileSound sound);

    void onClickPlay(ProfileSound sound);

  }

}
