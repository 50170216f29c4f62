/*
 * Defines the MVP roles of the note detail screen. The interactor loads, saves and deletes a note,
 * the presenter holds the edited fields, and the view shows the note and reports when a save or
 * delete is complete.
 */
package com.ixlato.lib.notes.ui.detail;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.notes.model.DhNote;
import com.ixlato.lib.notes.model.IDhNote;

import io.reactivex.Observable;

public class DhNotesDetailContract {
    public interface Interactor {
        Observable<DhNote> getNote();

        Observable<DhNote> updateNote(DhNote note);

        Observable<Boolean> deleteNote();
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void getNote();

        void updateNote();

        void setTitle(String title);

        void setBody(String body);

        void setMedia(String media);

        void deleteNote();
    }

    public interface View extends Mvp.View {
        void setNote(IDhNote note);

        void onNoteUpdatedOrCreated();
        void onNoteDeleted();
    }
}
