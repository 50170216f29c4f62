/*
 * Wraps the patient list service for the group screen. getWorklist fetches a group worklist
 * response for a sort and location, and getWorklistView turns a response into recycler items. The
 * one-argument constructor uses DhPatientListClient; the second constructor takes any
 * DhPatientListService.
 */
package com.ixlato.lib.patientlist.ui.grouplist;

import android.content.Context;

import com.ixlato.lib.patientlist.api.DhPatientListClient;
import com.ixlato.lib.patientlist.api.DhPatientListService;
import com.ixlato.lib.patientlist.api.response.DhGroupWorklistResponse;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class DhPatientListGroupInteractor implements DhPatientListGroupContract.Interactor {

    private final Context context;
    private final DhPatientListService client;

    public DhPatientListGroupInteractor(Context context) {
        this(context, new DhPatientListClient());
    }

    public DhPatientListGroupInteractor(Context context,
                                        DhPatientListService client) {
        this.client = client;
        this.context = context;
    }

    @Override
    public Observable<DhGroupWorklistResponse> getWorklist(String sort, String locationId) {
        // Each response goes out unchanged through the map.
        return client.getGroupWorklist(sort, locationId)
                .map(new Function<DhGroupWorklistResponse, DhGroupWorklistResponse>() {
                    @Override
                    public DhGroupWorklistResponse apply(DhGroupWorklistResponse response) {
                        return response;
                    }
                });
    }

    @Override
    public Observable<List<IDhPatientListItemInterface>> getWorklistView(DhGroupWorklistResponse response, boolean showCompleted) {
        // The items are built when this is called, not when the Observable is subscribed; the
        // result is then emitted once.
        return Observable.just(response.getWorklistView(context, showCompleted));
    }
}
