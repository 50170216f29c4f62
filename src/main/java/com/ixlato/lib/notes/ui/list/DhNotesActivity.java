/*
 * Hosts the notes list controller inside a Conductor-based activity and serves as its
 * ActionListener. It turns the controller's callbacks into snackbars, toolbar progress and
 * navigation to the detail screen. The floating action button opens the detail screen in create
 * mode and sends a new-entry analytics event. A tapped note opens the same screen in edit mode.
 * The toolbar subtitle comes from the launch intent; when that is missing, a default is chosen
 * from the notes type.
 */
package com.ixlato.lib.notes.ui.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseConductorActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.notes.DhNotesSingleton;
import com.ixlato.lib.notes.NotesType;
import com.ixlato.lib.notes.R;
import com.ixlato.lib.notes.analytics.NotesAnalyticNewEntry;
import com.ixlato.lib.notes.model.IDhNote;
import com.ixlato.lib.notes.ui.detail.DhNotesDetailActivity;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class DhNotesActivity extends DhBaseConductorActivity implements DhNotesController.ActionListener, View.OnClickListener {

  private static final String EXTRA_SUBTITLE = "extra_subtitle";

  /**
   * Read from the singleton once, when the activity is constructed, so it reflects the type
   * configured before launch.
   */
  private final NotesType type;

  public DhNotesActivity() {
    type = DhNotesSingleton.getInstance().getType();
  }

  public static Intent getLaunchIntent(final Context context) {
    // With no subtitle extra, onCreate falls back to the default subtitle for the notes type.
    return getLaunchIntent(context, null);
  }

  public static Intent getLaunchIntent(final Context context, final String subtitle) {
    return new Intent(context, DhNotesActivity.class)
        .putExtra(EXTRA_SUBTITLE, subtitle);
  }

  @Override
  public void displayError(final String error) {
    Snackbar.make(getRootView(), error, Snackbar.LENGTH_SHORT).show();
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.dh_notes_list_activity;
  }

  @Nullable
  @Override
  protected Controller getRootController() {
    return DhNotesController.newInstance();
  }

  @Override
  public void onClick(View v) {
    // Only the FAB registers this listener here, but the id check keeps any other view from
    // starting a create.
    if (v.getId() == R.id.dh_notes_fab) {
      ActivityUtils.startActivity(this, v, DhNotesDetailActivity.getLaunchIntentCreate(this));
      DhTrackerSingleton.INSTANCE.sendEvent(new NotesAnalyticNewEntry());
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final FloatingActionButton fabNotes = findViewById(R.id.dh_notes_fab);
    fabNotes.setOnClickListener(this);

    String subtitle = getIntent().getStringExtra(EXTRA_SUBTITLE);
    // A missing or empty extra gives PATIENT the patient list subtitle and every other type the
    // professional one.
    if (DhUtils.isEmpty(subtitle)) {
      if (type == NotesType.PATIENT) {
        subtitle = getString(R.string.dh_notes_subtitle_list);
      } else {
        subtitle = getString(R.string.dh_notes_subtitle_list_prof);
      }
    }
    setSubtitle(subtitle);
  }

  @Override
  public void onNoteClicked(final View view, final IDhNote note) {
    ActivityUtils.startActivity(this, view, DhNotesDetailActivity.getLaunchIntentEdit(this, note));
  }

  @Override
  public void showProgressIndicator(boolean show) {
    getToolbarHelper().showProgress(show);
  }
}
