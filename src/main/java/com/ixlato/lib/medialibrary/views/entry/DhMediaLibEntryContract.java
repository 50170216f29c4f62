package com.ixlato.lib.medialibrary.views.entry;

import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * Contract for viewing, editing or deleting a media item.
 */

public class DhMediaLibEntryContract {

    /**
     * Data access for one item. The presenter subscribes to these Rx types and maps the results
     * onto View callbacks.
     */
    public interface Interactor {

        /**
         * Deletes the given media item.
         */
        Completable deleteItem(final IDhMediaLibItem mediaLibItem);

        /**
         * Edit the given media item with new notes.
         *
         * @param mediaLibItem to edit.
         * @param newNotes new notes for the entry.
         */
        Observable<Boolean> editItem(final IDhMediaLibItem mediaLibItem, final String newNotes);
    }

    /**
     * Results reach the view only through onDeleteComplete and onEditComplete; the presenter
     * returns nothing.
     */
    public interface Presenter extends Mvp.Presenter<View> {

        /**
         * Deletes the given media item.
         */
        void deleteItem(final IDhMediaLibItem mediaLibItem);

        /**
         * Edit the given media item with new notes.
         *
         * @param mediaLibItem to edit.
         * @param newNotes new notes for the entry.
         */
        void editItem(final IDhMediaLibItem mediaLibItem, final String newNotes);
    }

    /**
     * Implemented by the entry fragment, which forwards both callbacks to its host activity.
     */
    public interface View extends Mvp.View {

        /** Called when the given media item is deleted from the library. */
        void onDeleteComplete();

        /** Called when the given media item is edited in the library. */
        void onEditComplete();
    }
}
