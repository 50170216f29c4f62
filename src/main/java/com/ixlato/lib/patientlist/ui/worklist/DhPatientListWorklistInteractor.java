/*
 * Supplies the worklist presenter with Rx streams: the raw worklist from the patient list service,
 * fixed placeholder headers, the response converted into recycler items by DhWorklistViewUtil for
 * the configured list type, and a flattened list with expanded headers' children. The three
 * methods other than getWorklists wrap an already computed value in Observable.just, so their work
 * runs on the thread that calls the method, not when the stream is subscribed.
 */
package com.ixlato.lib.patientlist.ui.worklist;

import android.content.Context;

import com.ixlato.lib.patientlist.DhPatientListSingleton;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.api.DhPatientListClient;
import com.ixlato.lib.patientlist.api.DhPatientListService;
import com.ixlato.lib.patientlist.api.response.DhWorklistResponse;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderExpandableItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderItem;
import com.ixlato.lib.patientlist.ui.worklist.utils.DhWorklistViewUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListWorklistInteractor implements DhPatientListWorklistContract.Interactor {
    private final DhPatientListService service;
    private final DhPatientListSingleton.Type type;
    private final Context context;

    /**
     * Default wiring uses a new DhPatientListClient as the service and the list type held by
     * DhPatientListSingleton; the three-argument constructor takes these directly.
     */
    public DhPatientListWorklistInteractor(Context context) {
        this(context, new DhPatientListClient(), DhPatientListSingleton.getInstance().getType());
    }

    public DhPatientListWorklistInteractor(Context context, DhPatientListService service, DhPatientListSingleton.Type type) {
        this.service = service;
        this.context = context;
        this.type = type;
    }

    @Override
    public Observable<List<IDhPatientListItemInterface>> expandHeader(List<IDhPatientListItemInterface> worklistItems) {
        // Every item is copied in order, and an expanded DhPatientListHeaderExpandableItem is
        // followed by all of its children. Example: [A expanded with a1 and a2, B collapsed, C]
        // becomes [A, a1, a2, B, C]. The input list itself is not modified.
        List<IDhPatientListItemInterface> items = new ArrayList<>();
        for (int i = 0, size = worklistItems.size(); i < size; i++) {
                // Adding the header item itself
                IDhPatientListItemInterface item = worklistItems.get(i);
                if (item instanceof DhPatientListHeaderExpandableItem) {
                    items.add(item);

                    // Adding the header's child items if it is expanded
                    DhPatientListHeaderExpandableItem parentItem = (DhPatientListHeaderExpandableItem) item;
                    if (parentItem.isExpanded()) {
                        items.addAll(parentItem.getChildList());
                    }
                } else {
                    items.add(item);
                }
        }

        return Observable.just(items);
    }

    @Override
    public Observable<List<IDhPatientListItemInterface>> getPreloadHeaders() {
        List<IDhPatientListItemInterface> items = new ArrayList<>();
        // Two placeholder sections, today in black and missed encounters in red, each with its
        // zero-count subtitle, shown before real data arrives.
        items.add(new DhPatientListHeaderItem(context.getString(R.string.dh_pl_today_colon), context.getString(R.string.dh_pl_header_0_patients), DhPatientListHeaderItem.HeaderColor.BLACK, true));
        items.add(new DhPatientListHeaderItem(context.getString(R.string.dh_pl_missed_encounters_colon), context.getString(R.string.dh_pl_header_0_rounds_total), DhPatientListHeaderItem.HeaderColor.RED, true));
        return Observable.just(items);
    }

    @Override
    public Observable<List<IDhPatientListItemInterface>> getWorklistView(DhWorklistResponse worklist, boolean showAlreadyEncounted) {
        // The flag is passed straight through; the presenter always sends false.
        return Observable.just(DhWorklistViewUtil.getWorklistView(context, worklist, type, showAlreadyEncounted));
    }

    @Override
    public Observable<DhWorklistResponse> getWorklists(String sortQuery, String currentLocationId) {
        // The map returns each response unchanged, so the stream emits exactly what the service
        // emits.
        return service.getWorklist(sortQuery, currentLocationId).map(new Function<DhWorklistResponse, DhWorklistResponse>() {
            @Override
            public DhWorklistResponse apply(DhWorklistResponse worklistResponse) {
                return worklistResponse;
            }
        });
    }
}
