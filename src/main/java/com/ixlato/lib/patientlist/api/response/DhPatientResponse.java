/*
 * Holds a single patient and a list of patients read by Gson, and turns the list into patient-list
 * rows, one row per patient in server order.
 */
package com.ixlato.lib.patientlist.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPatientItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DhPatientResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("patient")
    private DhPatient patient;

    @Expose
    @SerializedName("patients")
    private List<DhPatient> patients;

    public DhPatient getPatient() {
        return patient;
    }

    public List<DhPatient> getPatients() {
        return patients;
    }

    public List<IDhPatientListItemInterface> getPatientsView(String searchType) {
        List<IDhPatientListItemInterface> items = new ArrayList<>();

        // Requires patients to be non-null; an empty list yields an empty row list, and each row
        // is built with its boolean flag set to true.
        int patientCount = patients.size();
        for (int i = 0; i < patientCount; i++) {
            DhPatient patient = patients.get(i);
            DhPatientListPatientItem item = new DhPatientListPatientItem(patient, true);
            // Every row gets the same search type passed by the caller.
            item.setSearchType(searchType);
            items.add(item);
        }
        return items;
    }

}
