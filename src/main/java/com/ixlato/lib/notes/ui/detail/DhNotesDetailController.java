/*
 * Drives the note detail screen: it loads a note through its presenter and shows the title, body
 * and one optional image attachment, which the user can edit, attach, remove, save or delete.
 * Edits flow one way: each text change is trimmed and pushed to the presenter, which holds the
 * values that updateNote later saves. The presenter pushes loaded notes back through setNote.
 * Image picking, permissions and activity results go to DhImageHelper, and Picasso loads the
 * attachment preview. The host activity, cast to ActionListener, shows loading and errors, opens
 * the image viewer and closes the screen.
 */
package com.ixlato.lib.notes.ui.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.ui.DhBaseActionListener;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.imagehelper.DhImageHelper;
import com.ixlato.lib.mvp2.view.MvpDhBaseController;
import com.ixlato.lib.notes.DhNotesSingleton;
import com.ixlato.lib.notes.NotesType;
import com.ixlato.lib.notes.R;
import com.ixlato.lib.notes.analytics.NotesAnalyticAttachmentAdded;
import com.ixlato.lib.notes.analytics.NotesAnalyticDetailViewed;
import com.ixlato.lib.notes.analytics.NotesAnalyticEditEntry;
import com.ixlato.lib.notes.model.IDhNote;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;

import timber.log.Timber;

