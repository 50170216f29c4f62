/*
 * Declares the MVP parts for saving a group. The presenter takes a DhGroup to update or create,
 * and the interactor turns it into API observables. The view's onApiFinished signals that a save
 * succeeded.
 */
package com.ixlato.lib.messaging.ui.groupdetail;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.messaging.model.DhGroup;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

public class DhMessageGroupDetailContract {
    public interface View extends Mvp.View {
        void onApiFinished();
    }

    public interface Interactor {
        Observable<DhBaseApi2Response> saveGroup(final DhGroup group);

        Observable<DhBaseApi2Response> saveNewGroup(final DhGroup group);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void saveGroup(final DhGroup group);

        void saveNewGroup(final DhGroup group);
    }
}
