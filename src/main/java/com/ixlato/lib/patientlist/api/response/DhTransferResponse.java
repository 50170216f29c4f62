/*
 * Holds one transfer and a list of transfers, with shortcuts that read the patient and the
 * receiving physician from the single transfer.
 */
package com.ixlato.lib.patientlist.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.model.DhTransfer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DhTransferResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("transfers")
    private List<DhTransfer> transfers;

    @Expose
    @SerializedName("transfer")
    private DhTransfer transfer;

    public DhPatient getPatient() {
        DhTransfer transfer = getTransfer();
        // Needs a non-null transfer with at least one patient; only the first patient is returned,
        // cast to DhPatient, and an empty patient list makes get(0) throw.
        return (DhPatient) transfer.getPatients().get(0);
    }

    public DhPhysician getToPhysician() {
        DhTransfer transfer = getTransfer();
        return transfer.getToPhysician();
    }

    public DhTransfer getTransfer() {
        return transfer;
    }

    public List<DhTransfer> getTransfers() {
        return transfers;
    }
}
