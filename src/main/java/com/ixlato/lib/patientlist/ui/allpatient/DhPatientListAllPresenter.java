/*
 * Loads a paged, searchable patient list through the interactor and pushes the growing result to
 * the view. getPatients drops any request in flight, resets the stored filter, pagination and
 * items, then asks for page 1 with 20 entries when the filter's query passes its check; otherwise
 * it only shows an empty list. getNextPage asks for the page named by the last response's
 * pagination, and each response is appended to the shared items list. currentFilter and
 * currentPagination record what the view already holds.
 */
package com.ixlato.lib.patientlist.ui.allpatient;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.api2.model.DhApi2Pagination;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.patientlist.model.DhFilter;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListAllPresenter extends BasePresenterRx2<DhPatientListAllContract.View> implements DhPatientListAllContract.Presenter {
  private final DhPatientListAllContract.Interactor interactor;

  /**
   * Pagination of the last response that was applied; null until the first page arrives and after
   * each reset.
   */
  private DhApi2Pagination currentPagination;
  private DhFilter currentFilter;
  private List<IDhPatientListItemInterface> items;
  private String searchType;
  /**
   * Latest subscription, kept so the next search can dispose it; it is also registered with the
   * base presenter's disposables.
   */
  private Disposable pendingRequest;

  public DhPatientListAllPresenter(DhPatientListAllContract.Interactor interactor, Mvp.ErrorHandler errorHandler,
                                   IObservableSchedulerRx2 scheduler) {
    super(scheduler, errorHandler);
    this.interactor = interactor;
  }

  /**
   * Shows progress before the call; the success branch hides it only when the response is applied,
   * the error branch always hides it.
   */
  private void fetchPatients(final DhFilter filter, int page, int pageSize) {
    getView().showProgressBar(true);
    addDisposable(pendingRequest = interactor.getPatients(filter, searchType, page, pageSize)
        .compose(getScheduler().schedule())
        .subscribe(new Consumer<DhPatientListAllContract.ViewModel>() {
          @Override
          public void accept(DhPatientListAllContract.ViewModel model) {
            DhApi2Pagination pagination = model.getPagination();
            // Skip a response for the filter and page that are already shown
            if (!(isObjectEquals(filter, currentFilter) && isObjectEquals(pagination, currentPagination))) {
              currentFilter = filter;
              currentPagination = model.getPagination();
              // isNewList is true only for the first page after a reset. The copy gives the
              // presenter its own list, so later pages are appended to it and not to the model's
              // list.
              boolean isNewList = false;
              if (items == null) {
                isNewList = true;
                items = new ArrayList<>(model.getItems());
              } else {
                items.addAll(model.getItems());
              }
              // The view gets the same list instance on every page, with isNewList telling it
              // whether to start over.
              getView().setPatients(items, isNewList);
              getView().showProgressBar(false);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            // The error handler turns the throwable into the message the view displays.
            getView().displayError(getErrorHandler().onError(throwable));
            getView().showProgressBar(false);
          }
        }));
  }

  /**
   * Null-tolerant equality: two nulls give true, one null gives false, otherwise
   * object2.equals(object1) decides.
   */
  public static boolean isObjectEquals(Object object1, Object object2) {
    return (object1 == null && object2 == null) || (object1 != null && object2 != null && object2.equals(object1));
  }

  /**
   * Wires the default interactor, the API error handler and the scheduler from
   * subscribeIoObserveAndroidMain.
   */
  public static DhPatientListAllPresenter newInstance() {
    return new DhPatientListAllPresenter(new DhPatientListAllInteractor(), new DhApi2RxErrorHandler(), IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
  }


  @Override
  public void getNextPage() {
    // Does nothing before the first response or after a reset, because currentPagination is then
    // null; it reuses the filter of the applied response.
    if (currentPagination != null && currentPagination.hasNextUrl()) {
      fetchPatients(currentFilter, currentPagination.getNextPage(), currentPagination.getNextPageSize());
    }
  }

  @Override
  public void getPatients(DhFilter filter, String searchType) {
    // Disposing the old request keeps a late response from being appended to the list that is
    // about to be reset.
    if (pendingRequest != null) {
      pendingRequest.dispose();
    }
    // A filter that is null or fails hasQueryGreaterThanThree leaves the stored filter, pagination
    // and items unchanged.
    if (filter != null && filter.hasQueryGreaterThanThree()) {
      this.searchType = searchType;
      // Clearing these makes the page-1 response count as new: it passes the duplicate check and
      // starts a fresh items list.
      currentFilter = null;
      currentPagination = null;
      items = null;
      fetchPatients(filter, 1, 20);
    } else {
      getView().setPatients(new ArrayList<>(), false);
    }
  }
}
