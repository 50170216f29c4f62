/*
 * Loads the departments once and keeps them in the departments field, which is also written to and
 * read from a Bundle through saveState and restoreState. getDepartments calls the interactor only
 * when DhUtils.isEmpty reports the cached list empty; otherwise it gives the cached list to the
 * view at once. A successful load stores the list before passing it on, so later calls reuse it.
 */
package com.ixlato.lib.patientlist.ui.department;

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

public class DhPatientListDepartmentPresenter extends BasePresenterRx2<DhPatientListDepartmentContract.View> implements DhPatientListDepartmentContract.Presenter {
  /**
   * Bundle key for the cached department list.
   */
  private static final String OUT_STATE_DEPARTMENTS = "out_state_departments";
  private final DhPatientListDepartmentContract.Interactor interactor;
  private List<IDhPatientListItemInterface> departments;

  public DhPatientListDepartmentPresenter(DhPatientListDepartmentContract.Interactor interactor, Mvp.ErrorHandler errorHandler,
                                          IObservableSchedulerRx2 scheduler) {
    super(scheduler, errorHandler);
    this.interactor = interactor;
  }

  public static DhPatientListDepartmentPresenter newInstance() {
    return new DhPatientListDepartmentPresenter(new DhPatientListDepartmentInteractor(), new DhApi2RxErrorHandler(),
        IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
  }

  @Override
  public void getDepartments() {
    if (DhUtils.isEmpty(departments)) {
      getView().showProgress(true);
      addDisposable(interactor.getDepartments()
          .compose(getScheduler().schedule())
          .subscribe(new Consumer<List<IDhPatientListItemInterface>>() {
            @Override
            public void accept(List<IDhPatientListItemInterface> items) {
              // Caching before updating the view lets the next getDepartments skip the network
              // call.
              departments = items;
              getView().setDepartments(items);
              getView().showProgress(false);
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
              getView().displayError(getErrorHandler().onError(throwable));
              getView().showProgress(false);
            }
          }));
    } else {
      getView().setDepartments(departments);
    }
  }

  @Override
  public void restoreState(Bundle savedState) {
    super.restoreState(savedState);
    // Bundle returns null when nothing was saved under the key, so departments may be null
    // afterwards.
    departments = savedState.getParcelableArrayList(OUT_STATE_DEPARTMENTS);
  }

  @Override
  public void saveState(Bundle outState) {
    super.saveState(outState);

    // The list is saved only when it exists, and the Bundle receives an ArrayList copy of it.
    if (departments != null) {
      outState.putParcelableArrayList(OUT_STATE_DEPARTMENTS, new ArrayList<>(departments));
    }
  }
}
