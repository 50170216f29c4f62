/*
 * Holds one patient worklist entry: identity, demographics, admission and discharge data,
 * physicians, location, billing codes, procedures and encounters. Gson fills the fields from JSON
 * under the names in Keys, and the nested GsonJsonDeserializer also stores the raw JSON text in
 * formJson. Instances move between Android components as a Parcel, so the parcel constructor must
 * read fields in exactly the order writeToParcel writes them. Many getters swap empty strings for
 * "" or lazily create and keep an empty list or child object, which spares callers null checks.
 * Equality and hashing use only id, createdAt, updatedAt and formJson.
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
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"NullableProblems", "unused"})
public class DhWorklist implements Parcelable {

  // Android uses this factory to rebuild instances and arrays from a Parcel; createFromParcel
  // hands all the work to the protected Parcel constructor.
  public static final Creator<DhWorklist> CREATOR = new Creator<DhWorklist>() {
    @Override
    public DhWorklist createFromParcel(Parcel in) {
      return new DhWorklist(in);
    }

    @Override
    public DhWorklist[] newArray(int size) {
      return new DhWorklist[size];
    }
  };

  @Expose
  @SerializedName(Keys.ID)
  private String id;

  // Primitive long, so a missing JSON value or a default-constructed object leaves 0 here, unlike
  // the boxed Long date fields, which stay null.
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
  @SerializedName(Keys.GENDER)
  private String gender;

  // Boxed Long, so an absent date of birth stays null and is parceled through the null-aware
  // helper in DhPatientListUtils.
  @Expose
  @SerializedName(Keys.DATE_OF_BIRTH)
  private Long dob;

  // The JSON key for this field is upper-case "MRN", unlike the snake_case keys used by the other
  // fields.
  @Expose
  @SerializedName(Keys.MRN)
  private String mrn;

  @Expose
  @SerializedName(Keys.AGE)
  private String age;

  @Expose
  @SerializedName(Keys.ENCRYPTED)
  private String encrypted;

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
  @SerializedName(Keys.LAST_SEEN)
  private Long lastSeen;

  // Filled from the JSON key "codes", not a key named after E/M codes.
  @Expose
  @SerializedName(Keys.EM_CODE)
  private List<DhEmCode> emCodes;

  @Expose
  @SerializedName(Keys.PROCEDURES)
  private List<DhProcedure> procedures;

  @Expose
  @SerializedName(Keys.LOCATION)
  private DhLocation location;

  @Expose
  @SerializedName(Keys.ROOM_NUMBER)
  private String roomNo;

  @Expose
  @SerializedName(Keys.TYPE)
  private String type;

  @Expose
  @SerializedName(Keys.PRIMARY_PHYSICIAN)
  private DhPhysician primaryPhysician;

  @Expose
  @SerializedName(Keys.SECONDARY_PHYSICIAN)
  private DhPhysician secondaryPhysician;

  @Expose
  @SerializedName(Keys.ADMITTING_PHYSICIAN)
  private String admittingPhys;

  // Read from the JSON key "discharge_code", so status holds that code and is separate from the
  // discharged flag.
  @Expose
  @SerializedName(Keys.STATUS)
  private String status;

  @Expose
  @SerializedName(Keys.DISCHARGED)
  private boolean discharged;

  @Expose
  @SerializedName(Keys.DISCHARGE_DATE)
  private Long dischargeDate;

  @Expose
  @SerializedName(Keys.ADMIT_DATE)
  private Long admitDate;

  @Expose
  @SerializedName(Keys.SHORT_DESCRIPTION)
  private String shortDescription;

  @Expose
  @SerializedName(Keys.ENCOUNTERS)
  private List<DhEncounter> encounters;

  @Expose
  @SerializedName(Keys.NOTES)
  private String notes;

  // Carries no JSON key annotations; it is set through setMissed and still survives parceling
  // because both parcel methods include it.
  private boolean isMissed;

  @Expose
  @SerializedName(Keys.DEPARTMENT)
  private DhDepartment department;

  @Expose
  @SerializedName(Keys.REFERRING_PHYSICIAN)
  private String referringPhysician;

  @Expose
  @SerializedName(Keys.PRIMARY_CARE_PROVIDER)
  private String primaryCareProvider;

  // Holds the full JSON text this object was built from, filled in by GsonJsonDeserializer; it
  // also takes part in equals, hashCode and toString.
  private String formJson;

  // Reads fields in the same order writeToParcel writes them; moving or adding one read without
  // the matching write shifts every later read onto the wrong data.
  protected DhWorklist(Parcel in) {
    // The four nullable Long dates come first and go through the helper so a null can round-trip,
    // which a plain readLong could not express.
    dob = DhPatientListUtils.readLongObjectFromParcel(in);
    lastSeen = DhPatientListUtils.readLongObjectFromParcel(in);
    dischargeDate = DhPatientListUtils.readLongObjectFromParcel(in);
    admitDate = DhPatientListUtils.readLongObjectFromParcel(in);
    id = in.readString();
    createdAt = in.readLong();
    updatedAt = in.readLong();
    firstName = in.readString();
    lastName = in.readString();
    gender = in.readString();
    mrn = in.readString();
    age = in.readString();
    encrypted = in.readString();
    billingMethod = in.readString();
    admissionNumber = in.readString();
    financialNumber = in.readString();
    // A list written as null by writeTypedList comes back as null here, not as an empty list.
    emCodes = in.createTypedArrayList(DhEmCode.CREATOR);
    procedures = in.createTypedArrayList(DhProcedure.CREATOR);
    // The class loader of the concrete type lets Android find its CREATOR when unparceling.
    location = in.readParcelable(DhLocation.class.getClassLoader());
    roomNo = in.readString();
    type = in.readString();
    primaryPhysician = in.readParcelable(DhPhysician.class.getClassLoader());
    secondaryPhysician = in.readParcelable(DhPhysician.class.getClassLoader());
    admittingPhys = in.readString();
    status = in.readString();
    // Booleans travel as a single byte; any nonzero byte reads as true.
    discharged = in.readByte() != 0;
    shortDescription = in.readString();
    encounters = in.createTypedArrayList(DhEncounter.CREATOR);
    notes = in.readString();
    isMissed = in.readByte() != 0;
    department = in.readParcelable(DhDepartment.class.getClassLoader());
    referringPhysician = in.readString();
    primaryCareProvider = in.readString();
    formJson = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order must match the Parcel constructor exactly; the boxed Longs use the helper whose
    // reader is readLongObjectFromParcel.
    DhPatientListUtils.writeLongObjectToParcel(dob, dest);
    DhPatientListUtils.writeLongObjectToParcel(lastSeen, dest);
    DhPatientListUtils.writeLongObjectToParcel(dischargeDate, dest);
    DhPatientListUtils.writeLongObjectToParcel(admitDate, dest);
    dest.writeString(id);
    dest.writeLong(createdAt);
    dest.writeLong(updatedAt);
    dest.writeString(firstName);
    dest.writeString(lastName);
    dest.writeString(gender);
    dest.writeString(mrn);
    dest.writeString(age);
    dest.writeString(encrypted);
    dest.writeString(billingMethod);
    dest.writeString(admissionNumber);
    dest.writeString(financialNumber);
    dest.writeTypedList(emCodes);
    dest.writeTypedList(procedures);
    dest.writeParcelable(location, flags);
    dest.writeString(roomNo);
    dest.writeString(type);
    dest.writeParcelable(primaryPhysician, flags);
    dest.writeParcelable(secondaryPhysician, flags);
    dest.writeString(admittingPhys);
    dest.writeString(status);
    // Stored as 1 for true and 0 for false to match the byte read in the constructor.
    dest.writeByte((byte) (discharged ? 1 : 0));
    dest.writeString(shortDescription);
    dest.writeTypedList(encounters);
    dest.writeString(notes);
    dest.writeByte((byte) (isMissed ? 1 : 0));
    dest.writeParcelable(department, flags);
    dest.writeString(referringPhysician);
    dest.writeString(primaryCareProvider);
    dest.writeString(formJson);
  }

  // No file descriptors are written, so no special content flags are reported.
  @Override
  public int describeContents() {
    return 0;
  }

  // Gson calls this no-arg constructor, so fields missing from the JSON keep their Java defaults:
  // null for objects and boxed Longs, 0 for longs, false for booleans.
  public DhWorklist() {
    // Default Constructor.. do nothing

  }

  public String getId() {
    return id;
  }

  public String getType() {
    // Returns "" whenever DhUtils.isEmpty reports the stored value empty; the other String getters
    // built the same way follow this rule.
    return DhUtils.isEmpty(type) ? "" : type;
  }

  public String getNotes() {
    return DhUtils.isEmpty(notes) ? "" : notes;
  }

  public List<DhEncounter> getEncounters() {
    return encounters;
  }

  public List<DhEmCode> getEmCodes() {
    // Stores the new empty list in the field, so items the caller adds to the returned list stay
    // in this worklist and are parceled.
    return emCodes == null ? emCodes = new ArrayList<>() : emCodes;
  }

  public List<DhProcedure> getProcedures() {
    // Checks with DhUtils.isEmpty instead of a null test, and whenever that check holds it stores
    // and returns a new list.
    return DhUtils.isEmpty(procedures) ? procedures = new ArrayList<>() : procedures;
  }

  String getBillingMethod() {
    return DhUtils.isEmpty(billingMethod) ? "" : billingMethod;
  }

  public String getLastName() {
    return DhUtils.isEmpty(lastName) ? "" : lastName;
  }

  public String getFirstName() {
    return DhUtils.isEmpty(firstName) ? "" : firstName;
  }

  public String getGender() {
    return DhUtils.isEmpty(gender) ? "" : gender;
  }

  public String getMrn() {
    return DhUtils.isEmpty(mrn) ? "" : mrn;
  }

  public String getAge() {
    return DhUtils.isEmpty(age) ? "" : age;
  }

  public String getEncrypted() {
    // Unlike most String getters, this returns the raw value, which can be null.
    return encrypted;
  }

  String getAdmissionNumber() {
    return DhUtils.isEmpty(admissionNumber) ? "" : admissionNumber;
  }

  String getFinancialNumber() {
    return DhUtils.isEmpty(financialNumber) ? "" : financialNumber;
  }

  public String getRoomNo() {
    return DhUtils.isEmpty(roomNo) ? "" : roomNo;
  }

  Long getLastSeenSeconds() {
    // Returns the boxed value, which is null when the JSON or parcel had no last-seen value; the
    // other date getters below behave the same.
    return lastSeen;
  }

  Long getAdmitDateSeconds() {
    return admitDate;
  }

  Long getDobSeconds() {
    return dob;
  }

  Long getDischargeDateSeconds() {
    return dischargeDate;
  }

  long getCreatedAtSeconds() {
    // Primitive result, so a missing value shows up as 0 instead of null.
    return createdAt;
  }

  long getUpdatedAtSeconds() {
    return updatedAt;
  }

  String getAdmittingPhys() {
    return admittingPhys;
  }

  public String getStatus() {
    // Returns the raw discharge_code value without a "" default, so it can be null.
    return status;
  }

  public boolean isDischarged() {
    return discharged;
  }

  public String getShortDescription() {
    return DhUtils.isEmpty(shortDescription) ? "" : shortDescription;
  }

  /**
   * Returns a DhDepartment, if the value null , it creates a new object, but the nested values will be empty.
   *
   * @return DhDepartment instance
   */
  public DhDepartment getDepartment() {
    // The created department is stored, so later calls return the same instance and changes made
    // to it are kept.
    return department == null ? department = new DhDepartment() : department;
  }

  public String getReferringPhysician() {
    return DhUtils.isEmpty(referringPhysician) ? "" : referringPhysician;
  }

  public String getPrimaryCareProvider() {
    return DhUtils.isEmpty(primaryCareProvider) ? "" : primaryCareProvider;
  }

  /**
   * Returns a DhLocation object, if the value null , it creates a new object, but the nested values will be empty
   *
   * @return DhLocation instance
   */
  public DhLocation getLocation() {
    return location == null ? location = new DhLocation() : location;
  }

  public boolean isMissed() {
    return isMissed;
  }

  public void setMissed(boolean missed) {
    isMissed = missed;
  }

  /**
   * Returns a DhPhysician object, if the value null , it creates a new object, but the nested values will be empty
   *
   * @return DhPhysician instance
   */
  DhPhysician getSecondaryPhysician() {
    return secondaryPhysician == null ? secondaryPhysician = new DhPhysician() : secondaryPhysician;
  }

  /**
   * Returns a DhPhysician object, if the value null , it creates a new object, but the nested values will be empty
   *
   * @return DhPhysician instance
   */
  public DhPhysician getPrimaryPhysician() {
    return primaryPhysician == null ? primaryPhysician = new DhPhysician() : primaryPhysician;
  }

  /**
   * Returns DhEncounter First Element in encounters If Encounters is not Empty
   * Returns null if Encounters Empty
   */
  public DhEncounter getFirstEncounter() {
    // Returns null for a null or empty list; otherwise the first encounter in the order it came
    // from JSON or the parcel.
    if (DhUtils.isEmpty(encounters)) {
      return null;
    }
    return encounters.get(0);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof DhWorklist)) {
      return false;
    }

    DhWorklist that = (DhWorklist) o;

    // Only createdAt, updatedAt, id and formJson decide equality. For example, two objects from
    // the no-arg constructor are equal, since both have id null, timestamps 0 and formJson null.
    if (createdAt != that.createdAt) {
      return false;
    }
    if (updatedAt != that.updatedAt) {
      return false;
    }
    if (id != null ? !id.equals(that.id) : that.id != null) {
      return false;
    }
    return formJson != null ? formJson.equals(that.formJson) : that.formJson == null;

  }

  @Override
  public int hashCode() {
    // Hashes the same four fields equals compares, so equal objects share a hash; each long is
    // folded by XORing its high and low halves, e.g. createdAt = 4294967297 (2^32 + 1) gives 1 ^ 1
    // in the low word and folds to 0.
    int result = id != null ? id.hashCode() : 0;
    result = 31 * result + (int) (createdAt ^ (createdAt >>> 32));
    result = 31 * result + (int) (updatedAt ^ (updatedAt >>> 32));
    result = 31 * result + (formJson != null ? formJson.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints only the identity fields and formJson; names and other demographics are left out.
    return "DhWorklist{" + "id='" + id + '\'' + ", createdAt=" + createdAt + ", updatedAt=" + updatedAt + ", formJson='" + formJson + '\'' + '}';
  }

  public String getFormJson() {
    return formJson;
  }

  // JSON field names for the @SerializedName annotations above; changing a value changes which
  // JSON key fills that field.
  private interface Keys {

    String ID = "id";
    String CREATED_AT = "created_at";
    String UPDATED_AT = "updated_at";
    String TYPE = "type";
    String ENCOUNTERS = "encounters";
    String NOTES = "notes";
    String BILLING_METHOD = "billing_method";
    String FIRST_NAME = "first_name";
    String LAST_NAME = "last_name";
    String GENDER = "gender";
    String DATE_OF_BIRTH = "date_of_birth";
    String MRN = "MRN";
    String AGE = "age";
    String ENCRYPTED = "encrypted";
    String ADMISSION_NUMBER = "admission_number";
    String FINANCIAL_NUMBER = "financial_number";
    String LAST_SEEN = "last_seen";
    String EM_CODE = "codes";
    String PROCEDURES = "procedures";
    String STATUS = "discharge_code";
    String LOCATION = "location";
    String PRIMARY_PHYSICIAN = "primary_physician";
    String ADMITTING_PHYSICIAN = "admitting_physician";
    String DISCHARGED = "discharged";
    String DISCHARGE_DATE = "discharge_date";
    String ADMIT_DATE = "admit_date";
    String ROOM_NUMBER = "room_number";
    String SHORT_DESCRIPTION = "short_desc";
    String DEPARTMENT = "department";
    String DEPARTMENT_ID = "department_id";
    String REFERRING_PHYSICIAN = "referring_physician";
    String PRIMARY_CARE_PROVIDER = "primary_care_provider";
    String SECONDARY_PHYSICIAN = "secondary_physician";
    String APPOINTMENT = "appointment";
  }

  // Deserializes a worklist through its own private Gson and then keeps the source JSON text. That
  // Gson has no adapter for DhWorklist, so its fromJson maps fields by reflection instead of
  // calling this deserializer again.
  public static class GsonJsonDeserializer implements JsonDeserializer<DhWorklist> {

    public GsonJsonDeserializer() {
      //no code
    }

    private final Gson gson;

    {
      // Runs as the instance initializer on each construction, so every deserializer builds its
      // own Gson with the DhEncounter and DhPatient adapters in place for nested values.
      GsonBuilder builder = new GsonBuilder();
      builder.serializeNulls();
      builder.registerTypeAdapter(DhEncounter.class, new DhEncounter.GsonJsonDeserializer());
      builder.registerTypeAdapter(DhPatient.class, new DhPatient.GsonJsonDeserializer());
      gson = builder.create();
    }

    @Override
    public DhWorklist deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      // The context passed in is not used; nested encounter and patient values are handled by the
      // adapters registered on the private gson.
      DhWorklist worklist = gson.fromJson(json, DhWorklist.class);
      // Keep the raw JSON so the original form can be recovered later
      worklist.formJson = json.toString();
      return worklist;
    }
  }

}
