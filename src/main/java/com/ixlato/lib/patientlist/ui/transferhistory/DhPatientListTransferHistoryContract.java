/*
 * Defines the transfer history screen: the interactor yields one combined model, the presenter
 * asks for it, and the view receives the transfers together with the current physician.
 */
package com.ixlato.lib.patientlist.ui.transferhistory;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.model.DhTransfer;

import io.reactivex.Observable;

import java.util.List;

public class DhPatientListTransferHistoryContract {
  /**
   * Holds the current physician and the transfer list together, so both arrive in a single
   * emission. Its fields are set only in the constructor and have no setters.
   */
  public static class TransferHistoryModel {
      public TransferHistoryModel(final DhPhysician _me, final List<DhTransfer> _transfers) {
        this.me = _me;
        this.transfers = _transfers;
      }

    private DhPhysician me;
    private List<DhTransfer> transfers;

    public DhPhysician getMe() {
      return me;
    }

    public List<DhTransfer> getTransfers() {
      return transfers;
    }
  }

  public interface Interactor {
    Observable<TransferHistoryModel> getTransferHistoryModel();
  }

  public interface Presenter extends Mvp.Presenter<View> {
    void getTransferHistoryModel();
  }

  public interface View extends Mvp.View {
    void showProgressBar(boolean visibility);
    /**
     * The physician is passed along with the list so the view can tag each transfer with the
     * current physician's id.
     */
    void setTransfers(List<DhTransfer> transfers, DhPhysician physician);
  }
}
