/*
 * Turns notes API responses into the rows the notes list shows, picking row classes by the notes
 * mode read from DhNotesSingleton. getNotes and searchNotes both fetch through one
 * DhNotesApiClient and share one mapping function, which differs only in how an empty patient
 * result is labelled. deleteNote sends the item's recycler id and reduces the reply to its success
 * flag.
 */
package com.ixlato.lib.notes.ui.list;

import android.content.Context;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.notes.DhNotesSingleton;
import com.ixlato.lib.notes.NotesType;
import com.ixlato.lib.notes.R;
import com.ixlato.lib.notes.api.DhNotesApiClient;
import com.ixlato.lib.notes.api.response.NotesApiResponse;
import com.ixlato.lib.notes.model.DhNote;
import com.ixlato.lib.notes.model.DhNotePat;
import com.ixlato.lib.notes.model.DhNoteProf;
import com.ixlato.lib.notes.model.DhNotesInterface;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DhNotesInteractor implements DhNotesContract.Interactor {


    /**
     * Read once at construction, so a later change to the singleton's type is not seen by this
     * instance; it decides both the empty-state rows and the row class.
     */
    private final NotesType type = DhNotesSingleton.getInstance().getType();
    private final DhNotesApiClient client = new DhNotesApiClient();
    private final Context context;

    public DhNotesInteractor(Context context) {this.context = context;}

    @Override
    public Observable<Boolean> deleteNote(final DhNotesInterface dni) {
        // The recycler id is sent as the note id, and the Boolean is whatever isSuccess returns,
        // so a delete the server reports as unsuccessful arrives as false rather than as an error.
        return client.deleteNote(dni.getRecyclerId()).map(new Function<DhSuccessApi2Response, Boolean>() {
            @Override
            public Boolean apply(DhSuccessApi2Response dhSuccessApi2Response) {
                return dhSuccessApi2Response.isSuccess();
            }
        });
    }

    /**
     * Mapper shared by getNotes (isSearch false) and searchNotes (isSearch true); the flag matters
     * only for the patient empty state.
     */
    private Function<NotesApiResponse, List<DhNotesInterface>> mapResponseToNotes(final boolean isSearch) {
        return new Function<NotesApiResponse, List<DhNotesInterface>>() {


            @Override
            public List<DhNotesInterface> apply(NotesApiResponse response) {
                List<DhNote> notes = response.getNotes();
                if (DhUtils.isEmpty(notes)) {
                    if (type == NotesType.PATIENT) {
                        int patientEmptyType = isSearch ? NotesListEmptyState.Type.SEARCH : NotesListEmptyState.Type.EMPTY;
                        // Patient mode with no notes yields one immutable row, e.g. a search with
                        // no hits gives a NotesListEmptyState of type SEARCH (1).
                        return Collections.<DhNotesInterface> singletonList(new NotesListEmptyState(patientEmptyType));

                    } else if (type == NotesType.PROFESSIONAL) {

                        // Professional mode with no notes yields four rows: a header, then three
                        // example notes built from string resources and flagged true on
                        // DhNoteProf.
                        List<DhNotesInterface> dhNotesInterfaces = new ArrayList<>();
                        DhNoteProf empty1 = new DhNoteProf(new DhNote(), true);
                        DhNoteProf empty2 = new DhNoteProf(new DhNote(), true);
                        DhNoteProf empty3 = new DhNoteProf(new DhNote(), true);

                        empty1.getNote().setTitle(context.getString(R.string.dh_notes_1_empty_title));
                        empty1.getNote().setBody(context.getString(R.string.dh_notes_1_empty_body));

                        empty2.getNote().setTitle(context.getString(R.string.dh_notes_2_empty_title));
                        empty2.getNote().setBody(context.getString(R.string.dh_notes_2_empty_body));

                        empty3.getNote().setTitle(context.getString(R.string.dh_notes_3_empty_title));
                        empty3.getNote().setBody(context.getString(R.string.dh_notes_3_empty_body));

                        dhNotesInterfaces.add(new DhNotesProfEmpty(context.getString(R.string.dh_notes_empty_state_prof)));
                        dhNotesInterfaces.add(empty1);
                        dhNotesInterfaces.add(empty2);
                        dhNotesInterfaces.add(empty3);
                        return dhNotesInterfaces;


                    }

                }


                // Reached with notes present, or with none when the type is neither PATIENT nor
                // PROFESSIONAL; each note becomes a DhNoteProf (flag false) in professional mode
                // and a DhNotePat otherwise.
                List<DhNotesInterface> dhNotesInterfaces = new ArrayList<>();
                for (DhNote note : notes) {

                    if (type == NotesType.PROFESSIONAL) {
                        dhNotesInterfaces.add(new DhNoteProf(note, false));
                    } else {

                        dhNotesInterfaces.add(new DhNotePat(note));

                    }
                }
                return dhNotesInterfaces;
            }
        };
    }

    @Override
    public Observable<List<DhNotesInterface>> getNotes() {
        return client.getNotes().map(mapResponseToNotes(false));

    }

    @Override
    public Observable<List<DhNotesInterface>> searchNotes(String query) {
        return client.searchNotes(query).map(mapResponseToNotes(true));

    }


}
