/*
 * Holds one encounter record that Gson reads from JSON, that travels between Android components as
 * a Parcelable, and that can be filled from a DhPatient. GsonJsonDeserializer parses the fields
 * marked @Expose and also keeps the whole JSON text in formJson. toFormAnswers later wraps that
 * text, and equals and hashCode compare it. Several getters replace a null nested object or list
 * with an empty one and store it, so reading an encounter can change what writeToParcel later
 * writes. The Parcel constructor and writeToParcel must handle the same fields in the same order.
 */
package com.ixlato.lib.patientlist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.patientlist.DhPatientListUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DhEncounter implements Parcelable {
    public interface Keys{
        String EM_CODE = "codes";
        String ENCOUNTER_DATE = "encounter_date";
        String DATE_OF_BIRTH = "date_of_birth";
        String LAST_SEEN = "last_seen";
        String DISCHARGE_DATE = "discharge_date";
        String ADMIT_DATE = "admit_date";
        String ID = "id";
        String CREATED_AT = "created_at";
        String UPDATED_AT = "updated_at";
        String ROOM_NUMBER = "room_number";
        String TYPE = "type";
        String PRIMARY_PHYSICIAN_ID = "primary_physician_id";
        String SECONDARY_PHYSICIAN_ID = "secondary_physician_id";
        String SPECIALTY_PHYSICIAN_ID = "specialty_physician_id";
        String LOCATION_ID = "location_id";
        String MRN = "MRN";
        String BILLING_METHOD = "billing_method";
        String NOTES = "notes";
        String ADMISSION_NUMBER = "admission_number";
        String FINANCIAL_NUMBER = "financial_number";
        String IS_MISSED = "is_missed";
        String IS_MISSED_RESOLVED = "is_missed_resolved";
        String PATIENT_ID = "patient_id";
        String PATIENT = "patient";
        String PRIMARY_PHYSICIAN = "primary_physician";
        String SECONDARY_PHYSICIAN = "secondary_physician";
        String SPECIALTY_PHYSICIAN = "specialty_physician";
        String FACESHEET = "face_sheets";
        String FIRST_NAME = "first_name";
        String LAST_NAME = "last_name";
        String GENDER = "gender";
        String LOCATION = "location";
        String PROCEDURES = "procedures";
        String ADMITTING_PHYSICIAN = "admitting_physician";
        String IMPORT_ATTEMPTED = "import_attempted";
        String STATUS = "discharge_code";
        String DISCHARGED = "discharged";
        String ENTERED_BY = "entered_by";
        String DEPARTMENT = "department";
        String APPOINTMENT_ID = "appointment_id";
        String REFERRING_PHYSICIAN = "referring_physician";
        String PRIMARY_CARE_PROVIDER = "primary_care_provider";
        String SHORT_DESCRIPTION = "short_desc";
    }
    /**
     * The date fields hold the raw numbers from JSON. The ...Milli getters pass them through
     * DhPatientListUtils.secToMillis, and the ...Seconds getters return them unchanged. Boxed Long
     * lets an absent value stay null, which hasDischargeDate tests.
     */
    @Expose@SerializedName(Keys.ENCOUNTER_DATE) private Long encounterDate;
    @Expose@SerializedName(Keys.DATE_OF_BIRTH) private Long dob;
    @Expose@SerializedName(Keys.LAST_SEEN) private Long lastSeen;
    @Expose@SerializedName(Keys.DISCHARGE_DATE) private Long dischargeDate;
    @Expose@SerializedName(Keys.ADMIT_DATE) private Long admitDate;
    @Expose@SerializedName(Keys.ID) private String id;
    /**
     * These are primitive longs, so a JSON object without the key leaves them at 0.
     * getCreatedAtMilli multiplies createdAt with no special case for 0.
     */
    @Expose@SerializedName(Keys.CREATED_AT) private long createdAt;
    @Expose@SerializedName(Keys.UPDATED_AT) private long updatedAt;
    @Expose@SerializedName(Keys.ROOM_NUMBER) private String roomNo;
    @Expose@SerializedName(Keys.LOCATION_ID) private String locationId;
    @Expose@SerializedName(Keys.TYPE) private String type;
    @Expose@SerializedName(Keys.PRIMARY_PHYSICIAN_ID) private String primaryPhysicianId;
    @Expose@SerializedName(Keys.SECONDARY_PHYSICIAN_ID) private String secondaryPhysicianId;
    @Expose@SerializedName(Keys.SPECIALTY_PHYSICIAN_ID) private String specialityPhysicianId;
    @Expose@SerializedName(Keys.MRN) private String mrn;
    @Expose@SerializedName(Keys.BILLING_METHOD) private String billingMethod;
    @Expose@SerializedName(Keys.NOTES) private String notes;
    @Expose@SerializedName(Keys.ADMISSION_NUMBER) private String admissionNumber;
    @Expose@SerializedName(Keys.FINANCIAL_NUMBER) private String financialNumber;
    /**
     * These are integer flags read by isMissed and isMissedResolved, where only the value 1 counts
     * as true. A value of 0, 2 or any other number reads as false.
     */
    @Expose@SerializedName(Keys.IS_MISSED) private int isMissed;
    @Expose@SerializedName(Keys.IS_MISSED_RESOLVED) private int isMissedResolved;
    @Expose@SerializedName(Keys.EM_CODE) private List<DhEmCode> emCodes;
    @Expose@SerializedName(Keys.PROCEDURES) private List<DhProcedure> procedures;
    @Expose@SerializedName(Keys.APPOINTMENT_ID) private String appointmentId;
    @Expose@SerializedName(Keys.PATIENT_ID) private String patientId;
    @Expose@SerializedName(Keys.PATIENT) private DhPatient patient;
    @Expose@SerializedName(Keys.PRIMARY_PHYSICIAN) private DhPhysician primaryPhysician;
    @Expose@SerializedName(Keys.SECONDARY_PHYSICIAN) private DhPhysician secondaryPhysician;
    @Expose@SerializedName(Keys.SPECIALTY_PHYSICIAN) private DhPhysician specialtyPhysician;
    @Expose@SerializedName(Keys.FACESHEET) private List<DhFacesheet> facesheets;
    @Expose@SerializedName(Keys.FIRST_NAME) private String firstName;
    @Expose@SerializedName(Keys.LAST_NAME) private String lastName;
    @Expose@SerializedName(Keys.GENDER) private String gender;
    /* used for adding procedures in bulk edit */
    private List<DhProcedure> bulkProcedures;
    @Expose@SerializedName(Keys.ADMITTING_PHYSICIAN) private String admittingPhys;
    /**
     * isImportedAttempted reads this and treats only 1 as attempted.
     */
    @Expose@SerializedName(Keys.IMPORT_ATTEMPTED) private int importAttempt;
    private boolean bulkEdit;

    @Expose@SerializedName(Keys.STATUS) private String status;
    @Expose@SerializedName(Keys.DISCHARGED) private boolean discharged;
    @Expose@SerializedName(Keys.ENTERED_BY) private DhPhysician enteredBy;
    @Expose@SerializedName(Keys.LOCATION) private DhLocation location;
    @Expose@SerializedName(Keys.DEPARTMENT) private DhDepartment department;
    @Expose@SerializedName(Keys.REFERRING_PHYSICIAN) private String referringPhysician;
    @Expose@SerializedName(Keys.PRIMARY_CARE_PROVIDER) private String primaryCareProvider;
    @Expose@SerializedName(Keys.SHORT_DESCRIPTION) private String shortDescription;

    // Raw JSON string for this encounter
    private String formJson;

    /**
     * Gson uses this no-arg constructor, and every field keeps its Java default until Gson or a
     * setter assigns it.
     */
    public DhEncounter() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The Parcel holds no field
     * names, so adding, removing or moving a field in one method but not the other shifts every
     * later read onto the wrong value.
     */
    protected DhEncounter(Parcel in) {
        // Nullable Longs go through the DhPatientListUtils helper pair, and each read here must
        // line up with a writeLongObjectToParcel call on the writing side.
        this.encounterDate = DhPatientListUtils.readLongObjectFromParcel(in);
        this.dob = DhPatientListUtils.readLongObjectFromParcel(in);
        this.lastSeen = DhPatientListUtils.readLongObjectFromParcel(in);
        this.dischargeDate = DhPatientListUtils.readLongObjectFromParcel(in);
        this.admitDate = DhPatientListUtils.readLongObjectFromParcel(in);
        this.id = in.readString();
        this.createdAt = in.readLong();
        this.updatedAt = in.readLong();
        this.roomNo = in.readString();
        this.locationId = in.readString();
        this.type = in.readString();
        this.primaryPhysicianId = in.readString();
        this.secondaryPhysicianId = in.readString();
        this.specialityPhysicianId = in.readString();
        this.mrn = in.readString();
        this.billingMethod = in.readString();
        this.notes = in.readString();
        this.admissionNumber = in.readString();
        this.financialNumber = in.readString();
        this.isMissed = in.readInt();
        this.isMissedResolved = in.readInt();
        this.emCodes = in.createTypedArrayList(DhEmCode.CREATOR);
        this.procedures = in.createTypedArrayList(DhProcedure.CREATOR);
        this.appointmentId = in.readString();
        this.patientId = in.readString();
        this.patient = in.readParcelable(DhPatient.class.getClassLoader());
        this.primaryPhysician = in.readParcelable(DhPhysician.class.getClassLoader());
        this.secondaryPhysician = in.readParcelable(DhPhysician.class.getClassLoader());
        this.specialtyPhysician = in.readParcelable(DhPhysician.class.getClassLoader());
        this.facesheets = in.createTypedArrayList(DhFacesheet.CREATOR);
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.gender = in.readString();
        this.bulkProcedures = in.createTypedArrayList(DhProcedure.CREATOR);
        this.admittingPhys = in.readString();
        this.importAttempt = in.readInt();
        // Booleans travel as one byte, and any nonzero byte reads back as true.
        this.bulkEdit = in.readByte() != 0;
        this.status = in.readString();
        this.discharged = in.readByte() != 0;
        this.enteredBy = in.readParcelable(DhPhysician.class.getClassLoader());
        this.location = in.readParcelable(DhLocation.class.getClassLoader());
        this.department = in.readParcelable(DhDepartment.class.getClassLoader());
        this.referringPhysician = in.readString();
        this.primaryCareProvider = in.readString();
        this.shortDescription = in.readString();
        this.formJson = in.readString();
    }
    /**
     * The Parcelable contract requires this so the platform can rebuild encounters, and arrays of
     * them, from a Parcel.
     */
    public static final Creator<DhEncounter> CREATOR = new Creator<DhEncounter>() {
        @Override public DhEncounter createFromParcel(Parcel in) { return new DhEncounter(in); }
        @Override public DhEncounter[] newArray(int size) { return new DhEncounter[size]; }
    };

    /**
     * Converts through DhPatientListUtils.secToMillis, while getEncounterDateSeconds returns the
     * stored number as is. Callers must choose the unit they expect.
     */
    public Long getEncounterDateMilli() {
        return DhPatientListUtils.secToMillis(encounterDate);
    }

    public Long getEncounterDateSeconds() {
        return encounterDate;
    }

    public Long getDobMilli() {
        return DhPatientListUtils.secToMillis(dob);
    }

    public Long getDobSeconds() {
        return dob;
    }

    public Long getLastSeenMilli() {
        return DhPatientListUtils.secToMillis(lastSeen);
    }

    public Long getDischargeDateMilli() {
        return DhPatientListUtils.secToMillis(dischargeDate);
    }

    public Long getDischargeDateSeconds() {
        return dischargeDate;
    }

    public String getId() { return id; }

    /**
     * Multiplies the stored value by 1000 in long arithmetic, so 1,700 becomes 1,700,000. A
     * missing created_at gives 0.
     */
    public long getCreatedAtMilli() { return createdAt * 1000L; }

    /**
     * Returns "" whenever DhUtils.isEmpty reports the room number empty, so display code gets a
     * string back. The other string getters below follow the same pattern.
     */
    public String getRoomNo() { return DhUtils.isEmpty(this.roomNo) ? "" : this.roomNo; }

    public void setPatientId(final String patientId) {
        this.patientId = patientId;
    }

    public String getBillingMethod() { return DhUtils.isEmpty(billingMethod) ? "" : billingMethod; }

    public String getType() { return DhUtils.isEmpty(type) ? "" : type; }

    /**
     * This is the integer form of isBulkEdit: 1 for true and 0 for false.
     */
    public int getBulkEdit() { return isBulkEdit() ? 1 : 0; }

    public boolean isBulkEdit() { return bulkEdit; }

    /**
     * Replaces an empty stored list with a fresh ArrayList and keeps it in the field. Callers can
     * therefore add to the returned list and see the additions on later calls and in the Parcel.
     */
    public List<DhProcedure> getBulkProcedures() {
        if(DhUtils.isEmpty(bulkProcedures)) {
            bulkProcedures = new ArrayList<>();
        }
        return bulkProcedures;
    }

    public boolean hasId() { return !DhUtils.isEmpty(getId()); }

    /**
     * Creates and stores an empty DhLocation when none is set, so callers can chain calls on the
     * result. After the first call the field is no longer null, and writeToParcel writes that
     * empty object.
     */
    public DhLocation getLocation() {
        if(location == null) {
            location = new DhLocation();
        }
        return location;
    }

    /**
     * Tests the resolved id from getLocationId, not the location object, because getLocation never
     * returns null.
     */
    public boolean hasLocation() { return !DhUtils.isEmpty(getLocationId()); }

    /**
     * Prefers the nested location's id and falls back to the flat location_id field. For example,
     * a location with an empty id and a locationId of "L1" gives "L1".
     */
    public String getLocationId() {
        return DhUtils.isEmpty(getLocation().getId()) ? this.locationId : getLocation().getId();
    }

    /**
     * Follows the same lazy pattern as getLocation: an empty physician is created and stored on
     * first use.
     */
    public DhPhysician getPrimaryPhysician() {
        if(primaryPhysician == null) {
            primaryPhysician = new DhPhysician();
        }
        return primaryPhysician;
    }

    /**
     * Returns only the flat primary_physician_id field, without the nested fallback that the
     * location and patient ids use.
     */
    public String getPrimaryPhysicianId() { return primaryPhysicianId; }

    /**
     * getPrimaryPhysician always returns an object, so presence is judged by that object's id.
     */
    public boolean hasPrimaryPhysician() { return !DhUtils.isEmpty(getPrimaryPhysician().getId()); }

    public DhPhysician getSecondaryPhysician() {
        if(secondaryPhysician == null) {
            secondaryPhysician = new DhPhysician();
        }
        return secondaryPhysician;
    }

    public String getSecondaryPhysicianId() { return secondaryPhysicianId; }

    public String getMrn() { return DhUtils.isEmpty(mrn) ? "" : mrn; }

    public String getNotes() { return DhUtils.isEmpty(notes) ? "" : notes; }

    public String getFirstName() { return DhUtils.isEmpty(firstName) ? "" : firstName; }

    public String getLastName() { return DhUtils.isEmpty(lastName) ? "" : lastName; }

    public String getAdmissionNumber() { return DhUtils.isEmpty(admissionNumber) ? "" : admissionNumber; }

    public String getFinancialNumber() { return DhUtils.isEmpty(financialNumber) ? "" : financialNumber; }

    public Long getAdmitDateMilli() { return DhPatientListUtils.secToMillis(admitDate); }

    public Long getAdmitDateSeconds() {
        return admitDate;
    }

    public String getGender() { return gender; }

    public boolean isMissed() { return isMissed == 1; }

    public boolean isMissedResolved() { return isMissedResolved == 1; }

    /**
     * True only when isMissed is 1 and isMissedResolved is anything other than 1.
     */
    public boolean isMissedAndNotResolved() { return isMissed() && !isMissedResolved(); }

    /**
     * Stores an empty list on first use so getProceduresString and callers can iterate without a
     * null check.
     */
    public List<DhProcedure> getProcedures() {
        if(procedures == null) {
            procedures = new ArrayList<>();
        }
        return procedures;
    }

    /**
     * Joins procedure names with ", " and no leading separator. Names A, B, C give "A, B, C", a
     * single name gives just that name, and an empty list gives "". String concatenation makes a
     * new string for each procedure.
     */
    public String getProceduresString() {
        String proceduresString = "";
        List<DhProcedure> procedures = getProcedures();
        for(int i =0;i < procedures.size();i++){
            if(i == 0){
                proceduresString = procedures.get(i).getProcedureName();
            }else {
                proceduresString += ", "+ procedures.get(i).getProcedureName();
            }
        }
        return proceduresString;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    /**
     * getPatient never returns null, so presence is judged by the patient's id.
     */
    public boolean hasPatient() { return !DhUtils.isEmpty(getPatient().getId()); }

    /**
     * Creates and stores an empty DhPatient on first use, like getLocation does.
     */
    public DhPatient getPatient() {
        if(this.patient == null) {
            this.patient = new DhPatient();
        }
        return this.patient;
    }

    /**
     * Prefers the nested patient's id and falls back to the flat patient_id field, the same order
     * getLocationId uses.
     */
    public String getPatientId() {
        return DhUtils.isEmpty(getPatient().getId()) ? this.patientId : getPatient().getId();
    }

    /**
     * Copies the patient's fields into this encounter and returns this so calls can be chained.
     * The patient must not be null, because its getters are called immediately. Fields such as id,
     * createdAt, updatedAt, encounterDate, notes and emCodes keep their values. formJson is
     * replaced by the patient's, which changes equals and hashCode. Nested objects and lists are
     * assigned exactly as the patient's getters return them.
     */
    public DhEncounter patientToEncounter(final DhPatient patient){
        this.patient = patient;
        this.patientId = patient.getId();
        this.firstName = patient.getFirstName();
        this.lastName = patient.getLastName();
        this.dob = patient.getDobSeconds();
        this.gender = patient.getGender();
        this.lastSeen = patient.getLastSeenSeconds();
        this.roomNo = patient.getRoomNo();
        this.type = patient.getType();
        this.primaryPhysician = patient.getPrimaryPhysician();
        // Each physician or location id is taken from its nested object when that object exists
        // and is set to null otherwise, so the flat and nested fields agree after the copy.
        this.primaryPhysicianId =patient.getPrimaryPhysician() != null ? patient.getPrimaryPhysician().getId() : null;
        this.secondaryPhysician = patient.getSecondaryPhysician();
        this.secondaryPhysicianId = patient.getSecondaryPhysician() != null ? patient.getSecondaryPhysician().getId():null;
        this.billingMethod = patient.getBillingMethod();
        this.admissionNumber = patient.getAdmissionNumber();
        this.financialNumber = patient.getFinancialNumber();
        this.procedures = patient.getProcedures();
        this.location = patient.getLocation();
        this.locationId = patient.getLocation() != null ? patient.getLocation().getId() : null;
        this.mrn = patient.getMrn();
        this.admitDate = patient.getAdmitDateSeconds();
        this.dischargeDate = patient.getDischargeDateSeconds();
        this.admittingPhys = patient.getAdmittingPhys();
        this.status = patient.getStatus();
        this.discharged = patient.isDischarged();
        this.department = patient.getDepartment();
        this.referringPhysician = patient.getReferringPhysician();
        this.primaryCareProvider = patient.getPrimaryCareProvider();
        this.formJson = patient.getFormJson();
        return this;
    }

    /**
     * True if either the nested patient or this encounter has a last-seen value. Calling
     * getPatient may create and store an empty patient as a side effect.
     */
    public boolean hasLastSeen() {
        return getPatient().getLastSeenMilli() != null || getLastSeenMilli() != null;
    }

    public boolean hasDob() {
        return getDobMilli() != null;
    }

    public String getAdmittingPhys() { return admittingPhys; }

    public boolean isImportedAttempted() { return importAttempt == 1; }

    public String getStatus() { return status; }

    public boolean isDischarged() { return discharged; }

    /**
     * Returns 1 for discharged and 0 otherwise.
     */
    public int isDischargedInt() { return isDischarged() ? 1 : 0; }

    public DhPhysician getEnteredBy() { return enteredBy; }

    // Always returns at least three face sheet slots, padding with empty ones
    public List<DhFacesheet> getFacesheets() {
        // The padding goes into the stored list, so after this call the encounter itself holds the
        // extra empty DhFacesheet entries and writeToParcel sends them. A list of one entry gains
        // two, and a list of five is left as it is.
        facesheets = facesheets == null ? new ArrayList<DhFacesheet>() : facesheets;
        while (facesheets.size() < 3) facesheets.add(new DhFacesheet());
        return facesheets;
    }

    /**
     * Stores an empty DhDepartment on first use, so later reads and the Parcel see that object.
     */
    public DhDepartment getDepartment() {
        this.department = this.department == null ? new DhDepartment() : this.department;
        return this.department;
    }

    public String getFormJson() { return formJson; }

    public String getShortDescription() { return DhUtils.isEmpty(shortDescription) ? "" : shortDescription; }

    /**
     * Joins the two names, which are never null here, with one space. A first name "A" and an
     * empty last name give "A ", and two empty names give a single space.
     */
    public String getFullName() { return String.format("%s %s", getFirstName(), getLastName()); }

    /**
     * Unlike getLocationId and getPatientId, this prefers the flat specialty_physician_id field
     * and only then the nested physician's id. getSpecialtyPhysician creates an empty physician if
     * none is set.
     */
    public String getSpecialityPhysicianId() {
        return !DhUtils.isEmpty(specialityPhysicianId) ? specialityPhysicianId : getSpecialtyPhysician().getId();
    }

    /**
     * Tests the raw field, so a dischargeDate of 0 still counts as present.
     */
    public boolean hasDischargeDate() { return this.dischargeDate != null; }

    /**
     * Equality rests only on id, createdAt, updatedAt and formJson. The deserializer stores the
     * whole JSON text in formJson, so two encounters with the same id and timestamps still differ
     * if that text differs. The check uses instanceof, so a subclass instance can compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhEncounter)) return false;

        DhEncounter that = (DhEncounter) o;

        if (createdAt != that.createdAt) return false;
        if (updatedAt != that.updatedAt) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return formJson != null ? formJson.equals(that.formJson) : that.formJson == null;

    }

    /**
     * Combines the same four fields that equals uses, with the usual multiplier of 31. Each long
     * is folded into an int by XORing its high and low 32 bits, so equal encounters always hash
     * alike.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (int) (createdAt ^ (createdAt >>> 32));
        result = 31 * result + (int) (updatedAt ^ (updatedAt >>> 32));
        result = 31 * result + (formJson != null ? formJson.hashCode() : 0);
        return result;
    }

    /**
     * Creates and stores an empty specialty physician on first use.
     */
    public DhPhysician getSpecialtyPhysician() {
        if (this.specialtyPhysician == null) {
            this.specialtyPhysician = new DhPhysician();
        }

        return this.specialtyPhysician;
    }

    /**
     * Wraps formJson, which stays null unless GsonJsonDeserializer, patientToEncounter or the
     * Parcel constructor set it.
     */
    public DhFormsImmutableMap toFormAnswers() {
        return new DhFormsImmutableMap(formJson);
    }

    /**
     * Builds its own Gson instead of using the passed context. The fromJson call below then reads
     * DhEncounter by field reflection and does not come back into this deserializer.
     */
    public static class GsonJsonDeserializer implements JsonDeserializer<DhEncounter> {
        private final Gson gson;
        public GsonJsonDeserializer()
        {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Nested patient objects still go through DhPatient's own deserializer.
            gsonBuilder.registerTypeAdapter(DhPatient.class, new DhPatient.GsonJsonDeserializer());
            // Only @Expose fields are read, so the JSON never sets bulkProcedures, bulkEdit or
            // formJson.
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            this.gson = gsonBuilder.create();
        }

        @Override
        public DhEncounter deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            DhEncounter e = this.gson.fromJson(json, DhEncounter.class);
            // Keeps the whole element as text, including keys with no matching field, for use by
            // toFormAnswers and equals.
            e.formJson = json.toString();
            return e;
        }
    }

    @Override
    public String toString() {
        // Prints the fields that equals compares, including the full formJson text.
        return "DhEncounter{" + "id='" + id + '\'' + ", createdAt=" + createdAt
                + ", updatedAt=" + updatedAt + ", formJson='" + formJson + '\'' + '}';
    }

    /**
     * No file descriptors go into the Parcel, so this returns 0.
     */
    @Override public int describeContents() { return 0; }

    /**
     * Writes in the same order the Parcel constructor reads, and every list, nested object and
     * flag must stay in step with it. Nested objects written here may be empty placeholders
     * created earlier by the lazy getters.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable Longs use the helper that matches readLongObjectFromParcel on the reading side.
        DhPatientListUtils.writeLongObjectToParcel(encounterDate, dest);
        DhPatientListUtils.writeLongObjectToParcel(dob, dest);
        DhPatientListUtils.writeLongObjectToParcel(lastSeen, dest);
        DhPatientListUtils.writeLongObjectToParcel(dischargeDate, dest);
        DhPatientListUtils.writeLongObjectToParcel(admitDate, dest);
        dest.writeString(this.id);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.updatedAt);
        dest.writeString(this.roomNo);
        dest.writeString(this.locationId);
        dest.writeString(this.type);
        dest.writeString(this.primaryPhysicianId);
        dest.writeString(this.secondaryPhysicianId);
        dest.writeString(this.specialityPhysicianId);
        dest.writeString(this.mrn);
        dest.writeString(this.billingMethod);
        dest.writeString(this.notes);
        dest.writeString(this.admissionNumber);
        dest.writeString(this.financialNumber);
        dest.writeInt(this.isMissed);
        dest.writeInt(this.isMissedResolved);
        dest.writeTypedList(this.emCodes);
        dest.writeTypedList(this.procedures);
        dest.writeString(this.appointmentId);
        dest.writeString(this.patientId);
        dest.writeParcelable(this.patient, flags);
        dest.writeParcelable(this.primaryPhysician, flags);
        dest.writeParcelable(this.secondaryPhysician, flags);
        dest.writeParcelable(this.specialtyPhysician, flags);
        // This list includes any empty entries that getFacesheets has already padded into it.
        dest.writeTypedList(this.facesheets);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.gender);
        dest.writeTypedList(this.bulkProcedures);
        dest.writeString(this.admittingPhys);
        dest.writeInt(this.importAttempt);
        // Booleans are written as a single byte, 1 or 0, matching the nonzero test on the reading
        // side.
        dest.writeByte(this.bulkEdit ? (byte) 1 : (byte) 0);
        dest.writeString(this.status);
        dest.writeByte(this.discharged ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.enteredBy, flags);
        dest.writeParcelable(this.location, flags);
        dest.writeParcelable(this.department, flags);
        dest.writeString(this.referringPhysician);
        dest.writeString(this.primaryCareProvider);
        dest.writeString(this.shortDescription);
        dest.writeString(this.formJson);
    }
}
