/*
 * Holds the note being edited on the detail screen and drives the view through loading, editing,
 * saving and deleting. Network work goes to the interactor and runs through the presenter's
 * scheduler transformer. getNote must run first: it fetches the note once and caches it, and while
 * the cache is null the setters ignore calls and save or delete throw. The cached note goes into
 * the saved-state bundle and comes back from it, so edits survive recreation. Errors are routed to
 * OnErrorRx2 together with the view and the error handler.
 */
package com.ixlato.lib.notes.ui.detail;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2;
import com.ixlato.lib.notes.model.DhNote;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class DhNotesDetailPresenter extends BasePresenterRx2<DhNotesDetailContract.View> implements DhNotesDetailContract.Presenter {

  private static final String OUT_STATE_NOTE = "out_state_note";

  private final DhNotesDetailContract.Interactor interactor;
  private DhNote note;

  public DhNotesDetailPresenter(final IObservableSchedulerRx2 observableScheduler, final Mvp.ErrorHandler errorHandler, final DhNotesDetailContract.Interactor interactor) {
    super(observableScheduler, errorHandler);
    this.interactor = interactor;
  }

  /**
   * Default wiring with the library's Rx2 scheduler, the API error handler and an interactor for
   * noteId. A null or empty noteId makes the screen work on a new note.
   */
  public static DhNotesDetailPresenter newInstance(final String noteId) {
    return new DhNotesDetailPresenter(
        IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
        new DhApi2RxErrorHandler(),
        new DhNotesDetailInteractor(noteId));
  }

  @Override
  public void deleteNote() {
    // Requires a loaded note, even though the deletion itself only uses the interactor's id.
    if (note == null) {
      throw new IllegalArgumentException("Error need to call getNote() before deleting a note");
    }
    getView().showProgress(true);
    addDisposable(interactor.deleteNote()
        .compose(getScheduler().<Boolean>schedule())
        .subscribe(new Consumer<Boolean>() {
          @Override
          public void accept(@NonNull final Boolean aBoolean) {
            // The emitted flag is not inspected, so any value that arrives is treated as a
            // completed deletion.
            getView().onNoteDeleted();
            getView().showProgress(false);
          }
        }, new OnErrorRx2(getView(), getErrorHandler())));
  }

  @Override
  public void getNote() {
    // Only the first call reaches the interactor. Later calls, for example after restoreState has
    // returned a saved note, just push the cached note to the view.
    if (note == null) {
      getView().showProgress(true);
      addDisposable(interactor.getNote()
          .compose(getScheduler().<DhNote>schedule())
          .subscribe(new Consumer<DhNote>() {
            @Override
            public void accept(@NonNull final DhNote note) {
              DhNotesDetailPresenter.this.note = note;
              getView().setNote(note);
              getView().showProgress(false);
            }
          }, new OnErrorRx2(getView(), getErrorHandler())));
    } else {
      getView().setNote(note);
    }
  }

  @Override
  public void restoreState(final Bundle bundle) {
    super.restoreState(bundle);
    // Yields null when nothing was saved under the key, so the next getNote loads the note again.
    note = bundle.getParcelable(OUT_STATE_NOTE);
  }

  @Override
  public void saveState(final Bundle bundle) {
    super.saveState(bundle);
    bundle.putParcelable(OUT_STATE_NOTE, note);
  }

  @Override
  public void setBody(final String body) {
    // Edits made before the note is loaded are dropped; unlike setMedia, this does not redraw the
    // view.
    if (note != null) {
      note.setBody(body);
    }
  }

  @Override
  public void setMedia(final String mediaUrl) {
    if (note != null) {
      note.setMedia(mediaUrl);
      // Redraws the view so the newly chosen media appears at once.
      getView().setNote(note);
    }
  }

  @Override
  public void setTitle(final String title) {
    if (note != null) {
      note.setTitle(title);
    }
  }

  @Override
  public void updateNote() {
    if (note == null) {
      throw new IllegalStateException("Error need to call getNote() before updating or creating a note");
    }
    getView().showProgress(true);
    addDisposable(interactor.updateNote(note)
        .compose(getScheduler().<DhNote>schedule())
        .subscribe(new Consumer<DhNote>() {
          @Override
          public void accept(@NonNull final DhNote note) {
            // Replaces the cache with the note the interactor emitted, so a later save starts from
            // the returned version.
            DhNotesDetailPresenter.this.note = note;
            getView().onNoteUpdatedOrCreated();
            getView().showProgress(false);
          }
        }, new OnErrorRx2(getView(), getErrorHandler())));
  }
}
