/*
 * Declares how the department screen's parts connect: the interactor emits the item list, the
 * presenter's getDepartments loads it, and the view receives it through setDepartments.
 */
package com.ixlato.lib.patientlist.ui.department;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

import io.reactivex.Observable;

import java.util.List;

public class DhPatientListDepartmentContract {
  public interface Interactor {
    Observable<List<IDhPatientListItemInterface>> getDepartments();
  }

  public interface Presenter extends Mvp.Presenter<View> {
    void getDepartments();
  }

  public interface View extends Mvp.View {
    void setDepartments(List<IDhPatientListItemInterface> items);
  }
}
