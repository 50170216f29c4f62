/*
 * Maps the service's department response into list items: one leading item holding a new, empty
 * DhDepartment, then one item per department in response order. The no-argument constructor uses
 * DhPatientListClient, while the other constructor accepts any DhPatientListService. For example,
 * a response with three departments yields four items, and an empty list yields only the leading
 * item.
 */
package com.ixlato.lib.patientlist.ui.department;

import com.ixlato.lib.patientlist.api.DhPatientListClient;
import com.ixlato.lib.patientlist.api.DhPatientListService;
import com.ixlato.lib.patientlist.api.response.DhDepartmentResponse;
import com.ixlato.lib.patientlist.model.DhDepartment;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListDepartmentItem;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListDepartmentInteractor implements DhPatientListDepartmentContract.Interactor {
  private final DhPatientListService apiService;

  public DhPatientListDepartmentInteractor() {
    this(new DhPatientListClient());
  }

  public DhPatientListDepartmentInteractor(DhPatientListService apiService) {
    this.apiService = apiService;
  }

  @Override
  public Observable<List<IDhPatientListItemInterface>> getDepartments() {
    // The mapping runs for each response the service emits; errors pass through unchanged to the
    // presenter.
    return apiService.getDepartments().map(new Function<DhDepartmentResponse, List<IDhPatientListItemInterface>>() {
      @Override
      public List<IDhPatientListItemInterface> apply(DhDepartmentResponse response) {
        List<IDhPatientListItemInterface> items = new ArrayList<>();
        // Leading entry with an empty department
        items.add(new DhPatientListDepartmentItem("", new DhDepartment()));
        List<DhDepartment> list = response.getDepartmentList();

        // The size is read once; every item gets an empty string as its first argument.
        for (int i = 0, size = list.size(); i < size; i++) {
          items.add(new DhPatientListDepartmentItem("", list.get(i)));
        }

        return items;
      }
    });
  }
}
