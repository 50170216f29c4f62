/*
 * Declares the view, presenter and interactor roles for loading a status: the presenter asks the
 * interactor for it and hands the result to the view.
 */
package com.ixlato.lib.outofoffice.ui;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.outofoffice.models.OutOfOfficeStatus;

import io.reactivex.Observable;

public class OutOfOfficeStatusContract {
    public interface View extends Mvp.View {
        void setStatus(OutOfOfficeStatus status);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void getStatus();
    }

    public interface Interactor {
        Observable<OutOfOfficeStatus> getStatus();
    }
}
