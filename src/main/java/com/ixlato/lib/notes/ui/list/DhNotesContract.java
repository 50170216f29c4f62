/*
 * Groups the list screen's MVP contracts. The interactor fetches, searches and deletes notes as
 * Observables, the presenter exposes the same three actions to the view, and the view receives the
 * resulting list through setNotes.
 */
package com.ixlato.lib.notes.ui.list;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.notes.model.DhNotesInterface;

import io.reactivex.Observable;

import java.util.List;

public class DhNotesContract {

  public interface Interactor {
    Observable<Boolean> deleteNote(final DhNotesInterface dhNotesInterface);
    Observable<List<DhNotesInterface>> getNotes();
    Observable<List<DhNotesInterface>> searchNotes(final String query);
  }

  public interface Presenter extends Mvp.Presenter<View> {
    void deleteNote(final DhNotesInterface dhNotesInterface);
    void getNotes();
    void searchNotes(final String query);
  }

  public interface View extends Mvp.View {
    void setNotes(final List<DhNotesInterface> notes);
  }
}
