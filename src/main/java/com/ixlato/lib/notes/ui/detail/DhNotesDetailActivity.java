/*
 * Hosts the note detail screen, either to create a note (no extra) or to edit one (a Parcelable
 * note in the extras), with the detail controller as its root. The controller reports back through
 * ActionListener: this activity toggles the full-screen loading view, opens the image viewer, and
 * finishes with RESULT_OK after a save or a delete. Only the note's id is handed to the
 * controller. The subtitle wording depends on the configured notes type and on whether the screen
 * creates or edits.
 */
package com.ixlato.lib.notes.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseConductorActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.imageviewer.DhImageViewerActivity;
import com.ixlato.lib.notes.DhNotesSingleton;
import com.ixlato.lib.notes.NotesType;
import com.ixlato.lib.notes.R;
import com.ixlato.lib.notes.model.IDhNote;

import java.io.File;

public class DhNotesDetailActivity extends DhBaseConductorActivity implements
        DhNotesDetailController.ActionListener {
    private static final String EXTRA_NOTE = "extra_note";

    public static Intent getLaunchIntentCreate(Context context) {
        return new Intent(context, DhNotesDetailActivity.class);
    }

    public static Intent getLaunchIntentEdit(Context context, IDhNote note) {
        return new Intent(context, DhNotesDetailActivity.class)
                .putExtra(EXTRA_NOTE, note);
    }

    private IDhNote note;

    /**
     * Evaluated when the activity is constructed, so DhNotesSingleton.init must already have run,
     * or construction throws IllegalStateException.
     */
    private NotesType type = DhNotesSingleton.getInstance().getType();
    private FrameLayout includeLoading;

    @Override
    protected Controller getRootController() {
        // Create mode passes a null id to the controller.
        return DhNotesDetailController.newInstance(note == null ? null : note.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because getRootController reads this field; if the base class
        // asks for the root controller during that call, reading it later would start edit
        // launches in create mode.
        note = getIntent().getParcelableExtra(EXTRA_NOTE);
        super.onCreate(savedInstanceState);
        includeLoading = findViewById(R.id.dh_include_loading);
        if (note == null) {
            if (type == NotesType.PATIENT) {
                setSubtitle(getString(R.string.dh_notes_subtitle_detail_add));
            } else {
                setSubtitle(getString(R.string.dh_notes_subtitle_detail_add_prof));
            }

        } else {
            if (type == NotesType.PATIENT) {
                setSubtitle(getString(R.string.dh_notes_subtitle_detail_edit));
            } else {
                setSubtitle(getString(R.string.dh_notes_subtitle_detail_edit_prof));
            }
        }
        getToolbarHelper().setNavigationIcon(R.drawable.dh_ic_action_cancel);
    }

    @Override
    public void showFullLoading(boolean show) {
        DhUtils.setViewVisibility(includeLoading, show);
    }

    @Override
    public void onImageClicked(View sharedView, IDhNote note) {
        // Local media is a file path and is wrapped in a File; any other value is handed to the
        // viewer as a string.
        if (note.isMediaLocal()) {
            ActivityUtils.startActivity(this,
                    sharedView,
                    DhImageViewerActivity.getLaunchIntent(this, new File(note.getMedia())));
        } else {
            ActivityUtils.startActivity(this,
                    sharedView,
                    DhImageViewerActivity.getLaunchIntent(this, note.getMedia()));
        }
    }

    @Override
    public void onNoteUpdatedOrCreated() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onNoteDeleted() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
