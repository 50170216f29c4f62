/*
 * Defines the MVP contract for a category screen. The interactor loads the top category and
 * searches items within a search id, both as Observables. The presenter fetches items and searches
 * by text. The view receives the items, the content name and whether search is shown.
 */
package com.ixlato.lib.content3.ui.category;

import com.ixlato.lib.content3.models.DhCategory3;
import com.ixlato.lib.content3.models.DhCategory3Top;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

import java.util.List;

public class DhCategory3Contract {
    public interface Interactor {

        Observable<DhCategory3Top> getCategory();

        Observable<List<DhCategory3>> searchItems(String searchId, String searchText);
    }

    public interface Presenter extends Mvp.Presenter<DhCategory3Contract.View> {
        void getItems();

        void searchItems(String searchText);
    }

    public interface View extends Mvp.View {
        void setItems(List<DhCategory3> items);

        void setContentName(String contentName);

        void showSearch(boolean searchable);
    }
}
