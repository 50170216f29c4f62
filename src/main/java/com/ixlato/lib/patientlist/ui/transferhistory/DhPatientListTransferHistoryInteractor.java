/*
 * Builds the transfer history model by requesting the current physician and the transfer list from
 * the patient-list service and combining the two responses into one TransferHistoryModel.
 */
package com.ixlato.lib.patientlist.ui.transferhistory;

import com.ixlato.lib.patientlist.api.DhPatientListClient;
import com.ixlato.lib.patientlist.api.DhPatientListService;
import com.ixlato.lib.patientlist.api.response.DhPhysicianResponse;
import com.ixlato.lib.patientlist.api.response.DhTransferResponse;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

public class DhPatientListTransferHistoryInteractor implements DhPatientListTransferHistoryContract.Interactor {
  private final DhPatientListService apiService;

  /**
   * With no argument, a DhPatientListClient serves as the service. The other constructor accepts
   * any DhPatientListService.
   */
  public DhPatientListTransferHistoryInteractor() {
    this(new DhPatientListClient());
  }

  public DhPatientListTransferHistoryInteractor(final DhPatientListService apiService) {
    this.apiService = apiService;
  }

  @Override
  public Observable<DhPatientListTransferHistoryContract.TransferHistoryModel> getTransferHistoryModel() {
    // zip pairs the nth emission of each source and emits only once both have emitted. If either
    // source errors, the result errors, and if either completes without emitting, no model is
    // produced.
    return Observable.zip(this.apiService.getMe(), this.apiService.getTransfers(), new BiFunction<DhPhysicianResponse, DhTransferResponse, DhPatientListTransferHistoryContract.TransferHistoryModel>() {
      @Override
      public DhPatientListTransferHistoryContract.TransferHistoryModel apply(final DhPhysicianResponse physicianResponse, final DhTransferResponse transferResponse) throws Exception {
        // Only the physician and the transfer list are taken from the two responses.
        return new DhPatientListTransferHistoryContract.TransferHistoryModel(physicianResponse.getPhysician(), transferResponse.getTransfers());
      }
    });
  }
}
