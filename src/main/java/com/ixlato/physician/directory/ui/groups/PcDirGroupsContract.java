/*
 * Declares the three roles of the group screen (view, presenter and interactor) plus the ViewModel
 * the interactor emits. The presenter calls Interactor.getGroups, unwraps the ViewModel's list and
 * passes it to View.setItems.
 */
package com.ixlato.physician.directory.ui.groups;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.physician.directory.models.IDirectoryItem;

import io.reactivex.Observable;

import java.util.ArrayList;

public class PcDirGroupsContract {

    public interface View extends Mvp.View {
        void setItems(ArrayList<IDirectoryItem> items);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void getItems();
    }

    public interface Interactor {
        Observable<ViewModel> getGroups();
    }

    /**
     * Wraps the item list reference exactly as it is passed in.
     */
    public static class ViewModel {
        private ArrayList<IDirectoryItem> items;

        public ViewModel(ArrayList<IDirectoryItem> items) {
            this.items = items;
        }

        public ArrayList<IDirectoryItem> getItems() {
            return items;
        }
    }
}
