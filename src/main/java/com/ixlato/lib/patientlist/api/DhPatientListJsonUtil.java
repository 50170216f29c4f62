/*
 * Builds the JSON bodies and the multipart file part that the patient list calls send. Each static
 * method copies a few values from a model object or its arguments into a new object under fixed
 * key names, with no shared state between calls.
 */
package com.ixlato.lib.patientlist.api;

import com.ixlato.lib.patientlist.model.DhFacesheet;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Helper class to create JSON payloads to send to the service.
 */
public final class DhPatientListJsonUtil {

    private DhPatientListJsonUtil() {
        // non-instantiable
    }

    public static JsonObject jsonFromBarcode(String locationId, String data) {
        JsonObject barcode = new JsonObject();
        barcode.addProperty("location_id", locationId);
        barcode.addProperty("data", data);
        return barcode;
    }

    public static JsonObject jsonFromNewPatient(DhPatient patient) {
        JsonObject newPatient = new JsonObject();
        newPatient.addProperty("first_name", patient.getFirstName());
        newPatient.addProperty("last_name", patient.getLastName());
        newPatient.addProperty("gender", patient.getGender());
        // Dereferences the primary physician and the location, so both must be set on the patient
        // or this throws NullPointerException; the key MRN is uppercase, unlike the other keys.
        newPatient.addProperty("primary_physician_id", patient.getPrimaryPhysician().getId());
        newPatient.addProperty("date_of_birth", patient.getDobSeconds());
        newPatient.addProperty("location_id", patient.getLocation().getId());
        newPatient.addProperty("financial_number", patient.getFinancialNumber());
        newPatient.addProperty("MRN", patient.getMrn());
        newPatient.addProperty("admit_date", patient.getAdmitDateSeconds());
        return newPatient;
    }

    @Deprecated
    public static JsonObject jsonFromNewPhysician(DhPhysician physician) {
        JsonObject newPhysician = new JsonObject();
        newPhysician.addProperty("first_name", physician.getFirstName());
        newPhysician.addProperty("last_name", physician.getLastName());
        newPhysician.addProperty("email", physician.getEmail());
        return newPhysician;
    }

    public static JsonObject jsonFromPatientTransfer(DhPatient patient) {
        JsonObject transfer = new JsonObject();
        // The destination is read from the patient's primary physician, so the caller sets the new
        // physician on the patient before building the transfer.
        transfer.addProperty("to_physician_id", patient.getPrimaryPhysician().getId());
        transfer.addProperty("patient_id", patient.getId());
        return transfer;
    }

    public static JsonObject jsonFromUpdatePatientNotes(DhPatient patient) {
        JsonObject data = new JsonObject();
        // Only the notes key is sent, so an update built from this body carries no other patient
        // field.
        data.addProperty("notes", patient.getNotes());
        return data;
    }

    public static JsonObject jsonFromWorklistTransfer(String toPhysicianId, String fromPhysicianId) {
        JsonObject transfer = new JsonObject();
        transfer.addProperty("to_physician_id", toPhysicianId);
        transfer.addProperty("from_physician_id", fromPhysicianId);
        return transfer;
    }

    public static MultipartBody.Part partFromFacesheet(DhFacesheet facesheet) {
        return MultipartBody.Part.createFormData("facesheet", facesheet.getImageFile().getName(),
                        RequestBody.create(MediaType.parse("image/*"), facesheet.getImageFile()));
    }
}
