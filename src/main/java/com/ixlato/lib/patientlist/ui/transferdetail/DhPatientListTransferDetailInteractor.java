/*
 * Builds the rows for a transfer's detail view and reverts transfers through the API service.
 * createTransferDetailView turns a DhTransfer into a fixed sequence: a label naming the other
 * physician, a formatted transfer date, a Patients header, then the transfer's own patient items.
 * getTransferDetailView wraps that list in an Observable that emits it once, while revertTransfer
 * calls the patient-list service.
 */
package com.ixlato.lib.patientlist.ui.transferdetail;

import android.content.Context;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.patientlist.DhPatientListUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.api.DhPatientListClient;
import com.ixlato.lib.patientlist.api.DhPatientListService;
import com.ixlato.lib.patientlist.model.DhTransfer;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListLabelItem;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DhPatientListTransferDetailInteractor implements DhPatientListTransferDetailContract.Interactor {
    /**
     * Month, day and four-digit year, two spaces, then the 12-hour hour, minutes and the AM/PM
     * marker.
     */
    private static final String DATE_STRING = "MM/dd/yyyy  h:mm a";
    private final DhPatientListService apiService;
    private final Context context;
    private final SimpleDateFormat timeFormat;

    public DhPatientListTransferDetailInteractor(final Context context) {
        // This constructor supplies a real DhPatientListClient; the two-argument form accepts any
        // DhPatientListService.
        this(context,
                new DhPatientListClient());
    }

    public DhPatientListTransferDetailInteractor(final Context context,
                                                 final DhPatientListService dhPatientListService) {
        this.apiService = dhPatientListService;
        this.context = context;
        // One formatter per interactor, built with the device locale, so the AM/PM text follows
        // that locale.
        this.timeFormat = new SimpleDateFormat(DATE_STRING,
                Locale.getDefault());
    }

    private List<IDhPatientListItemInterface> createTransferDetailView(final DhTransfer transfer) {
        // Rows are fixed in this order: physician, date, header, patients; the first label's title
        // joins getToFromString with the word for physician, so its wording depends on the
        // transfer.
        final List<IDhPatientListItemInterface> views = new ArrayList<>();
        //physician label
        views.add(new DhPatientListLabelItem(transfer.getToFromString(context) + " " + context.getString(R.string.dh_pl_physician),
                transfer.getToFromPhysician(),
                false,
                false));
        //transfer date
        views.add(new DhPatientListLabelItem(context.getString(R.string.dh_pl_transfer_date),
                DhPatientListUtils.formatDate(timeFormat,
                        transfer.getCreatedAtMilli()),
                false,
                false));
        // The black header separates the two summary labels from the patient rows that follow.
        views.add(new DhPatientListHeaderItem(context.getString(R.string.dh_pl_patients),
                DhPatientListHeaderItem.HeaderColor.BLACK));
        //add patients
        views.addAll(transfer.getPatientsView());
        return views;
    }

    @Override
    public Observable<List<IDhPatientListItemInterface>> getTransferDetailView(final DhTransfer transfer) {
        // Observable.just builds the list when this method is called, on the calling thread, and
        // emits it once; subscribing on another scheduler does not move that work.
        return Observable.just(createTransferDetailView(transfer));
    }

    @Override
    public Observable<DhBaseApi2Response> revertTransfer(final String transferId) {
        final String comments = "";
        // Returns the service's observable for the transfer id, passing the comments value
        // alongside it.
        return apiService.revertTransfer(transferId,
                comments)
                .map(new Function<DhBaseApi2Response, DhBaseApi2Response>() {
                    @Override
                    public DhBaseApi2Response apply(final DhBaseApi2Response dhBaseApi2Response) throws Exception {
                        return dhBaseApi2Response;
                    }
                });
    }
}
