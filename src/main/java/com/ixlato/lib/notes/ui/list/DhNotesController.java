/*
 * Shows the notes list in a RecyclerView, filtered by a debounced search box, and lets the user
 * open notes or swipe them away to delete. Patient notes and non-empty professional notes can be
 * clicked and swiped; any other item, such as an empty placeholder, cannot. Presenter results
 * arrive through setNotes, while errors and progress go to the host activity's ActionListener.
 * That listener is bound in onAttach and cleared in onDetach. A swipe removes the row at once and
 * asks the presenter to delete only when the undo snackbar closes without its action.
 */
package com.ixlato.lib.notes.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.DhRecyclerExtensions;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter;
import com.ixlato.lib.component.ui.DhBaseActionListener;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.widget.DhSearchView;
import com.ixlato.lib.mvp2.view.MvpDhBaseController;
import com.ixlato.lib.notes.DhNotesSingleton;
import com.ixlato.lib.notes.NotesType;
import com.ixlato.lib.notes.R;
import com.ixlato.lib.notes.analytics.NotesAnalyticMainViewed;
import com.ixlato.lib.notes.model.DhNotePat;
import com.ixlato.lib.notes.model.DhNoteProf;
import com.ixlato.lib.notes.model.DhNotesInterface;
import com.ixlato.lib.notes.model.IDhNote;
import com.google.android.material.snackbar.Snackbar;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DhNotesController extends MvpDhBaseController<DhNotesContract.View, DhNotesContract.Presenter> implements DhNotesContract.View, RecyclerItemClickSupport.OnItemClickListener {

  /**
   * Milliseconds without typing before a search is sent.
   */
  private static final int SEARCH_DELAY = 400;
  public static final String TAG = "DhNotesController";

  public static DhNotesController newInstance() {
    return new DhNotesController();
  }

  /**
   * Read once at construction. PROFESSIONAL lists get extra bottom padding, and every other type
   * has its search box made visible.
   */
  private final NotesType type;
  private ActionListener actionListener;
  private DhSimpleRecyclerAdapter<DhNotesInterface> adapter;
  /**
   * Subscription to the search text. onAttach and onDetach both dispose it through unsubscribe, so
   * at most one is live at a time.
   */
  private Disposable disposable;
  private RecyclerView recycler;
  private DhSearchView searchView;

  public DhNotesController() {
    type = DhNotesSingleton.getInstance().getType();
  }

  private void unsubscribe() {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    disposable = null;
  }

  @Override
  public void displayError(final String error) {
    actionListener.displayError(error);
  }

  @Override
  protected View inflateView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.dh_notes_list_controller, container, false);
  }

  @Override
  protected void onAttach(View view) {
    super.onAttach(view);
    // The host activity must implement ActionListener. displayError, showProgress and item clicks
    // call it without a null check, so they rely on the controller being attached.
    actionListener = DhUtils.castActionListener(getActivity(), ActionListener.class);

    // Drops any earlier subscription before subscribing again, so attaching a second time never
    // stacks search listeners.
    unsubscribe();
    // The text is trimmed, repeated values are dropped, and then it waits 400 ms on the main
    // thread. Example: typing "flu" and then a space trims to "flu" twice, so only one search is
    // sent.
    disposable = RxTextView.afterTextChangeEvents(searchView.getEditText())
      .map(new Function<TextViewAfterTextChangeEvent, String>() {
        @Override
        public String apply(@NonNull final TextViewAfterTextChangeEvent event) throws Exception {
          return event.editable().toString().trim();
        }
      })
      .distinctUntilChanged()
      .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Consumer<String>() {
        @Override
        public void accept(@NonNull final String query) {
          getPresenter().searchNotes(query);
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(@NonNull final Throwable throwable) {
          Timber.e(throwable, "Error searching notes");
        }
      });

    DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(), new NotesAnalyticMainViewed());
  }

  @Override
  protected void onDestroyView(View view) {
    super.onDestroyView(view);
  }

  @Override
  protected void onDetach(View view) {
    super.onDetach(view);
    unsubscribe();

    DhTrackerSingleton.INSTANCE.stopTrackingScreen();
    actionListener = null;
  }

  @Override
  public void onItemClick(RecyclerView recyclerView, View itemView, int position, long id) {
    // Adapter positions map directly to list rows. Patient notes always open, professional notes
    // open only when not flagged empty, and anything else is ignored.
    final DhNotesInterface dhNoteInterface = adapter.getItem(position);
    if (dhNoteInterface instanceof DhNotePat) {
      actionListener.onNoteClicked(itemView, ((DhNotePat) adapter.getItem(position)).getNote());
    } else if (dhNoteInterface instanceof DhNoteProf && !((DhNoteProf) dhNoteInterface).getEmpty()) {
      actionListener.onNoteClicked(itemView, ((DhNoteProf) adapter.getItem(position)).getNote());
    }
  }

  @Override
  protected void onPostCreateView(View view, ViewGroup container) {
    super.onPostCreateView(view, container);
    final Context context = view.getContext();
    recycler = view.findViewById(R.id.dh_notes_recycler);
    searchView = view.findViewById(R.id.dh_notes_search_view);
    // Professional lists get bottom padding sized by the list FAB dimension; other types show the
    // search box with its hint.
    if (type == NotesType.PROFESSIONAL) {
      recycler.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dh_list_fab_padding));
    } else {
      searchView.setHint(getString(R.string.dh_notes_list_search_hint));
      DhUtils.setViewVisibility(searchView, true);
    }

    adapter = new DhSimpleRecyclerAdapter<>(context);
    DhDividerItemDecoration dividerItemDecoration = new DhDividerItemDecoration(context, LinearLayoutManager.VERTICAL, new DhDividerItemDecoration.DividerProvider() {
      @Override
      public Drawable drawDivider(final int position, final View parent, final Drawable defaultDivider) {
        final int id = parent.getId();
        // No divider is drawn for the empty-list and empty-search message rows.
        return id == R.id.dh_notes_item_tv_empty || id == R.id.dh_notes_item_tv_empty_search ? null : defaultDivider;
      }
    });
    DhRecyclerExtensions.bind(recycler, adapter, this, null, dividerItemDecoration);

    // Swipe flags allow only left or right, and the drag flags of 0 together with onMove returning
    // false turn reordering off.
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
        new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

          @Override
          public int getSwipeDirs(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
            final DhNotesInterface dhNotesInterface = adapter.getItem(viewHolder.getAdapterPosition());
            // Uses the same rule as clicks: returns 0, meaning no swipe, unless the item is a
            // patient note or a non-empty professional note.
            if (!(dhNotesInterface instanceof DhNotePat) && (!(dhNotesInterface instanceof DhNoteProf) || ((DhNoteProf) dhNotesInterface).getEmpty())) {
              return 0;
            }
            return super.getSwipeDirs(recyclerView, viewHolder);
          }

          @Override
          public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
            return false;
          }

          @Override
          public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
            final int position = viewHolder.getAdapterPosition();
            final DhNotesInterface dhNotesInterface = adapter.getItem(position);
            final String title;
            // getSwipeDirs lets only these two types reach this point, which is why the else
            // branch can cast to DhNotePat.
            if (dhNotesInterface instanceof DhNoteProf) {
              title = ((DhNoteProf) dhNotesInterface).getNote().getTitle();
            } else {
              title = ((DhNotePat) dhNotesInterface).getNote().getTitle();
            }
            final String finalTitle = DhUtils.isEmpty(title) ? getString(R.string.dh_notes_list_delete_snack_message_title_default) : title;
            // The row leaves the adapter immediately; the actual delete waits until the snackbar
            // is dismissed.
            adapter.removeItem(position, true);

            Snackbar snackbar = Snackbar.make(recycler, getString(R.string.dh_notes_list_delete_snack_message, finalTitle), Snackbar.LENGTH_SHORT);
            snackbar.addCallback(new Snackbar.Callback() {
              @Override
              public void onDismissed(final Snackbar snackbar, final int event) {
                super.onDismissed(snackbar, event);
                // Any dismissal other than the undo action, such as a timeout, a swipe-away or
                // being replaced by another snackbar, commits the delete through the presenter.
                if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                  getPresenter().deleteNote(dhNotesInterface);
                }
              }
            });
            snackbar.setAction(R.string.dh_notes_list_delete_snack_undo, new View.OnClickListener() {
              @Override
              public void onClick(final View v) {
                // Undo puts the item back at its original position. The dismissal that follows
                // reports DISMISS_EVENT_ACTION, so no delete is sent.
                adapter.addItem(position, dhNotesInterface, true);
              }
            });
            snackbar.show();
          }
        });
    itemTouchHelper.attachToRecyclerView(recycler);
  }

  @Override
  public void setNotes(final List<DhNotesInterface> notes) {
    // Hands the presenter's list to the adapter; the controller keeps no copy of its own.
    adapter.addItems(notes);
  }

  @Override
  public void showProgress(final boolean show) {
    // Progress is shown in the host activity's toolbar, not inside this view.
    actionListener.showProgressIndicator(show);
  }

  @NonNull
  @Override
  public DhNotesContract.Presenter createPresenter() {
    // The presenter is built by the list presenter's factory from this controller's context.
    return DhNotesPresenter.newInstance(getContext());
  }

  public interface ActionListener extends DhBaseActionListener {
    void onNoteClicked(final View view, final IDhNote dhNote);
  }
}
