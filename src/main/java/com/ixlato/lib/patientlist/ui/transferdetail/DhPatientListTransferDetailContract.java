/*
 * Groups the three MVP roles for the transfer detail screen: the fragment implements View, the
 * presenter loads the detail items and reverts a transfer, and the Interactor returns both results
 * as RxJava Observables.
 */
package com.ixlato.lib.patientlist.ui.transferdetail;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.patientlist.model.DhTransfer;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

import io.reactivex.Observable;

import java.util.List;

public class DhPatientListTransferDetailContract {
    public interface View extends Mvp.View {
        void setTransferView(final List<IDhPatientListItemInterface> items);

        /**
         * Called after a revert succeeds; the fragment then finishes its activity with RESULT_OK.
         */
        void revertedTransfer();

        void showProgressBar(final boolean show);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void getTransferDetailView(final DhTransfer transfer);

        void revertTransfer(final String transferId);
    }

    public interface Interactor {
        Observable<List<IDhPatientListItemInterface>> getTransferDetailView(final DhTransfer transfer);

        Observable<DhBaseApi2Response> revertTransfer(final String transferId);
    }
}
