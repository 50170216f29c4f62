/*
 * Fetches physicians from the patient-list API service and turns each response into recycler rows,
 * using the same getPhysicianView mapping for both the full list and a search. The returned
 * Observables carry no scheduling of their own; the presenter applies it.
 */
package com.ixlato.lib.patientlist.ui.physicianlist;

import com.ixlato.lib.patientlist.api.DhPatientListClient;
import com.ixlato.lib.patientlist.api.DhPatientListService;
import com.ixlato.lib.patientlist.api.response.DhPhysicianResponse;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class DhPatientListPhysicianInteractor implements DhPatientListPhysicianContract.Interactor {

    private final DhPatientListService apiService;

    public DhPatientListPhysicianInteractor() {
        this(new DhPatientListClient());
    }

    /**
     * Accepts any DhPatientListService, while the no-argument constructor supplies a
     * DhPatientListClient.
     */
    public DhPatientListPhysicianInteractor(DhPatientListService apiService) {
        this.apiService = apiService;
    }


    @Override
    public Observable<List<IDhPatientListItemInterface>> getPhysicians() {
        return apiService.getPhysicians().map(
                new Function<DhPhysicianResponse, List<IDhPatientListItemInterface>>() {
                    @Override
                    public List<IDhPatientListItemInterface> apply(DhPhysicianResponse response)
                            throws Exception {
                        return response.getPhysicianView();
                    }
                });
    }

    @Override
    public Observable<List<IDhPatientListItemInterface>> searchPhysicians(String search) {
        // The query is sent together with the fixed string "fuzzy" as the service's first
        // argument, and the response is mapped exactly as for the full list.
        return apiService.searchPhysicians("fuzzy", search).map(
                new Function<DhPhysicianResponse, List<IDhPatientListItemInterface>>() {
                    @Override
                    public List<IDhPatientListItemInterface> apply(DhPhysicianResponse response)
                            throws Exception {
                        return response.getPhysicianView();
                    }
                });
    }
}
