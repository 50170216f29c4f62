/*
 * Loads the transfer history model through the interactor and passes its transfers and physician
 * to the view. The progress bar is shown while the request runs and hidden after success or
 * failure. Errors go through the error handler before the view displays them.
 */
package com.ixlato.lib.patientlist.ui.transferhistory;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class DhPatientListTransferHistoryPresenter extends BasePresenterRx2<DhPatientListTransferHistoryContract.View>
    implements DhPatientListTransferHistoryContract.Presenter {
  private final DhPatientListTransferHistoryContract.Interactor interactor;

  public DhPatientListTransferHistoryPresenter(final DhPatientListTransferHistoryContract.Interactor _interactor,
      final Mvp.ErrorHandler _errorHandler, final IObservableSchedulerRx2 _scheduler) {
    super(_scheduler, _errorHandler);
    this.interactor = _interactor;
  }

  /**
   * Wires the default interactor, which uses its own service client, the API error handler, and
   * the scheduler from subscribeIoObserveAndroidMain. No context is needed, unlike the detail
   * presenter.
   */
  public static DhPatientListTransferHistoryPresenter newInstance() {
    return new DhPatientListTransferHistoryPresenter(new DhPatientListTransferHistoryInteractor(),
        new DhApi2RxErrorHandler(), IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
  }

  @Override
  public void getTransferHistoryModel() {
    getView().showProgressBar(true);
    // The scheduler is composed in before subscribing, and addDisposable keeps the subscription so
    // the base presenter holds it while the zipped request runs.
    addDisposable(this.interactor.getTransferHistoryModel().compose(getScheduler().schedule()).subscribe(new Consumer<DhPatientListTransferHistoryContract.TransferHistoryModel>() {
      @Override
      public void accept(final DhPatientListTransferHistoryContract.TransferHistoryModel transferHistoryModel)
          throws Exception {
        // The model's fields are passed on unchanged. setTransfers relies on getMe being non-null,
        // because it reads the physician's id for every transfer.
        getView().setTransfers(transferHistoryModel.getTransfers(), transferHistoryModel.getMe());
        getView().showProgressBar(false);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(final Throwable throwable) throws Exception {
        getView().displayError(getErrorHandler().onError(throwable));
        getView().showProgressBar(false);
      }
    }));
  }
}
