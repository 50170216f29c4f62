/*
 * Holds one physician record that Gson reads from JSON through the Keys names and that is passed
 * between Android components as a Parcelable. Most string getters turn a stored value that
 * DhUtils.isEmpty flags into "". getLocation creates a location on first access, and getFullName
 * builds a display name from the normalized first and last names. equals and hashCode read the
 * same fields, many through those getters, so the two stay consistent. writeToParcel and the
 * Parcel constructor must list the fields in the same order and with the same types.
 */
package com.ixlato.lib.patientlist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DhPhysician implements Parcelable {

    /**
     * Factor that turns the seconds held in createdOn into milliseconds.
     */
    private static final int MILLI = 1000;

    @Expose
    @SerializedName(Keys.ID)
    private String id;

    @Expose
    @SerializedName(Keys.USERNAME)
    private String username;

    @Expose
    @SerializedName(Keys.EMAIL)
    private String email;

    @Expose
    @SerializedName(Keys.ACTIVITION_CODE)
    private String activationCode;

    /**
     * Held in seconds, not milliseconds; getCreatedOnMilli does the conversion.
     */
    @Expose
    @SerializedName(Keys.CREATED_ON)
    private long createdOn;

    @Expose
    @SerializedName(Keys.ACTIVE)
    private int active;

    @Expose
    @SerializedName(Keys.FIRST_NAME)
    private String firstName;

    @Expose
    @SerializedName(Keys.LAST_NAME)
    private String lastName;

    @Expose
    @SerializedName(Keys.COMPANY)
    private String company;

    @Expose
    @SerializedName(Keys.PHONE)
    private String phone;

    @Expose
    @SerializedName(Keys.ROLE)
    private String role;

    @Expose
    @SerializedName(Keys.ACCEPTED_TERMS)
    private boolean acceptedTerms;

    @Expose
    @SerializedName(Keys.MUST_CHANGE_PASSWORD)
    private int changePassword;

    @Expose
    @SerializedName(Keys.NPI)
    private String npi;

    @Expose
    @SerializedName(Keys.PERMISSIONS)
    private String permissions;

    /**
     * May be null after JSON parsing or unparceling; getLocation replaces null with an empty
     * DhLocation.
     */
    @Expose
    @SerializedName(Keys.LOCATION)
    private DhLocation location;

    @Expose
    @SerializedName(Keys.EXTRA_DATA)
    private int extraData;

    @Expose
    @SerializedName(Keys.IMAGE)
    private String image;

    @Expose
    @SerializedName(Keys.VISIBILITY)
    private boolean visibility;

    @Expose
    @SerializedName(Keys.OUT_OF_OFFICE_START)
    private long outOfOfficeStart;

    @Expose
    @SerializedName(Keys.OUT_OF_OFFICE_END)
    private long outOfOfficeEnd;

    @Expose
    @SerializedName(Keys.OUT_OF_OFFICE_MESSAGE)
    private String outOfOfficeMessage;

    /**
     * No-argument constructor used for Gson parsing and by callers that fill fields through the
     * setters; every field keeps its Java default until set.
     */
    public DhPhysician() {
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Requires an exact class match rather than instanceof, so a subclass instance never
        // equals a DhPhysician.
        if (o == null || DhPhysician.class != o.getClass()) return false;

        final DhPhysician that = (DhPhysician) o;

        if (createdOn != that.createdOn) return false;
        if (getActive() != that.getActive()) return false;
        if (acceptedTerms != that.acceptedTerms) return false;
        if (changePassword != that.changePassword) return false;
        if (extraData != that.extraData) return false;
        if (isVisibility() != that.isVisibility()) return false;
        if (outOfOfficeStart != that.outOfOfficeStart) return false;
        if (outOfOfficeEnd != that.outOfOfficeEnd) return false;
        // Most string fields are compared through getters that map values DhUtils.isEmpty flags to
        // "", so two such values compare equal even if the stored values differ; id and image
        // getters return the raw field.
        if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) return false;
        if (getUsername() != null ? !getUsername().equals(that.getUsername()) : that.getUsername() != null)
            return false;
        if (getEmail() != null ? !getEmail().equals(that.getEmail()) : that.getEmail() != null)
            return false;
        if (getActivationCode() != null ? !getActivationCode().equals(that.getActivationCode()) : that.getActivationCode() != null)
            return false;
        if (getFirstName() != null ? !getFirstName().equals(that.getFirstName()) : that.getFirstName() != null)
            return false;
        if (getLastName() != null ? !getLastName().equals(that.getLastName()) : that.getLastName() != null)
            return false;
        if (getCompany() != null ? !getCompany().equals(that.getCompany()) : that.getCompany() != null)
            return false;
        if (getPhone() != null ? !getPhone().equals(that.getPhone()) : that.getPhone() != null)
            return false;
        if (getRole() != null ? !getRole().equals(that.getRole()) : that.getRole() != null)
            return false;
        // npi and outOfOfficeMessage are read from the fields directly, without the empty-to-""
        // mapping.
        if (npi != null ? !npi.equals(that.npi) : that.npi != null) return false;
        if (getPermissions() != null ? !getPermissions().equals(that.getPermissions()) : that.getPermissions() != null)
            return false;
        // getLocation creates a DhLocation on either object whose location is null, so comparing
        // changes the objects; the fresh instance is then compared through DhLocation.equals.
        if (getLocation() != null ? !getLocation().equals(that.getLocation()) : that.getLocation() != null)
            return false;
        if (getImage() != null ? !getImage().equals(that.getImage()) : that.getImage() != null)
            return false;
        return outOfOfficeMessage != null ? outOfOfficeMessage.equals(that.outOfOfficeMessage) : that.outOfOfficeMessage == null;
    }

    public String getActivationCode() {
        // Returns "" in place of a value DhUtils.isEmpty flags, so callers can use the result
        // without a null check; the other normalized string getters follow the same pattern.
        return DhUtils.isEmpty(activationCode) ? "" : activationCode;
    }

    public int getActive() {
        return active;
    }

    public String getCompany() {
        return DhUtils.isEmpty(company) ? "" : company;
    }

    public long getCreatedOnMilli() {
        // Example: createdOn 1,600,000,000 seconds gives 1,600,000,000,000 ms; the product is
        // computed as a long, so it does not overflow int.
        return getCreatedOnSeconds() * MILLI;
    }

    public long getCreatedOnSeconds() {
        return createdOn;
    }

    public String getEmail() {
        return DhUtils.isEmpty(email) ? "" : email;
    }

    public String getFirstName() {
        return DhUtils.isEmpty(firstName) ? "" : firstName;
    }

    /**
     * Works on the normalized names; if either one is empty, only the other one is returned,
     * trimmed. For example, "Ann" with an empty last name gives "Ann", "Ann" with "Lee" gives "Ann
     * Lee", and two empty names give "".
     */
    public String getFullName() {
        if (DhUtils.isEmpty(getFirstName())) {
            return getLastName().trim();
        }

        if (DhUtils.isEmpty(getLastName())) {
            return getFirstName().trim();
        }

        // The trim strips outer spaces from the joined text, such as a leading space in the first
        // name; inner spaces are kept.
        return String.format("%s %s", getFirstName(), getLastName()).trim();
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLastName() {
        return DhUtils.isEmpty(lastName) ? "" : lastName;
    }

    /**
     * Lazily creates and stores an empty DhLocation, so the result is never null and later calls
     * return the same instance.
     */
    public DhLocation getLocation() {
        if (location == null) {
            location = new DhLocation();
        }

        return location;
    }

    public String getPermissions() {
        return DhUtils.isEmpty(permissions) ? "" : permissions;
    }

    public String getPhone() {
        return DhUtils.isEmpty(phone) ? "" : phone;
    }

    public String getRole() {
        return DhUtils.isEmpty(role) ? "" : role;
    }

    public String getUsername() {
        return DhUtils.isEmpty(username) ? "" : username;
    }

    @Override
    public int hashCode() {
        // Uses a 31-multiplier fold over the same fields that equals compares; because the strings
        // come from the same normalizing getters, objects that compare equal hash equally.
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getUsername() != null ? getUsername().hashCode() : 0);
        result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
        result = 31 * result + (getActivationCode() != null ? getActivationCode().hashCode() : 0);
        // A long is folded by XORing its high 32 bits into its low 32 bits before the cast to int.
        result = 31 * result + (int) (createdOn ^ (createdOn >>> 32));
        result = 31 * result + getActive();
        result = 31 * result + (getFirstName() != null ? getFirstName().hashCode() : 0);
        result = 31 * result + (getLastName() != null ? getLastName().hashCode() : 0);
        result = 31 * result + (getCompany() != null ? getCompany().hashCode() : 0);
        result = 31 * result + (getPhone() != null ? getPhone().hashCode() : 0);
        result = 31 * result + (getRole() != null ? getRole().hashCode() : 0);
        result = 31 * result + (acceptedTerms ? 1 : 0);
        result = 31 * result + changePassword;
        result = 31 * result + (npi != null ? npi.hashCode() : 0);
        result = 31 * result + (getPermissions() != null ? getPermissions().hashCode() : 0);
        // Calls getLocation, so hashing also fills in a null location.
        result = 31 * result + (getLocation() != null ? getLocation().hashCode() : 0);
        result = 31 * result + extraData;
        result = 31 * result + (getImage() != null ? getImage().hashCode() : 0);
        result = 31 * result + (isVisibility() ? 1 : 0);
        result = 31 * result + (int) (outOfOfficeStart ^ (outOfOfficeStart >>> 32));
        result = 31 * result + (int) (outOfOfficeEnd ^ (outOfOfficeEnd >>> 32));
        result = 31 * result + (outOfOfficeMessage != null ? outOfOfficeMessage.hashCode() : 0);
        return result;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public void setLocation(final DhLocation location) {
        this.location = location;
    }

    /**
     * JSON member names used by the SerializedName annotations above; changing a value changes
     * which JSON key the field binds to.
     */
    public interface Keys {

        String ID = "id";

        String USERNAME = "username";

        String EMAIL = "email";

        String ACTIVITION_CODE = "activition_code";

        String CREATED_ON = "created_on";

        String ACTIVE = "active";

        String FIRST_NAME = "first_name";

        String LAST_NAME = "last_name";

        String COMPANY = "company";

        String PHONE = "phone";

        String ROLE = "role";

        String ACCEPTED_TERMS = "accepted_terms";

        String MUST_CHANGE_PASSWORD = "must_change_password";

        String NPI = "npi";

        String PERMISSIONS = "permissions";

        String LOCATION = "location";

        String EXTRA_DATA = "extra_data";

        String IMAGE = "image";

        String VISIBILITY = "visibility";

        String OUT_OF_OFFICE_START = "out_of_office_start";

        String OUT_OF_OFFICE_END = "out_of_office_end";

        String OUT_OF_OFFICE_MESSAGE = "out_of_office_message";
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order and types must match the Parcel constructor exactly; each boolean travels as one
        // byte, 1 for true and 0 for false.
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeString(activationCode);
        dest.writeLong(createdOn);
        dest.writeInt(active);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(company);
        dest.writeString(phone);
        dest.writeString(role);
        dest.writeByte((byte) (acceptedTerms ? 1 : 0));
        dest.writeInt(changePassword);
        dest.writeString(npi);
        dest.writeString(permissions);
        // Writes the raw field rather than getLocation, so a null location is written as null and
        // read back as null.
        dest.writeParcelable(location, flags);
        dest.writeInt(extraData);
        dest.writeString(image);
        dest.writeByte((byte) (visibility ? 1 : 0));
        dest.writeLong(outOfOfficeStart);
        dest.writeLong(outOfOfficeEnd);
        dest.writeString(outOfOfficeMessage);
    }

    /**
     * Reads in the same order that writeToParcel writes; a new field has to be added at the same
     * position in both.
     */
    protected DhPhysician(final Parcel in) {
        id = in.readString();
        username = in.readString();
        email = in.readString();
        activationCode = in.readString();
        createdOn = in.readLong();
        active = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        company = in.readString();
        phone = in.readString();
        role = in.readString();
        acceptedTerms = in.readByte() != 0;
        changePassword = in.readInt();
        npi = in.readString();
        permissions = in.readString();
        // Passes the DhLocation class loader so the nested Parcelable can be instantiated.
        location = in.readParcelable(DhLocation.class.getClassLoader());
        extraData = in.readInt();
        image = in.readString();
        visibility = in.readByte() != 0;
        outOfOfficeStart = in.readLong();
        outOfOfficeEnd = in.readLong();
        outOfOfficeMessage = in.readString();
    }

    /**
     * Required by the Parcelable contract so Android can rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<DhPhysician> CREATOR = new Parcelable.Creator<DhPhysician>() {
        @Override
        public DhPhysician createFromParcel(final Parcel source) {
            return new DhPhysician(source);
        }

        @Override
        public DhPhysician[] newArray(final int size) {
            return new DhPhysician[size];
        }
    };
}
