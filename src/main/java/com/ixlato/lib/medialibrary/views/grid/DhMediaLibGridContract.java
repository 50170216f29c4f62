/*
 * Declares the grid screen's MVP roles: a view that receives the media list, a presenter asked to
 * load it, and an interactor that supplies it as an Observable.
 */
package com.ixlato.lib.medialibrary.views.grid;

import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

import java.util.List;

public class DhMediaLibGridContract {

    public interface View extends Mvp.View {

        void setItems(List<IDhMediaLibItem> medias);

    }

    public interface Presenter extends Mvp.Presenter<View> {

        void getItems();

    }

    public interface Interactor {

        Observable<List<IDhMediaLibItem>> getItems();

    }

}
