/*
 * Models a patient record that arrives as JSON, is read through getters that replace null or empty
 * values, and is passed between Android components as a Parcelable. GsonJsonDeserializer maps the
 * JSON onto the annotated fields and also keeps the raw text in formJson. setPrimaryPhysician and
 * setLocation patch formJson so it keeps up with those two fields. Getters that return objects or
 * lists store the defaults they create, so reading a patient can change what writeToParcel later
 * writes. Equality and hashing look only at id, the two timestamps and formJson.
 */
package com.ixlato.lib.patientlist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.DhPatientListUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DhPatient implements Parcelable {

  /**
   * Deserializer that maps one patient and also records its source JSON; formJson is only filled
   * when DhPatient is read through this class rather than through plain Gson.
   */
  public static class GsonJsonDeserializer implements JsonDeserializer<DhPatient> {

    /**
     * A private Gson with no type adapters registered, so the fromJson call for DhPatient.class
     * below maps fields reflectively instead of calling back into this deserializer.
     */
    private final Gson gson;

    public GsonJsonDeserializer() {
      GsonBuilder gsonBuilder = new GsonBuilder();
      gsonBuilder.serializeNulls();
      gson = gsonBuilder.create();
    }

    @Override
    public DhPatient deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      // typeOfT and context are not used; the element is mapped with the private Gson instance
      // alone.
      DhPatient instance = gson.fromJson(json, DhPatient.class);
      // Set after mapping, so any value the mapping gave formJson is replaced by the exact text of
      // the incoming element, which later setters patch key by key.
      instance.formJson = json.toString();
      return instance;
    }

  }

  /**
   * Rebuilds patients through the protected Parcel constructor, which must read fields in the same
   * order writeToParcel writes them.
   */
  public static final Parcelable.Creator<DhPatient> CREATOR = new Parcelable.Creator<DhPatient>() {
    @Override
    public DhPatient createFromParcel(Parcel source) {
      return new DhPatient(source);
    }

    @Override
    public DhPatient[] newArray(int size) {
      return new DhPatient[size];
    }
  };

  @Expose
  @SerializedName(Keys.ID)
  private String id;

  @Expose
  @SerializedName(Keys.CREATED_AT)
  private long createdAt;

  @Expose
  @SerializedName(Keys.UPDATED_AT)
  private long updatedAt;

  @Expose
  @SerializedName(Keys.FIRST_NAME)
  private String firstName;

  @Expose
  @SerializedName(Keys.LAST_NAME)
  private String lastName;

  @Expose
  @SerializedName(Keys.DATE_OF_BIRTH)
  private Long dob;

  @Expose
  @SerializedName(Keys.AGE)
  private String age;

  @Expose
  @SerializedName(Keys.GENDER)
  private String gender;

  @Expose
  @SerializedName(Keys.LAST_SEEN)
  private Long lastSeen;

  @Expose
  @SerializedName(Keys.MRN)
  private String mrn;

  @Expose
  @SerializedName(Keys.ENCRYPTED)
  private String encrypted;

  @Expose
  @SerializedName(Keys.PROCEDURES)
  private List<DhProcedure> procedures;

  @Expose
  @SerializedName(Keys.LOCATION)
  private com.ixlato.lib.patientlist.model.DhLocation location;

  @Expose
  @SerializedName(Keys.BILLING_METHOD)
  private String billingMethod;

  @Expose
  @SerializedName(Keys.ADMISSION_NUMBER)
  private String admissionNumber;

  @Expose
  @SerializedName(Keys.FINANCIAL_NUMBER)
  private String financialNumber;

  @Expose
  @SerializedName(Keys.ROOM_NUMBER)
  private String roomNo;

  @Expose
  @SerializedName(Keys.PRIMARY_PHYSICIAN)
  private com.ixlato.lib.patientlist.model.DhPhysician primaryPhysician;

  @Expose
  @SerializedName(Keys.SECONDARY_PHYSICIAN)
  private com.ixlato.lib.patientlist.model.DhPhysician secondaryPhysician;

  @Expose
  @SerializedName(Keys.TYPE)
  private String type;

  @Expose
  @SerializedName(Keys.ADMIT_DATE)
  private Long admitDate;

  @Expose
  @SerializedName(Keys.DISCHARGE_DATE)
  private Long dischargeDate;

  @Expose
  @SerializedName(Keys.ADMITTING_PHYSICIAN)
  private String admittingPhys;

  @Expose
  @SerializedName(Keys.STATUS)
  private String status;

  @Expose
  @SerializedName(Keys.ENCOUNTERS)
  private List<com.ixlato.lib.patientlist.model.DhEncounter> encounters;

  @Expose
  @SerializedName(Keys.FACE_SHEETS)
  private List<DhFacesheet> facesheets;

  @Expose
  @SerializedName(Keys.DISCHARGED)
  private boolean discharged;

  @Expose
  @SerializedName(Keys.NOTES)
  private String notes;

  @Expose
  @SerializedName(Keys.DEPARTMENT)
  private com.ixlato.lib.patientlist.model.DhDepartment department;

  @Expose
  @SerializedName(Keys.REFERRING_PHYSICIAN)
  private String referringPhysician;

  @Expose
  @SerializedName(Keys.PRIMARY_CARE_PROVIDER)
  private String primaryCareProvider;

  @Expose
  @SerializedName(Keys.SHORT_DESCRIPTION)
  private String shortDescription;

  /* raw JSON of the patient, kept apart from the mapped fields */
  private String formJson;

  public String getId() {
    return id;
  }

  public String getFormJson() {
    return formJson;
  }

  /**
   * The first name is trimmed before joining and the whole result is trimmed again, so first " Ann
   * " and last "Lee" give "Ann Lee", and an empty first name with "Lee" gives "Lee" instead of "
   * Lee".
   */
  public String getFullName() {
    return String.format("%1$s %2$s", getFirstName().trim(), getLastName()).trim();
  }

  public String getFirstName() {
    // Any value DhUtils.isEmpty rejects, null included, comes back as "", so callers can use the
    // result without a null check; the same pattern is used by the other String getters below.
    return DhUtils.isEmpty(firstName) ? "" : firstName;
  }

  public String getLastName() {
    return DhUtils.isEmpty(lastName) ? "" : lastName;
  }

  public String getMrn() {
    return DhUtils.isEmpty(mrn) ? "" : mrn;
  }

  /**
   * The default is stored, not just returned, so after any call the field is non-null and
   * writeToParcel writes a DhLocation instead of null.
   */
  public DhLocation getLocation() {
    if (location == null) {
      location = new DhLocation();
    }
    return location;
  }

  /**
   * Updates both the mapped field and the primary_physician key inside formJson, keeping the two
   * in step.
   */
  public void setPrimaryPhysician(DhPhysician physician) {
    this.primaryPhysician = physician;
    // Without raw JSON, for example after the no-argument constructor, only the field changes and
    // formJson stays empty.
    if (DhUtils.isEmpty(formJson)) {
      return;
    }
    // The whole text is parsed, one key replaced and the object written back, so every other key
    // is kept; serializeNulls makes null physician fields appear as JSON null. Because equals and
    // hashCode read formJson, this call changes them.
    JsonObject json = new JsonParser().parse(this.formJson).getAsJsonObject();
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.serializeNulls();
    json.add(Keys.PRIMARY_PHYSICIAN, gsonBuilder.create().toJsonTree(physician, DhPhysician.class));
    this.formJson = json.toString();
  }

  /**
   * Same patching as setPrimaryPhysician but for the location key; formJson is parsed here with no
   * emptiness check first.
   */
  public void setLocation(DhLocation location) {
    this.location = location;
    JsonObject json = new JsonParser().parse(this.formJson).getAsJsonObject();
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.serializeNulls();
    json.add(Keys.LOCATION, gsonBuilder.create().toJsonTree(location, DhLocation.class));
    this.formJson = json.toString();
  }

  /**
   * Calls getLocation, so the check itself stores a default location; the result is true only when
   * that location's id passes DhUtils.isEmpty as non-empty.
   */
  public boolean hasLocation() {
    return !DhUtils.isEmpty(getLocation().getId());
  }

  public String getGender() {
    return DhUtils.isEmpty(gender) ? "" : gender;
  }

  public String getAge() {
    return DhUtils.isEmpty(age) ? "" : age;
  }

  /**
   * Pads the stored list in place until it holds at least three entries, so one stored facesheet
   * comes back as three, the last two new DhFacesheet objects.
   */
  private List<DhFacesheet> getFacesheets() {
    if (facesheets == null) {
      facesheets = new ArrayList<>();
    }
    while (facesheets.size() < 3) {
      facesheets.add(new DhFacesheet());
    }
    return facesheets;
  }

  public String getShortDescription() {
    return DhUtils.isEmpty(shortDescription) ? "" : shortDescription;
  }

  /**
   * Stores a new DhDepartment when none is set, like getLocation.
   */
  public DhDepartment getDepartment() {
    if (department == null) {
      department = new DhDepartment();
    }
    return department;
  }

  /**
   * Package-private; stores a new DhPhysician when none is set, so callers never receive null.
   */
  DhPhysician getSecondaryPhysician() {
    if (secondaryPhysician == null) {
      secondaryPhysician = new DhPhysician();
    }
    return secondaryPhysician;
  }

  public String getStatus() {
    return status;
  }

  String getAdmittingPhys() {
    return admittingPhys;
  }

  /**
   * Returns the field exactly as read from JSON or a Parcel; the Milli variant below passes the
   * same value through DhPatientListUtils.secToMillis.
   */
  Long getDischargeDateSeconds() {
    return dischargeDate;
  }

  public Long getDischargeDateMilli() {
    return DhPatientListUtils.secToMillis(dischargeDate);
  }

  public Long getAdmitDateSeconds() {
    return admitDate;
  }

  public Long getAdmitDateMilli() {
    return DhPatientListUtils.secToMillis(admitDate);
  }

  public Long getDobSeconds() {
    return dob;
  }

  public Long getDobMilli() {
    return DhPatientListUtils.secToMillis(dob);
  }

  String getBillingMethod() {
    return DhUtils.isEmpty(billingMethod) ? "" : billingMethod;
  }

  public String getType() {
    return DhUtils.isEmpty(type) ? "" : type;
  }

  String getAdmissionNumber() {
    return DhUtils.isEmpty(admissionNumber) ? "" : admissionNumber;
  }

  public String getRoomNo() {
    return DhUtils.isEmpty(roomNo) ? "" : roomNo;
  }

  public String getNotes() {
    return DhUtils.isEmpty(notes) ? "" : notes;
  }

  public List<DhEncounter> getEncounters() {
    if (encounters == null) {
      encounters = new ArrayList<>();
    }
    return encounters;
  }

  public String getFinancialNumber() {
    return DhUtils.isEmpty(financialNumber) ? "" : financialNumber;
  }

  /**
   * Plain boolean field, so a missing JSON value reads as false.
   */
  public boolean isDischarged() {
    return discharged;
  }

  Long getLastSeenSeconds() {
    return lastSeen;
  }

  public Long getLastSeenMilli() {
    return DhPatientListUtils.secToMillis(lastSeen);
  }

  /**
   * Copies the first encounter's short description and replaces the current one; an empty list
   * clears it to "", and entries after the first are ignored.
   */
  public void addShortDescriptionFromEncounters(List<DhEncounter> encounters) {
    if (!encounters.isEmpty()) {
      this.shortDescription = encounters.get(0).getShortDescription();
    } else {
      this.shortDescription = "";
    }
  }

  public DhPatient() {
  }

  /**
   * Starts formJson as a JSON object holding only the location key, so the formJson patching
   * setters have an object to parse.
   */
  public DhPatient(DhLocation location) {
    this.location = location;
    JsonObject json = new JsonObject();
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.serializeNulls();
    json.add(Keys.LOCATION, gsonBuilder.create().toJsonTree(location, DhLocation.class));
    this.formJson = json.toString();
  }

  /**
   * Each read must match writeToParcel in position and kind; the nullable Long fields go through
   * the DhPatientListUtils read helper paired with its write helper, and shifting any line would
   * misread every field after it.
   */
  protected DhPatient(Parcel in) {
    this.dob = DhPatientListUtils.readLongObjectFromParcel(in);
    this.lastSeen = DhPatientListUtils.readLongObjectFromParcel(in);
    this.dischargeDate = DhPatientListUtils.readLongObjectFromParcel(in);
    this.admitDate = DhPatientListUtils.readLongObjectFromParcel(in);
    this.id = in.readString();
    this.createdAt = in.readLong();
    this.updatedAt = in.readLong();
    this.firstName = in.readString();
    this.lastName = in.readString();
    this.gender = in.readString();
    this.age = in.readString();
    this.mrn = in.readString();
    this.roomNo = in.readString();
    this.encrypted = in.readString();
    this.procedures = in.createTypedArrayList(DhProcedure.CREATOR);
    this.location = in.readParcelable(DhLocation.class.getClassLoader());
    this.primaryPhysician = in.readParcelable(DhPhysician.class.getClassLoader());
    this.secondaryPhysician = in.readParcelable(DhPhysician.class.getClassLoader());
    this.encounters = in.createTypedArrayList(DhEncounter.CREATOR);
    this.billingMethod = in.readString();
    this.admissionNumber = in.readString();
    this.financialNumber = in.readString();
    this.facesheets = in.createTypedArrayList(DhFacesheet.CREATOR);
    this.type = in.readString();
    this.admittingPhys = in.readString();
    this.status = in.readString();
    // Matches the single byte writeToParcel writes, 1 for true and 0 for false.
    this.discharged = in.readByte() != 0;
    this.notes = in.readString();
    this.department = in.readParcelable(DhDepartment.class.getClassLoader());
    this.referringPhysician = in.readString();
    this.primaryCareProvider = in.readString();
    this.shortDescription = in.readString();
    this.formJson = in.readString();
  }

  /**
   * Copies fields from a worklist entry one by one; age, notes and facesheets are not assigned and
   * keep their Java defaults.
   */
  public DhPatient(DhWorklist worklist) {
    this.id = worklist.getId();
    this.createdAt = worklist.getCreatedAtSeconds();
    this.updatedAt = worklist.getUpdatedAtSeconds();

    this.firstName = worklist.getFirstName();
    this.lastName = worklist.getLastName();
    this.dob = worklist.getDobSeconds();
    this.gender = worklist.getGender();
    this.lastSeen = worklist.getLastSeenSeconds();

    this.mrn = worklist.getMrn();
    this.encrypted = worklist.getEncrypted();
    this.procedures = worklist.getProcedures();
    this.location = worklist.getLocation();
    this.billingMethod = worklist.getBillingMethod();
    this.financialNumber = worklist.getFinancialNumber();
    this.admissionNumber = worklist.getAdmissionNumber();
    this.roomNo = worklist.getRoomNo();

    this.primaryPhysician = worklist.getPrimaryPhysician();
    this.secondaryPhysician = worklist.getSecondaryPhysician();

    this.type = worklist.getType();
    this.admitDate = worklist.getAdmitDateSeconds();
    this.dischargeDate = worklist.getDischargeDateSeconds();
    this.admittingPhys = worklist.getAdmittingPhys();
    this.status = worklist.getStatus();
    this.discharged = worklist.isDischarged();
    this.department = worklist.getDepartment();
    this.referringPhysician = worklist.getReferringPhysician();
    this.primaryCareProvider = worklist.getPrimaryCareProvider();

    // The raw JSON is taken from the worklist, so later formJson patches through
    // setPrimaryPhysician or setLocation apply to that text.
    this.formJson = worklist.getFormJson();
    this.shortDescription = worklist.getShortDescription();
  }

  /**
   * When DhUtils.isEmpty treats the list as empty, a fresh ArrayList is stored in its place, so
   * callers always get a non-null, modifiable list owned by this patient.
   */
  public List<DhProcedure> getProcedures() {
    if (DhUtils.isEmpty(procedures)) {
      procedures = new ArrayList<>();
    }
    return procedures;
  }

  /**
   * Reads the field directly, so it does not create a list; procedures named "A" and "B" give "A,
   * B", and a null or empty list gives "".
   */
  public String getProceduresString() {
    String concat = "";
    int numTimes = procedures == null ? 0 : procedures.size();
    for (int i = 0; i < numTimes; i++) {
      if (i == 0) {
        concat = procedures.get(i).getProcedureName();
      } else {
        concat = concat + ", " + procedures.get(i).getProcedureName();
      }
    }
    return concat;
  }

  /**
   * getEncounters stores an empty list if needed; when it is empty a new unattached DhEncounter is
   * returned, so changes to it are not kept on the patient.
   */
  public com.ixlato.lib.patientlist.model.DhEncounter getFirstEncounter() {
    if (getEncounters().size() < 1) {
      return new DhEncounter();
    }
    return encounters.get(0);
  }

  public DhPhysician getPrimaryPhysician() {
    if (primaryPhysician == null) {
      primaryPhysician = new DhPhysician();
    }
    return primaryPhysician;
  }

  /**
   * Like hasLocation, this call leaves a default physician stored when none was set.
   */
  public boolean hasPrimaryPhysician() {
    return !DhUtils.isEmpty(getPrimaryPhysician().getId());
  }

  public boolean hasId() {
    return !DhUtils.isEmpty(getId());
  }

  public String getReferringPhysician() {
    return DhUtils.isEmpty(referringPhysician) ? "" : referringPhysician;
  }

  public String getPrimaryCareProvider() {
    return DhUtils.isEmpty(primaryCareProvider) ? "" : primaryCareProvider;
  }

  public void setShortDescription(String shortDescription) {
    this.shortDescription = shortDescription;
  }

  /**
   * Prints the whole raw JSON, so the output grows with the patient record.
   */
  @Override
  public String toString() {
    return "DhPatient{"
        + "id='" + id + '\''
        + ", createdAt=" + createdAt
        + ", updatedAt=" + updatedAt
        + ", formJson='" + formJson + '\''
        + '}';
  }

  /**
   * Only id, createdAt, updatedAt and formJson are compared; two patients with the same id but
   * different raw JSON are unequal, and a patient kept in a hash-based set should not have
   * formJson patched afterwards.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof com.ixlato.lib.patientlist.model.DhPatient)) {
      return false;
    }

    com.ixlato.lib.patientlist.model.DhPatient that = (com.ixlato.lib.patientlist.model.DhPatient) o;

    if (createdAt != that.createdAt) {
      return false;
    }
    if (updatedAt != that.updatedAt) {
      return false;
    }
    // Null-safe: two null ids count as equal, a null and a non-null id do not.
    if (id != null ? !id.equals(that.id) : that.id != null) {
      return false;
    }
    return formJson != null ? formJson.equals(that.formJson) : that.formJson == null;

  }

  @Override
  public int hashCode() {
    int result = id != null ? id.hashCode() : 0;
    // Folds the 64-bit timestamp into an int by XOR-ing its high and low halves; createdAt 5 gives
    // 5 ^ 0 = 5.
    result = 31 * result + (int) (createdAt ^ (createdAt >>> 32));
    result = 31 * result + (int) (updatedAt ^ (updatedAt >>> 32));
    result = 31 * result + (formJson != null ? formJson.hashCode() : 0);
    return result;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Field order is the wire format read back by the Parcel constructor; add new fields at the same
   * position in both.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    DhPatientListUtils.writeLongObjectToParcel(this.dob, dest);
    DhPatientListUtils.writeLongObjectToParcel(this.lastSeen, dest);
    DhPatientListUtils.writeLongObjectToParcel(this.dischargeDate, dest);
    DhPatientListUtils.writeLongObjectToParcel(this.admitDate, dest);
    dest.writeString(this.id);
    dest.writeLong(this.createdAt);
    dest.writeLong(this.updatedAt);
    dest.writeString(this.firstName);
    dest.writeString(this.lastName);
    dest.writeString(this.gender);
    dest.writeString(this.age);
    dest.writeString(this.mrn);
    dest.writeString(this.roomNo);
    dest.writeString(this.encrypted);
    // writeTypedList and writeParcelable accept the field as stored, so a list or object that no
    // getter has filled in yet is written as null.
    dest.writeTypedList(this.procedures);
    dest.writeParcelable(this.location, flags);
    dest.writeParcelable(this.primaryPhysician, flags);
    dest.writeParcelable(this.secondaryPhysician, flags);
    dest.writeTypedList(this.encounters);
    dest.writeString(this.billingMethod);
    dest.writeString(this.admissionNumber);
    dest.writeString(this.financialNumber);
    // Written as stored, so the padding to three entries appears only if getFacesheets ran before
    // this call.
    dest.writeTypedList(this.facesheets);
    dest.writeString(this.type);
    dest.writeString(this.admittingPhys);
    dest.writeString(this.status);
    dest.writeByte(this.discharged ? (byte) 1 : (byte) 0);
    dest.writeString(this.notes);
    dest.writeParcelable(this.department, flags);
    dest.writeString(this.referringPhysician);
    dest.writeString(this.primaryCareProvider);
    dest.writeString(this.shortDescription);
    dest.writeString(this.formJson);
  }

  public interface Keys {
    String ID = "id";
    String CREATED_AT = "created_at";
    String UPDATED_AT = "updated_at";
    String FIRST_NAME = "first_name";
    String LAST_NAME = "last_name";
    String IMPORT_ATTEMPTED = "import_attempted";
    String DATE_OF_BIRTH = "date_of_birth";
    String GENDER = "gender";
    String LAST_SEEN = "last_seen";
    String MRN = "MRN";
    String ENCRYPTED = "encrypted";
    String PROCEDURES = "procedures";
    String LOCATION = "location";
    String LOCATION_ID = "location_id";
    String PRIMARY_PHYSICIAN = "primary_physician";
    String PRIMARY_PHYSICIAN_ID = "primary_physician_id";
    String SECONDARY_PHYSICIAN = "secondary_physician";
    String BILLING_METHOD = "billing_method";
    String ADMISSION_NUMBER = "admission_number";
    String FINANCIAL_NUMBER = "financial_number";
    String ROOM_NUMBER = "room_number";
    String TYPE = "type";
    String ADMIT_DATE = "admit_date";
    String DISCHARGE_DATE = "discharge_date";
    String ADMITTING_PHYSICIAN = "admitting_physician";
    /**
     * The status field is read from and written to the discharge_code key, not a key named status.
     */
    String STATUS = "discharge_code";
    String DISCHARGED = "discharged";
    String NOTES = "notes";
    String APPOINTMENTS = "appointments";
    String DEPARTMENT = "department";
    String DEPARTMENT_ID = "department_id";
    String ENCOUNTERS = "encounters";
    String AGE = "age";
    String FACE_SHEETS = "face_sheets";
    String REFERRING_PHYSICIAN = "referring_physician";
    String PRIMARY_CARE_PROVIDER = "primary_care_provider";
    String SHORT_DESCRIPTION = "short_desc";
  }
}
