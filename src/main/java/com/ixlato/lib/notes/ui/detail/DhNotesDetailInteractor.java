/*
 * Loads, saves and deletes a single note through the notes API client, keyed by the id given at
 * construction. A null or empty id means a new note: getNote emits a blank note, and updateNote
 * creates rather than updates. Before a create or update, a note whose media is present and still
 * local is uploaded first. The image value the server returns then replaces the note's media, so
 * the saved note refers to the uploaded image. Each note response is unwrapped by one shared
 * mapping function.
 */
package com.ixlato.lib.notes.ui.detail;

import androidx.annotation.NonNull;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.notes.api.DhNotesApiClient;
import com.ixlato.lib.notes.api.response.NoteApiResponse;
import com.ixlato.lib.notes.api.response.NotesApiImageResponse;
import com.ixlato.lib.notes.model.DhNote;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class DhNotesDetailInteractor implements DhNotesDetailContract.Interactor {

  /**
   * Shared mapper that unwraps the note from a note response; get, create and update all use it.
   */
  private static final Function<NoteApiResponse, DhNote> MAP_RESPONSE_TO_NOTE = new Function<NoteApiResponse, DhNote>() {
    @Override
    public DhNote apply(NoteApiResponse noteApiResponse) throws Exception {
      return noteApiResponse.getNote();
    }
  };

  /**
   * A null or empty id selects the new-note paths in getNote and updateNote, and makes deleteNote
   * throw.
   */
  private final String id;
  private final DhNotesApiClient client;

  public DhNotesDetailInteractor(final String id) {
    this(new DhNotesApiClient(), id);
  }

  public DhNotesDetailInteractor(final DhNotesApiClient client, final String id) {
    this.client = client;
    this.id = id;
  }

  /**
   * Only a note with media that is still local needs an upload; any other media is sent as it is.
   */
  private boolean needsToUploadImage(final DhNote note) {
    return note.hasMedia() && note.isMediaLocal();
  }

  private Observable<DhNote> observableCreateNote(final DhNote note) {
    return client.createNote(note).map(MAP_RESPONSE_TO_NOTE);
  }

  private Observable<DhNote> observableUpdateNote(final String id, final DhNote note) {
    return client.updateNote(id, note).map(MAP_RESPONSE_TO_NOTE);
  }

  /**
   * Mutates the passed note in place, replacing its media with the value the upload returns. It
   * then emits that same note, so the following create or update sends the uploaded reference.
   */
  private Observable<DhNote> observableUploadImage(final DhNote note) {
    return client.uploadImage(note.getMedia()).map(new Function<NotesApiImageResponse, DhNote>() {
      @Override
      public DhNote apply(NotesApiImageResponse notesApiImageResponse) throws Exception {
        note.setMedia(notesApiImageResponse.getImage());
        return note;
      }
    });
  }

  @Override
  public Observable<Boolean> deleteNote() {
    // Thrown synchronously when the method is called, not emitted as an Observable error, so the
    // caller sees it before any subscription.
    if (DhUtils.isEmpty(id)) {
      throw new IllegalStateException("Error the id is null or empty you cannot delete a note");
    }
    return client.deleteNote(id)
        .map(new Function<DhSuccessApi2Response, Boolean>() {
          @Override
          public Boolean apply(DhSuccessApi2Response dhSuccessApi2Response) throws Exception {
            // The emitted boolean mirrors the API's success flag; a false result still arrives
            // through onNext, not onError.
            return dhSuccessApi2Response.isSuccess();
          }
        });
  }

  @Override
  public Observable<DhNote> getNote() {
    if (DhUtils.isEmpty(id)) {
      // A blank note lets the detail screen start editing a new note without any network call.
      return Observable.just(new DhNote());
    } else {
      return client.getNote(id).map(MAP_RESPONSE_TO_NOTE);
    }
  }

  @Override
  public Observable<DhNote> updateNote(final DhNote note) {
    // Wrapping the note in just and flatMap delays the upload check and the API calls until
    // someone subscribes.
    final Observable<DhNote> noteObservable = Observable.just(note);
    // The branch is fixed by the constructor id. Example: an empty id with local media runs
    // upload, then setMedia, then createNote. A non-empty id without media goes straight to
    // updateNote(id, note).
    if (DhUtils.isEmpty(id)) {
      return noteObservable.flatMap(new Function<DhNote, ObservableSource<DhNote>>() {
        @Override
        public Observable<DhNote> apply(@NonNull final DhNote note) {
          if (needsToUploadImage(note)) {
            return observableUploadImage(note).flatMap(new Function<DhNote, ObservableSource<DhNote>>() {
              @Override
              public Observable<DhNote> apply(@NonNull final DhNote note) {
                return observableCreateNote(note);
              }
            });
          }
          return observableCreateNote(note);
        }
      });
    } else {
      return noteObservable.flatMap(new Function<DhNote, ObservableSource<DhNote>>() {
        @Override
        public Observable<DhNote> apply(@NonNull final DhNote note) {
          if (needsToUploadImage(note)) {
            return observableUploadImage(note).flatMap(new Function<DhNote, ObservableSource<DhNote>>() {
              @Override
              public Observable<DhNote> apply(@NonNull final DhNote note) {
                return observableUpdateNote(id, note);
              }
            });
          }
          return observableUpdateNote(id, note);
        }
      });
    }
  }
}
