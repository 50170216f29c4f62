/*
 * Loads the detail rows for one transfer and reverts a transfer by id, forwarding each request to
 * the interactor and sending the outcome back to the view. Both calls follow the same order: turn
 * the progress bar on, compose the interactor's observable with the scheduler, subscribe, and
 * register the subscription through addDisposable. Success and failure both turn the progress bar
 * off. On failure the error handler first turns the throwable into the text that the view
 * displays.
 */
package com.ixlato.lib.patientlist.ui.transferdetail;

import android.content.Context;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.patientlist.model.DhTransfer;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.List;

public class DhPatientListTransferDetailPresenter extends BasePresenterRx2<DhPatientListTransferDetailContract.View>
    implements DhPatientListTransferDetailContract.Presenter {
  private final DhPatientListTransferDetailContract.Interactor interactor;

  public DhPatientListTransferDetailPresenter(final DhPatientListTransferDetailContract.Interactor _interactor,
      final Mvp.ErrorHandler _errorHandler, final IObservableSchedulerRx2 _scheduler) {
    super(_scheduler, _errorHandler);
    this.interactor = _interactor;
  }

  /**
   * Builds the presenter with its production collaborators: an interactor created from the given
   * context, the API error handler, and the scheduler from subscribeIoObserveAndroidMain.
   */
  public static DhPatientListTransferDetailPresenter newInstance(final Context context) {
    return new DhPatientListTransferDetailPresenter(new DhPatientListTransferDetailInteractor(context),
        new DhApi2RxErrorHandler(), IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
  }

  @Override
  public void getTransferDetailView(final DhTransfer transfer) {
    getView().showProgressBar(true);
    // The subscription goes to addDisposable and is not dropped, so the base presenter keeps hold
    // of it for as long as the request runs.
    addDisposable(this.interactor.getTransferDetailView(transfer).compose(getScheduler().schedule())
        .subscribe(new Consumer<List<IDhPatientListItemInterface>>() {
          @Override
          public void accept(final List<IDhPatientListItemInterface> items) throws Exception {
            // The rows reach the view before the progress bar is hidden, so the list is already
            // filled when the spinner goes away.
            getView().setTransferView(items);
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

  @Override
  public void revertTransfer(final String transferId) {
    getView().showProgressBar(true);
    // The response body is never read. Success is reported only through revertedTransfer, which
    // carries no data.
    addDisposable(this.interactor.revertTransfer(transferId).compose(getScheduler().schedule())
        .subscribe(new Consumer<DhBaseApi2Response>() {
          @Override
          public void accept(final DhBaseApi2Response response) throws Exception {
            getView().showProgressBar(false);
            getView().revertedTransfer();
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(final Throwable throwable) throws Exception {
            getView().showProgressBar(false);
            getView().displayError(getErrorHandler().onError(throwable));
          }
        }));
  }
}
