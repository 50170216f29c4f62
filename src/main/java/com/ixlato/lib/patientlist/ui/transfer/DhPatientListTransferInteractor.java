/*
 * Implements the transfer interactor. Network calls go through a DhPatientListService, a new
 * DhPatientListClient unless one is supplied, and each response is emitted unchanged. The two view
 * builders create item lists locally and wrap them with Observable.just. The patient view has a
 * header, the selected-physician label tagged "id", a save button, then a header and one row per
 * previous physician. The worklist view ends after its transfer-all button. The fragment matches
 * the "id" tag to open the physician picker.
 */
package com.ixlato.lib.patientlist.ui.transfer;

import android.content.Context;

import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.api.DhPatientListClient;
import com.ixlato.lib.patientlist.api.DhPatientListJsonUtil;
import com.ixlato.lib.patientlist.api.DhPatientListService;
import com.ixlato.lib.patientlist.api.response.DhPhysicianResponse;
import com.ixlato.lib.patientlist.api.response.DhPreviousPhysicianResponse;
import com.ixlato.lib.patientlist.api.response.DhTransferResponse;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListBigButtonItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPhysicianItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.input.DhPatientListClickableLabelItem;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListTransferInteractor implements DhPatientListTransferContract.Interactor {
    private final DhPatientListService apiService;
    private final Context context;

    public DhPatientListTransferInteractor(final Context context) {
        this(context, new DhPatientListClient());
    }

    /**
     * Accepts any DhPatientListService; the one-argument constructor supplies a new
     * DhPatientListClient.
     */
    public DhPatientListTransferInteractor(final Context context, final DhPatientListService apiService) {
        this.apiService = apiService;
        this.context = context;
    }

    @Override
    public Observable<DhPhysicianResponse> getMe() {
        return apiService.getMe()
                .map(new Function<DhPhysicianResponse, DhPhysicianResponse>() {
                    @Override
                    public DhPhysicianResponse apply(final DhPhysicianResponse dhPhysicianResponse) {
                        return dhPhysicianResponse;
                    }
                });
    }

    @Override
    public Observable<List<IDhPatientListItemInterface>> getPatientTransferView(final List<DhPhysician> previousPhysicians,
            final DhPhysician selectedPhysician) {
        // Observable.just builds the list right away on the calling thread, not on subscription.
        // So an exception from createTransferPatientView, such as one from a null
        // selectedPhysician, is thrown by this method rather than delivered through onError.
        return Observable.just(createTransferPatientView(previousPhysicians, selectedPhysician));
    }

    @Override
    public Observable<DhPreviousPhysicianResponse> getPreviousPhysicians(final String patientId) {
        return apiService.getPreviousPhysicians(patientId)
                .map(new Function<DhPreviousPhysicianResponse, DhPreviousPhysicianResponse>() {
                    @Override
                    public DhPreviousPhysicianResponse apply(final DhPreviousPhysicianResponse dhPreviousPhysicianResponse) {
                        return dhPreviousPhysicianResponse;
                    }
                });
    }

    @Override
    public Observable<List<IDhPatientListItemInterface>> getWorklistTransferView(final DhPhysician physician) {
        return Observable.just(createTransferWorklistView(physician));
    }

    @Override
    public Observable<DhTransferResponse> transferPatient(final DhPatient patient) {
        // The patient is turned into a JSON request body by DhPatientListJsonUtil when this method
        // runs, before anything subscribes.
        return apiService.createPatientTransfer(DhPatientListJsonUtil.jsonFromPatientTransfer(patient))
                .map(new Function<DhTransferResponse, DhTransferResponse>() {
                    @Override
                    public DhTransferResponse apply(final DhTransferResponse dhTransferResponse) {
                        return dhTransferResponse;
                    }
                });
    }

    @Override
    public Observable<DhTransferResponse> transferWorklist(final String oldPhys, final String newPhys) {
        return apiService.createWorklistTransfer(DhPatientListJsonUtil.jsonFromWorklistTransfer(oldPhys, newPhys))
                .map(new Function<DhTransferResponse, DhTransferResponse>() {
                    @Override
                    public DhTransferResponse apply(final DhTransferResponse dhTransferResponse) {
                        return dhTransferResponse;
                    }
                });
    }

    /**
     * physician must be non-null because getFullName is called on it. A null previousPhysicians
     * list simply leaves out the rows. For example, two previous physicians give six items:
     * header, label, save button, header, and two physician rows, in list order.
     */
    public List<IDhPatientListItemInterface> createTransferPatientView(final List<DhPhysician> previousPhysicians, final DhPhysician physician) {
        List<IDhPatientListItemInterface> view = new ArrayList<>();
        view.add(new DhPatientListHeaderItem(context.getString(R.string.dh_pl_selected_physician),
                DhPatientListHeaderItem.HeaderColor.BLACK));
        // The "id" tag is what the fragment's onItemClick matches; the label shows the selected
        // physician's full name.
        view.add(new DhPatientListClickableLabelItem("id", context.getString(R.string.dh_pl_select_physician), "",
                physician.getFullName(), true, true));
        view.add(new DhPatientListBigButtonItem(context.getString(R.string.dh_pl_save), 0));
        view.add(new DhPatientListHeaderItem(context.getString(R.string.dh_pl_previous_physicians),
                DhPatientListHeaderItem.HeaderColor.BLACK));
        if (previousPhysicians != null) {
            for (int i = 0; i < previousPhysicians.size(); i++) {
                // Rows get an empty tag, so in the fragment they skip the "id" branch and reach
                // the DhPatientListPhysicianItem branch.
                view.add(new DhPatientListPhysicianItem("", previousPhysicians.get(i)));
            }
        }
        return view;
    }

    /**
     * Same first two items as the patient view, followed only by the transfer-all button, so it
     * always returns three items.
     */
    public List<IDhPatientListItemInterface> createTransferWorklistView(final DhPhysician physician) {
        List<IDhPatientListItemInterface> view = new ArrayList<>();
        view.add(new DhPatientListHeaderItem(context.getString(R.string.dh_pl_selected_physician),
                DhPatientListHeaderItem.HeaderColor.BLACK));
        view.add(new DhPatientListClickableLabelItem("id", context.getString(R.string.dh_pl_select_physician), "",
                physician.getFullName(), true, true));
        view.add(new DhPatientListBigButtonItem(context.getString(R.string.dh_pl_transfer_all_patients), 0));
        return view;
    }
}
