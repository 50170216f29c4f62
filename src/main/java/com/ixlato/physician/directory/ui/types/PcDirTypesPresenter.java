/*
 * Loads directory types and caches them in the presenter, so later getTypes calls and restored
 * state reuse a non-empty list instead of calling the API. saveState writes the cached list into
 * the Bundle and restoreState reads it back, and the view receives it on the next getTypes. Errors
 * go through the error handler to the view, and progress is shown only while a request is running.
 */
package com.ixlato.physician.directory.ui.types;

import android.os.Bundle;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.ixlato.physician.directory.models.DirectoryTypeImpl;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class PcDirTypesPresenter extends BasePresenterRx2<PcDirTypesContract.View> implements PcDirTypesContract.Presenter
{
    private static final String OUT_STATE_TYPES = "out_state_types";

    private final PcDirTypesContract.Interactor interactor;
    /**
     * Null until a load succeeds or state is restored; getTypes treats an empty list as not
     * loaded.
     */
    private ArrayList<DirectoryTypeImpl> types;

    public PcDirTypesPresenter(PcDirTypesContract.Interactor interactor, IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler)
    {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void getTypes()
    {
        // A null or empty cache starts a fresh request, so an empty answer is fetched again on
        // every call; for example, restored state holding 3 types skips the network.
        if (types == null || types.size() <= 0) {
            getView().showProgress(true);
            addDisposable(interactor.getTypes().compose(getScheduler().<ArrayList<DirectoryTypeImpl>>schedule()).subscribe(new Consumer<ArrayList<DirectoryTypeImpl>>()
            {
                @Override
                public void accept(ArrayList<DirectoryTypeImpl> directoryTypes) throws Exception
                {
                    // The list is cached before it goes to the view, so a later getTypes or
                    // saveState sees the same list.
                    types = directoryTypes;
                    getView().setTypes(types);

                    getView().showProgress(false);
                }
            }, new Consumer<Throwable>()
            {
                @Override
                public void accept(Throwable throwable) throws Exception
                {
                    getView().displayError(getErrorHandler().onError(throwable));
                    getView().showProgress(false);
                }
            }));
        } else {
            getView().setTypes(types);
        }
    }

    @Override
    public void restoreState(Bundle savedState)
    {
        super.restoreState(savedState);
        // types stays null when the key was never saved, for example because the load had not
        // finished; getTypes then loads again.
        types = savedState.getParcelableArrayList(OUT_STATE_TYPES);
    }

    @Override
    public void saveState(Bundle outState)
    {
        super.saveState(outState);

        // Nothing is saved before the first successful load.
        if (types != null)
            outState.putParcelableArrayList(OUT_STATE_TYPES, types);
    }

    public static PcDirTypesPresenter newInstance(String directoryName)
    {
        return new PcDirTypesPresenter(new PcDirTypesInteractor(directoryName), IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), new DhApi2RxErrorHandler());
    }
}