public class DhNotesDetailController
        extends MvpDhBaseController<DhNotesDetailContract.View, DhNotesDetailContract.Presenter>
        implements DhNotesDetailContract.View, DhImageHelper.ImageHelperListener, Callback, View.OnClickListener, View.OnLongClickListener {

    private static final String EXTRA_NOTE_ID = "extra_note_id";
    /**
     * Set from the host activity in onPostCreateView and cleared in onDestroyView, so it can be
     * used only while the view exists.
     */
    private ActionListener actionListener;

    public interface ActionListener extends DhBaseActionListener {
        void showFullLoading(boolean show);

        void onImageClicked(View sharedView, IDhNote note);

        void onNoteUpdatedOrCreated();

        void onNoteDeleted();
    }

    public static final String TAG = "DhNotesDetailController";
    /**
     * Null when creating a new note; it is also passed to the presenter and to analytics events.
     */
    private String noteId;
    private CompositeDisposable compositeDisposable;

    private EditText etTitle;
    private EditText etBody;

    private ImageView btnRemoveAttachment;
    private ImageView ivAttachment;
    private View imageLoading;
    private View rootView;
    private ImageView btnAttachment;
    private ImageView btnDelete;

    /**
     * Read at construction; this throws IllegalStateException if DhNotesSingleton.init has not
     * run.
     */
    private final NotesType type = DhNotesSingleton.getInstance().getType();

    /**
     * Last note shown by setNote. It is null until the presenter delivers one, which the save,
     * image and delete handlers check for.
     */
    private IDhNote note;

    private DhImageHelper imageHelper;
    /**
     * Kept from the first save attempt so displayError can re-enable it; null before that.
     */
    private MenuItem menuSaveBtn;


    public static DhNotesDetailController newInstance(String noteId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_NOTE_ID, noteId);
        return new DhNotesDetailController(args);
    }

    /**
     * noteId is read from the args Bundle, so it is available again whenever the controller is
     * rebuilt from those args.
     */
    public DhNotesDetailController(Bundle args) {
        super(args);
        this.noteId = args.getString(EXTRA_NOTE_ID);
    }

    @Override
    protected void onPostCreateView(View view, ViewGroup container) {
        super.onPostCreateView(view, container);
        // The host activity must implement ActionListener; every screen-level effect goes through
        // it.
        actionListener = DhUtils.castActionListener(getActivity(), ActionListener.class);
        imageHelper = new DhImageHelper(this, this);
        setHasOptionsMenu(true);

        etTitle = view.findViewById(R.id.dh_notes_detail_et_title);
        etBody = view.findViewById(R.id.dh_notes_detail_et_body);

        if (type == NotesType.PROFESSIONAL) {
            // Only the professional type changes the helper type and the hint texts; the patient
            // type keeps the layout defaults.
            imageHelper.setType(1);
            etTitle.setHint(R.string.dh_notes_detail_title_hint_prof);
            etBody.setHint(R.string.dh_notes_detail_body_hint_prof);
        }

        rootView = view.findViewById(R.id.dh_notes_detail_view_root);
        imageLoading = view.findViewById(R.id.dh_notes_detail_image_loading);
        btnRemoveAttachment = view.findViewById(R.id.dh_notes_detail_btn_remove_attachment);
        btnRemoveAttachment.setOnClickListener(this);
        btnRemoveAttachment.setOnLongClickListener(this);

        ivAttachment = view.findViewById(R.id.dh_notes_detail_iv_attachment);
        ivAttachment.setOnClickListener(this);
        ivAttachment.setOnLongClickListener(this);

        btnDelete = view.findViewById(R.id.dh_notes_detail_btn_delete);
        btnDelete.setOnClickListener(this);
        btnDelete.setOnLongClickListener(this);

        btnAttachment = view.findViewById(R.id.dh_notes_detail_btn_add_attachment);
        btnAttachment.setOnClickListener(this);
        btnAttachment.setOnLongClickListener(this);

        compositeDisposable = new CompositeDisposable();
        // RxTextView.textChanges emits the current text on subscribe and on every change,
        // including text set by setNote, so the presenter also receives loaded values. Trimming
        // before distinctUntilChanged drops edits that only add or remove surrounding spaces:
        // "Lunch" followed by "Lunch " sends one update.
        compositeDisposable.add(RxTextView.textChanges(etTitle)
                .map(new Function<CharSequence, String>() {
                    @Override
                    public String apply(CharSequence chars) {
                        return chars.toString().trim();
                    }
                })
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String title) {
                        getPresenter().setTitle(title);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.e(throwable, "Error editing title");
                    }
                }));

        // Same pipeline as the title, feeding setBody.
        compositeDisposable.add(RxTextView.textChanges(etBody)
                .map(new Function<CharSequence, String>() {
                    @Override
                    public String apply(CharSequence chars) {
                        return chars.toString().trim();
                    }
                })
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String body) {
                        getPresenter().setBody(body);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.e(throwable, "Error editing body");
                    }
                }));
    }

    @Override
    protected void onSaveViewState(View view, Bundle outState) {
        super.onSaveViewState(view, outState);
        // Lets the image helper keep its in-progress selection state across view recreation;
        // onRestoreViewState hands that state back.
        imageHelper.onSaveState(outState);
    }

    @Override
    protected void onRestoreViewState(View view, Bundle savedViewState) {
        super.onRestoreViewState(view, savedViewState);
        imageHelper.onRestoreState(savedViewState);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dh_notes_detail_controller, container, false);
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // The note is reloaded on every attach, so the fields refresh from the presenter each
        // time. Screen tracking started here is stopped in onDetach.
        getPresenter().getNote();
        DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(), new NotesAnalyticDetailViewed(noteId));
    }

    @Override
    public void showProgress(boolean show) {
        actionListener.showFullLoading(show);
    }

    @Override
    public void setNote(IDhNote note) {
        this.note = note;
        etBody.setText(note.getBody());
        etTitle.setText(note.getTitle());

        String uri = note.getMedia();
        boolean hasMedia = note.hasMedia();


        // The remove button stays hidden until Picasso reports a successful load in onSuccess;
        // onError keeps it hidden.
        DhUtils.setViewVisibility(btnRemoveAttachment, false);
        DhUtils.setViewVisibility(ivAttachment, hasMedia);


        Context context = getContext();
        btnAttachment.setImageDrawable(hasMedia ?
                context.getDrawable(R.drawable.dh_notes_ic_attachment_disabled) :
                context.getDrawable(R.drawable.dh_notes_ic_attachment));

        // Only one attachment is allowed: while the note has media, the add button shows the
        // disabled icon and ignores taps.
        btnAttachment.setEnabled(!hasMedia);
        btnAttachment.setClickable(!hasMedia);


        if (hasMedia) {
            // The loading indicator stays visible until Picasso calls onSuccess or onError on this
            // controller.
            DhUtils.setViewVisibility(imageLoading, true);
            // Local media is loaded from the file path; any other value is loaded as a URI string.
            if (note.isMediaLocal()) {
                Picasso.with(getActivity())
                        .load(new File(uri))
                        .into(ivAttachment, this);
            } else {
                Picasso.with(getActivity())
                        .load(uri)
                        .into(ivAttachment, this);
            }


        }
        // Delete is offered only for notes that already have an id; a note being created has none.
        boolean hasId = !DhUtils.isEmpty(note.getId());
        DhUtils.setViewVisibility(btnDelete, hasId);
        // The root view is revealed once the note content is bound.
        DhUtils.setViewVisibility(rootView, true);
    }

    @Override
    public void onNoteUpdatedOrCreated() {
        // The keyboard is closed before the host finishes the screen. The analytics event uses
        // noteId, which is null for a newly created note.
        DhUtils.closeKeyboard(etBody, getContext());
        actionListener.onNoteUpdatedOrCreated();
        DhTrackerSingleton.INSTANCE.sendEvent(new NotesAnalyticEditEntry(noteId));
    }

    @Override
    public void onNoteDeleted() {
        DhUtils.closeKeyboard(etBody, getContext());
        actionListener.onNoteDeleted();
    }

    @Override
    public void displayError(String message) {
        actionListener.displayError(message);
        // Re-enables the save item disabled in onOptionsItemSelected so the user can retry after a
        // failed save.
        if (menuSaveBtn != null) {
            menuSaveBtn.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the image helper receives results of the activities it started.
        imageHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Picasso Callback: the preview has loaded, so the attachment can now be removed.
     */
    @Override
    public void onSuccess() {
        DhUtils.setViewVisibility(imageLoading, false);
        DhUtils.setViewVisibility(btnRemoveAttachment, true);
    }

    @Override
    public void onError() {
        DhUtils.setViewVisibility(imageLoading, false);
        DhUtils.setViewVisibility(btnRemoveAttachment, false);
    }

    @Override
    protected void onDetach(View view) {
        super.onDetach(view);
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
    }

    @Override
    protected void onDestroyView(View view) {
        super.onDestroyView(view);
        // The listener and the subscriptions belong to the view; onPostCreateView sets them up
        // again when a new view is built.
        actionListener = null;
        compositeDisposable.dispose();
        compositeDisposable = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.dh_notes_detail_menu, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.dh_menu_detail_menu_save) {
            // Saving is ignored until the presenter has delivered a note.
            if (note == null) {
                return false;
            }
            // Validation reads the EditTexts directly, while updateNote saves the presenter's
            // copy, which the text streams keep equal to these trimmed values.
            String titleTemp = etTitle.getText().toString().trim();

            // A title of only spaces trims to empty and is rejected with an error message, focus
            // and a shake.
            if (DhUtils.isEmpty(titleTemp)) {
                etTitle.setError(getString(R.string.dh_notes_detail_title_error));
                etTitle.requestFocus();
                DhUtils.performShakeOnView(etTitle,
                        getResources().getDimensionPixelOffset(R.dimen.dh_padding_small));
                return false;
            }
            String bodyTemp = etBody.getText().toString().trim();
            // The body may be empty only when the note has media. Title "Lunch" with an empty body
            // fails without an attachment and passes with one.
            if (DhUtils.isEmpty(bodyTemp) && !note.hasMedia()) {
                etBody.setError(getString(R.string.dh_notes_detail_body_error));
                etBody.requestFocus();
                DhUtils.performShakeOnView(etBody,
                        getResources().getDimensionPixelOffset(R.dimen.dh_padding_small));
                return false;
            }
            menuSaveBtn = item;
            // Stays disabled until the save result arrives: success finishes the screen, and an
            // error re-enables it through displayError. This stops repeated taps from sending
            // duplicate updates.
            menuSaveBtn.setEnabled(false);
            getPresenter().updateNote();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.dh_notes_detail_btn_remove_attachment) {
            // The attachment is cleared by setting the presenter's media to an empty string.
            getPresenter().setMedia("");
        } else if (v.getId() == R.id.dh_notes_detail_iv_attachment) {
            // Ignored until a note is loaded, because the viewer needs its media.
            if (note == null) {
                return;
            }
            actionListener.onImageClicked(v, note);
        } else if (v.getId() == R.id.dh_notes_detail_btn_delete) {
            if (note == null) {
                return;
            }
            // The note is deleted only after confirmation. The negative button has no listener, so
            // it just dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dh_notes_detail_delete_title);
            builder.setMessage(R.string.dh_notes_detail_delete_message);
            builder.setNegativeButton(R.string.dh_notes_detail_delete_btn_neg, null);
            builder.setPositiveButton(R.string.dh_notes_detail_delete_btn_pos, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getPresenter().deleteNote();
                }
            });
            builder.show();
        } else if (v.getId() == R.id.dh_notes_detail_btn_add_attachment) {
            // The helper's progress, result and errors arrive through onImageSelectionLoading,
            // onImageSelectionCompleted and onImageSelectionError.
            imageHelper.startImageFlow();
        }
    }

    @Override
    public DhNotesDetailContract.Presenter createPresenter() {
        // The presenter is created for the same noteId, where null means a new note.
        return DhNotesDetailPresenter.newInstance(noteId);
    }

    @Override
    public void onImageSelectionLoading(boolean isLoading) {
        DhUtils.setViewVisibility(imageLoading, isLoading);
    }

    @Override
    public void onImageSelectionCompleted(File image) {
        DhTrackerSingleton.INSTANCE.sendEvent(new NotesAnalyticAttachmentAdded(noteId));
        // The analytics event is sent before the presenter receives the picked file's absolute
        // path as the new media.
        getPresenter().setMedia(image.getAbsolutePath());
    }

    @Override
    public void onImageSelectionError(String message) {
        // Image errors are shown through the host like other errors but leave the save button
        // untouched.
        actionListener.displayError(message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imageHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onLongClick(View v) {
        // Each action view shows a hint toast on long press. Returning true consumes the long
        // press, so the view's click action does not also run.
        if (v.getId() == R.id.dh_notes_detail_btn_remove_attachment) {
            Toast.makeText(getContext(), R.string.dh_notes_detail_hint_remove_attachment,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (v.getId() == R.id.dh_notes_detail_iv_attachment) {
            Toast.makeText(getContext(), R.string.dh_notes_detail_hint_expand_attachment,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (v.getId() == R.id.dh_notes_detail_btn_delete) {
            Toast.makeText(getContext(), R.string.dh_notes_detail_hint_delete,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (v.getId() == R.id.dh_notes_detail_btn_add_attachment) {
            Toast.makeText(getContext(), R.string.dh_notes_detail_hint_add_attachment,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null until onPostCreateView has run.
     */
    public DhImageHelper getImageHelper() {
        return imageHelper;
    }
}
