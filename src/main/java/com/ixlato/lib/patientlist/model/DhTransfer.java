/*
 * Holds a transfer of patients from one physician to another, read from JSON by Gson and passed
 * between components as a Parcelable. The caller sets currentId to the viewing user's id, and
 * isFromPhysician compares it with the sender's id. getToFromPhysician and getToFromString then
 * use that result to show the other party's name with a "to" or "from" label. getPatientsView
 * wraps each patient as an IDhPatientListItemInterface item for the patient list UI.
 */
package com.ixlato.lib.patientlist.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPatientItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DhTransfer implements Parcelable {

    /**
     * Factor that turns the stored seconds into milliseconds.
     */
    private static final int MILLI = 1000;

    @Expose
    @SerializedName(Keys.ID)
    private String id;

    /**
     * Held in seconds; getCreatedAtMilli multiplies by 1000.
     */
    @Expose
    @SerializedName(Keys.CREATED_AT)
    private long createdAt;

    @Expose
    @SerializedName(Keys.UPDATED_AT)
    private long updatedAt;

    @Expose
    @SerializedName(Keys.FROM_PHYSICIAN_ID)
    private int fromPhysId;

    @Expose
    @SerializedName(Keys.TO_PHYSICIAN_ID)
    private int toPhysId;

    @Expose
    @SerializedName(Keys.REVERTED)
    private int reverted;

    @Expose
    @SerializedName(Keys.PATIENTS)
    private List<DhPatient> patients;

    @Expose
    @SerializedName(Keys.TO_PHYSICIAN)
    private DhPhysician toPhysician;

    @Expose
    @SerializedName(Keys.FROM_PHYSICIAN)
    private DhPhysician fromPhysician;

    /**
     * Has no JSON annotations; it is filled through setCurrentId and carried through the parcel.
     */
    private String currentId;

    public DhTransfer() {
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || DhTransfer.class != o.getClass()) return false;

        final DhTransfer that = (DhTransfer) o;

        if (createdAt != that.createdAt) return false;
        if (updatedAt != that.updatedAt) return false;
        if (getFromPhysId() != that.getFromPhysId()) return false;
        if (getToPhysId() != that.getToPhysId()) return false;
        if (getReverted() != that.getReverted()) return false;
        if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) return false;
        // getPatients creates and stores an empty list on either side whose list is null, so a
        // null list and an empty one compare equal; otherwise elements are compared in order
        // through DhPatient.equals.
        if (getPatients() != null ? !getPatients().equals(that.getPatients()) : that.getPatients() != null)
            return false;
        if (getToPhysician() != null ? !getToPhysician().equals(that.getToPhysician()) : that.getToPhysician() != null)
            return false;
        return getCurrentId() != null ? getCurrentId().equals(that.getCurrentId()) : that.getCurrentId() == null;
    }

    public long getCreatedAtMilli() {
        // Example: createdAt 1,700,000,000 seconds gives 1,700,000,000,000 ms, computed as a long.
        return getCreatedAtSeconds() * MILLI;
    }

    public long getCreatedAtSeconds() {
        return createdAt;
    }

    public String getCurrentId() {
        return currentId;
    }

    public int getFromPhysId() {
        return fromPhysId;
    }

    public DhPhysician getFromPhysician() {
        return fromPhysician;
    }

    public String getId() {
        return id;
    }

    public List<DhPatient> getPatients() {
        if (patients == null) {
            patients = new ArrayList<>();
        }

        return patients;
    }

    /**
     * Builds a new list on each call, with one DhPatientListPatientItem per patient in list order,
     * each constructed with false; a null or empty patient list yields an empty result.
     */
    public List<IDhPatientListItemInterface> getPatientsView() {
        final List<IDhPatientListItemInterface> result = new ArrayList<>();
        final List<DhPatient> patients = getPatients();

        for (int i = 0, size = patients.size(); i < size; i++) {
            final DhPatient patient = patients.get(i);
            result.add(new DhPatientListPatientItem(patient, false));
        }

        return result;
    }

    public int getReverted() {
        return reverted;
    }

    /**
     * Returns the other party's full name: the receiver's when the current user sent the transfer,
     * otherwise the sender's. Needs fromPhysician set, and toPhysician as well when
     * isFromPhysician is true.
     */
    public String getToFromPhysician() {
        if (isFromPhysician()) {
            return toPhysician.getFullName();
        }

        return fromPhysician.getFullName();
    }

    /**
     * Picks the label that goes with getToFromPhysician: dh_pl_to when the current user sent the
     * transfer, dh_pl_from otherwise.
     */
    public String getToFromString(final Context context) {
        if (isFromPhysician()) {
            return context.getString(R.string.dh_pl_to);
        }

        return context.getString(R.string.dh_pl_from);
    }

    public int getToPhysId() {
        return toPhysId;
    }

    public DhPhysician getToPhysician() {
        return toPhysician;
    }

    public long getUpdatedAtMilli() {
        return getUpdatedAtSeconds() * MILLI;
    }

    public long getUpdatedAtSeconds() {
        return updatedAt;
    }

    @Override
    public int hashCode() {
        int result = getId() != null ? getId().hashCode() : 0;
        // Each long timestamp is folded by XORing its high and low 32 bits.
        result = 31 * result + (int) (createdAt ^ (createdAt >>> 32));
        result = 31 * result + (int) (updatedAt ^ (updatedAt >>> 32));
        result = 31 * result + getFromPhysId();
        result = 31 * result + getToPhysId();
        result = 31 * result + getReverted();
        // Calls getPatients, so hashing also stores an empty list in place of null.
        result = 31 * result + (getPatients() != null ? getPatients().hashCode() : 0);
        result = 31 * result + (getToPhysician() != null ? getToPhysician().hashCode() : 0);
        result = 31 * result + (getCurrentId() != null ? getCurrentId().hashCode() : 0);
        return result;
    }

    /**
     * True only when DhUtils.equals reports the sender's id and currentId as equal; fromPhysician
     * must not be null, because its id is read without a check.
     */
    public boolean isFromPhysician() {
        if (DhUtils.equals(getFromPhysician().getId(), currentId)) {
            return true;
        }

        return false;
    }

    public void setCurrentId(final String currentId) {
        this.currentId = currentId;
    }

    public void setFromPhysician(final DhPhysician physician) {
        fromPhysician = physician;
    }

    public void setToPhysician(final DhPhysician physician) {
        toPhysician = physician;
    }

    public interface Keys {

        String ID = "id";

        String CREATED_AT = "created_at";

        String UPDATED_AT = "updated_at";

        String FROM_PHYSICIAN_ID = "from_physician_id";

        String TO_PHYSICIAN_ID = "to_physician_id";

        String REVERTED = "reverted";

        String PATIENTS = "patients";

        String TO_PHYSICIAN = "to_physician";

        String FROM_PHYSICIAN = "from_physician";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        dest.writeInt(fromPhysId);
        dest.writeInt(toPhysId);
        dest.writeInt(reverted);
        // A null list is written as a null marker, and createTypedArrayList returns null for it;
        // getPatients then supplies an empty list.
        dest.writeTypedList(patients);
        dest.writeParcelable(toPhysician, flags);
        dest.writeParcelable(fromPhysician, flags);
        dest.writeString(currentId);
    }

    /**
     * Reads the fields in exactly the order that writeToParcel writes them.
     */
    protected DhTransfer(final Parcel in) {
        id = in.readString();
        createdAt = in.readLong();
        updatedAt = in.readLong();
        fromPhysId = in.readInt();
        toPhysId = in.readInt();
        reverted = in.readInt();
        // Rebuilds each element with DhPatient.CREATOR.
        patients = in.createTypedArrayList(DhPatient.CREATOR);
        toPhysician = in.readParcelable(DhPhysician.class.getClassLoader());
        fromPhysician = in.readParcelable(DhPhysician.class.getClassLoader());
        currentId = in.readString();
    }

    /**
     * Required by the Parcelable contract so Android can rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<DhTransfer> CREATOR = new Parcelable.Creator<DhTransfer>() {
        @Override
        public DhTransfer createFromParcel(final Parcel source) {
            return new DhTransfer(source);
        }

        @Override
        public DhTransfer[] newArray(final int size) {
            return new DhTransfer[size];
        }
    };
}
