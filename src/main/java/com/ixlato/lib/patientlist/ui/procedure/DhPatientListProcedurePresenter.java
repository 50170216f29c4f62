/*
 * Loads procedure items through the interactor once, keeps them in mProcedures, and replays that
 * cache to the view on later requests. The cache is saved to and restored from a Bundle, so a
 * restored presenter can skip the network call. newInstance wires the default interactor, the API
 * error handler and an IObservableSchedulerRx2 built by subscribeIoObserveAndroidMain.
 */
package com.ixlato.lib.patientlist.ui.procedure;

import android.os.Bundle;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListProcedurePresenter extends
        BasePresenterRx2<DhPatientListProcedureContract.View> implements DhPatientListProcedureContract.Presenter
{
    private static final String OUT_STATE_PROCEDURES = "out_state_procedures";

    private final DhPatientListProcedureContract.Interactor interactor;
    /**
     * Cache of the last loaded items. It is null until the first success or a restore.
     */
    private List<IDhPatientListItemInterface> mProcedures;

    // ===========
    // Constructor
    // ===========

    public DhPatientListProcedurePresenter(DhPatientListProcedureContract.Interactor interactor,
            Mvp.ErrorHandler errorHandler,
            IObservableSchedulerRx2 scheduler)
    {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    public static DhPatientListProcedurePresenter newInstance()
    {
        return new DhPatientListProcedurePresenter(new DhPatientListProcedureInteractor(),
                new DhApi2RxErrorHandler(),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    // =================
    // Over Rides
    // ==================

    // Data
    // =====

    @Override
    public void getProcedures()
    {
        // A null or empty cache triggers a fetch. Otherwise the cached items go straight to the
        // view with no progress display.
        if (DhUtils.isEmpty(mProcedures))
        {
            getView().showProgress(true);
            // The subscription is registered with the base presenter through addDisposable.
            // Progress is switched off on both success and error.
            addDisposable(interactor.getProcedures()
                    .compose(getScheduler().<List<IDhPatientListItemInterface>>schedule())
                    .subscribe(new Consumer<List<IDhPatientListItemInterface>>()
                    {
                        @Override
                        public void accept(List<IDhPatientListItemInterface> procedures)
                        {
                            mProcedures = procedures;
                            getView().setProcedures(procedures);
                            getView().showProgress(false);
                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable)
                        {
                            // The error handler turns the throwable into the text shown by the
                            // view. The cache stays empty, so the next call fetches again.
                            getView().displayError(getErrorHandler().onError(throwable));
                            getView().showProgress(false);
                        }
                    }));
        }
        else
        {
            getView().setProcedures(mProcedures);
        }
    }

    // Save and restore state
    // =======================

    @Override
    public void restoreState(Bundle savedState)
    {
        super.restoreState(savedState);
        // The saved key is absent when the cache was null at save time. Bundle then returns null,
        // and getProcedures fetches again.
        mProcedures = savedState.getParcelableArrayList(OUT_STATE_PROCEDURES);
    }

    @Override
    public void saveState(Bundle outState)
    {
        super.saveState(outState);
        if (mProcedures != null)
        {
            // Copied into an ArrayList, because the Bundle only accepts that type.
            outState.putParcelableArrayList(OUT_STATE_PROCEDURES, new ArrayList<>(mProcedures));
        }
    }
}
