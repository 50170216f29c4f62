/*
 * Turns the patient-list service into the contract's Interactor. getPatients unpacks the DhFilter
 * into query, location, physician and missed values and calls the service with the page offset and
 * size. Each DhPatientResponse is then mapped into a ViewModel of list items built for the search
 * type, together with the response's pagination. The no-argument constructor uses
 * DhPatientListClient as the service.
 */
package com.ixlato.lib.patientlist.ui.allpatient;

import com.ixlato.lib.patientlist.api.DhPatientListClient;
import com.ixlato.lib.patientlist.api.DhPatientListService;
import com.ixlato.lib.patientlist.api.response.DhPatientResponse;
import com.ixlato.lib.patientlist.model.DhFilter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class DhPatientListAllInteractor implements DhPatientListAllContract.Interactor {

    private final DhPatientListService apiService;

    public DhPatientListAllInteractor() {
        this(new DhPatientListClient());
    }

    public DhPatientListAllInteractor(DhPatientListService service) {
        this.apiService = service;
    }

    @Override
    public Observable<DhPatientListAllContract.ViewModel> getPatients(DhFilter filter, final String searchType, int pageOffset, int pageSize) {
        // The two overloads take the same values in different orders: the contract method puts the
        // filter first, the public helper puts the paging values first.
        return getPatients(pageOffset, pageSize, filter, searchType)
                .map(new Function<DhPatientResponse, DhPatientListAllContract.ViewModel>() {
                    @Override
                    public DhPatientListAllContract.ViewModel apply(DhPatientResponse response) throws Exception {
                        // The search type is applied twice: once sent to the service, and again
                        // here to build the list items.
                        return new DhPatientListAllContract.ViewModel(response.getPatientsView(searchType), response.getPagination());
                    }
                });
    }

    public Observable<DhPatientResponse> getPatients(int pageOffset, int pageSize, DhFilter dhFilter, String searchType) {
        String query = null;
        String locationId = null;
        String physicianId = null;
        String missed = null;
        // With a null filter every filter value stays null, and searchType is dropped as well, so
        // the request carries only the paging values.
        if (dhFilter != null) {
            query = dhFilter.getQuery();
            locationId = dhFilter.getLocationId();
            physicianId = dhFilter.getPhysicianId();
            missed = dhFilter.getMissed();
        } else {
            searchType = null;
        }
        // The argument order is offset, size, search type, query, missed, physician, location, and
        // it must match the service method's parameter order.
        return apiService.getPatients(pageOffset, pageSize, searchType, query, missed, physicianId, locationId);
    }
}
