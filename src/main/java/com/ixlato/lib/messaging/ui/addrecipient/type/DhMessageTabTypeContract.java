/*
 * Declares the interactor, presenter and view contract for loading the list of tab types shown
 * when adding recipients.
 */
package com.ixlato.lib.messaging.ui.addrecipient.type;

import com.ixlato.lib.messaging.model.DhTab;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

import java.util.List;

public class DhMessageTabTypeContract {

    public interface Interactor {

        /**
         * Emits the tab list, which the presenter passes on to View.setTypes.
         */
        Observable<List<DhTab>> getTypes();

    }

    public interface Presenter extends Mvp.Presenter<DhMessageTabTypeContract.View> {

        void getTypes();

    }

    public interface View extends Mvp.View {

        void setTypes(List<DhTab> typeItems);

    }
}
