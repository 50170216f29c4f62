/*
 * Defines the MVP contract for the transfer screen. The interactor returns RxJava Observables for
 * network calls (current physician, previous physicians, the two transfer requests) and for
 * building item lists. The presenter exposes the matching actions plus the currently selected
 * physician. The view receives item lists, the transfer result, validation dialogs and progress
 * state.
 */
package com.ixlato.lib.patientlist.ui.transfer;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.patientlist.api.response.DhPhysicianResponse;
import com.ixlato.lib.patientlist.api.response.DhPreviousPhysicianResponse;
import com.ixlato.lib.patientlist.api.response.DhTransferResponse;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

import io.reactivex.Observable;

import java.util.List;

public class DhPatientListTransferContract {

    public interface Interactor {
        Observable<DhPhysicianResponse> getMe();

        Observable<List<IDhPatientListItemInterface>> getPatientTransferView(final List<DhPhysician> previousPhysicians, final
                DhPhysician selectedPhysician);

        Observable<DhPreviousPhysicianResponse> getPreviousPhysicians(final String patientId);

        Observable<List<IDhPatientListItemInterface>> getWorklistTransferView(final DhPhysician physician);

        Observable<DhTransferResponse> transferPatient(final DhPatient patient);

        /**
         * Takes both the source and the target physician id, unlike Presenter.transferWorklist,
         * which receives one id.
         */
        Observable<DhTransferResponse> transferWorklist(final String physicianId, final String targetPhysicianId);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void getMe();

        void getPatientTransferView(final DhPhysician physician);

        void getPreviousPhysicians(final String patientId);

        /**
         * Read by the fragment when the big button is pressed; the fragment only checks that the
         * returned physician has a non-empty id.
         */
        DhPhysician getSelectedPhysician();

        void getWorklistTransferView(final DhPhysician physician);

        void transferPatient(final DhPatient patient);

        void transferWorklist(final String physicianId);
    }

    public interface View extends Mvp.View {
        void setTransferView(final List<IDhPatientListItemInterface> transferView);
        /**
         * Receives a physician, which the fragment returns as the activity result under the
         * EXTRA_PATIENT key.
         */
        void transferedPatient(final DhPhysician physician);
        void showMissingFieldsDialog(final String message);
        void showProgressBar(final boolean show);
    }
}
