/*
 * Supplies the filter screen's data. Locations come from the patient-list API service with a
 * placeholder entry put in front. Filter rows are built locally by DhSearchFilterViewUtil from
 * those locations and the current filter. A second constructor takes the service directly, so
 * another DhPatientListService can be supplied.
 */
package com.ixlato.lib.patientlist.ui.searchfilter;

import android.content.Context;

import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.api.DhPatientListClient;
import com.ixlato.lib.patientlist.api.DhPatientListService;
import com.ixlato.lib.patientlist.api.response.DhLocationResponse;
import com.ixlato.lib.patientlist.model.DhFilter;
import com.ixlato.lib.patientlist.model.DhLocation;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.searchfilter.utils.DhSearchFilterViewUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListFilterInteractor implements DhPatientListFilterContract.Interactor {
    private final DhPatientListService apiService;
    private final Context context;

    public DhPatientListFilterInteractor(Context context) {
        this(context, new DhPatientListClient());
    }

    public DhPatientListFilterInteractor(Context context, DhPatientListService service) {
        this.apiService = service;
        this.context = context;
    }

    @Override
    public Observable<List<DhLocation>> getLocations() {
        return apiService.getLocations()
                .map(new Function<DhLocationResponse, List<DhLocation>>() {
                    @Override
                    public List<DhLocation> apply(DhLocationResponse response) {
                        List<DhLocation> locations = new ArrayList<>();
                        // The placeholder takes index 0, labelled with the select-location prompt
                        // and with null as its second argument, so the picker starts with a prompt
                        // ahead of the real locations. For a response with 3 locations, the list
                        // holds 4.
                        locations.add(DhLocation.createDummyLocation(context.getString(R.string.dh_pl_select_location), null));
                        locations.addAll(response.getLocations());
                        return locations;
                    }
                });
    }

    @Override
    public Observable<List<IDhPatientListItemInterface>> getSearchFilterView(List<DhLocation> locations, DhFilter filter) {
        // Observable.just takes a finished value, so the rows are built on the calling thread when
        // this method runs, not on the scheduler the presenter applies.
        return Observable.just(DhSearchFilterViewUtil.createSearchFilterView(context, locations, filter));
    }
}
