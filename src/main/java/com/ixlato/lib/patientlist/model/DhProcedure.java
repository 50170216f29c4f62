/*
 * Holds one procedure entry that Gson reads from JSON through the Keys names and that is passed
 * between components as a Parcelable. The raw worklist_available int is exposed only as a boolean
 * through isWorklistAvailable. equals and hashCode also use that boolean, so any two values other
 * than 1 count as the same.
 */
package com.ixlato.lib.patientlist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DhProcedure implements Parcelable {

    @Expose
    @SerializedName(Keys.ID)
    private String id;

    @Expose
    @SerializedName(Keys.PROCEDURE)
    private String procedure;

    @Expose
    @SerializedName(Keys.SHORT_NAME)
    private String shortName;

    @Expose
    @SerializedName(Keys.WORKLIST_AVAILABLE)
    private int worklistAvailable;

    /**
     * Only this exact value marks the procedure as available on the worklist; 0, 2 or any other
     * value reads as not available.
     */
    public static final int WORKLIST_AVAILABLE = 1;

    public DhProcedure() {
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || DhProcedure.class != o.getClass()) return false;

        final DhProcedure that = (DhProcedure) o;

        if (isWorklistAvailable() != that.isWorklistAvailable()) return false;
        if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) return false;
        // procedure is compared on the raw field, so null and "" differ here until
        // getProcedureName has replaced null with "".
        if (procedure != null ? !procedure.equals(that.procedure) : that.procedure != null)
            return false;
        return getShortName() != null ? getShortName().equals(that.getShortName()) : that.getShortName() == null;
    }

    public String getId() {
        return id;
    }

    /**
     * Writes "" into the field itself when it is null, so after the first call equals, hashCode,
     * toString and parceling see "" rather than null.
     */
    public String getProcedureName() {
        if (procedure == null) {
            procedure = "";
        }

        return procedure;
    }

    /**
     * Maps a value that DhUtils.isEmpty flags to "".
     */
    public String getShortName() {
        return DhUtils.isEmpty(shortName) ? "" : shortName;
    }

    @Override
    public int hashCode() {
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (procedure != null ? procedure.hashCode() : 0);
        result = 31 * result + (getShortName() != null ? getShortName().hashCode() : 0);
        // Hashes the boolean rather than the int, matching equals: worklistAvailable 0 and 2 both
        // contribute 0.
        result = 31 * result + (isWorklistAvailable() ? 1 : 0);
        return result;
    }

    public boolean isWorklistAvailable() {
        return worklistAvailable == WORKLIST_AVAILABLE;
    }

    public void setProcedure(final String procedure) {
        this.procedure = procedure;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null value shows as the text null.
        return "DhProcedure{" +
                "id='" + id + '\'' +
                ", procedure='" + procedure + '\'' +
                ", shortName='" + shortName + '\'' +
                ", worklistAvailable=" + worklistAvailable +
                '}';
    }

    public interface Keys {

        String ID = "id";

        String PROCEDURE = "procedure";

        String SHORT_NAME = "short_name";

        String WORKLIST_AVAILABLE = "worklist_available";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order and types must match the Parcel constructor below.
        dest.writeString(id);
        dest.writeString(procedure);
        dest.writeString(shortName);
        dest.writeInt(worklistAvailable);
    }

    protected DhProcedure(final Parcel in) {
        id = in.readString();
        procedure = in.readString();
        shortName = in.readString();
        worklistAvailable = in.readInt();
    }

    public static final Parcelable.Creator<DhProcedure> CREATOR = new Parcelable.Creator<DhProcedure>() {
        @Override
        public DhProcedure createFromParcel(final Parcel source) {
            return new DhProcedure(source);
        }

        @Override
        public DhProcedure[] newArray(final int size) {
            return new DhProcedure[size];
        }
    };
}
