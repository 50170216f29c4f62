/*
 * Models an on-call group that Gson reads from JSON and that is passed between Android components
 * as a Parcelable. Gson fills the fields named by Keys, including a list of uploads. The Parcel
 * constructor reads back the five scalar values that writeToParcel writes, in the same order. The
 * uploads list is not part of the parcel, so a group rebuilt from a parcel has null uploads.
 * equals, hashCode and toString also use only the five scalar fields.
 */
package com.ixlato.lib.oncall2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnCallGroup implements Parcelable, OnCallItem {

    // region Private Members

    @Expose @SerializedName(Keys.ID)
    private String id;

    @Expose @SerializedName(Keys.NAME)
    private String name;

    @Expose @SerializedName(Keys.DESCRIPTION)
    private String description;

    @Expose @SerializedName(Keys.ACTIVE)
    private boolean active;

    @Expose @SerializedName(Keys.HAS_USERS_AVAILABLE)
    private boolean hasUsersAvailable;

    /**
     * Only Gson sets this list; neither constructor fills it, so it stays null otherwise.
     */
    @Expose @SerializedName(Keys.UPLOADS)
    private List<OnCallUpload> uploads;

    // endregion Private Members

    // region OnCallItem Implementation

    @Override
    public String getName() {
        return name;
    }

    // endregion OnCallItem Implementation

    // region Parcelable Implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        // Each boolean is written as one byte, 1 for true and 0 for false; the constructor reads
        // any nonzero byte back as true.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasUsersAvailable ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in exactly the order writeToParcel writes: id, name, description, active,
     * hasUsersAvailable. Each read takes the next value, so a change on one side alone puts every
     * later value into the wrong field.
     */
    protected OnCallGroup(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.active = in.readByte() != 0;
        this.hasUsersAvailable = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild single groups and arrays of groups from a Parcel.
     */
    public static final Creator<OnCallGroup> CREATOR = new Creator<OnCallGroup>() {
        @Override
        public OnCallGroup createFromParcel(Parcel source) {return new OnCallGroup(source);}
        @Override
        public OnCallGroup[] newArray(int size) {return new OnCallGroup[size];}
    };

    // endregion Parcelable Implementation

    // region Equals, HashCode, ToString

    @Override
    public boolean equals(Object o) {
        if (this == o) {return true;}
        // Because this compares with getClass, an instance of a subclass is never equal to a plain
        // OnCallGroup.
        if (o == null || getClass() != o.getClass()) {return false;}

        OnCallGroup group = (OnCallGroup) o;

        if (active != group.active) {return false;}
        if (hasUsersAvailable != group.hasUsersAvailable) {return false;}
        // Two null ids count as equal; a null id and a non-null id do not.
        if (this.id != null ? !this.id.equals(group.id) : group.id != null) {return false;}
        if (this.name != null ? !this.name.equals(group.name) : group.name != null) {return false;}
        return !(this.description != null ? !this.description.equals(group.description) : group.description != null);
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields that equals compares, using the multiplier 31, so equal
        // groups get equal hashes. A group whose strings are all null and whose flags are both
        // false hashes to 0.
        int result = this.id != null ? this.id.hashCode() : 0;
        result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
        result = 31 * result + (this.description != null ? this.description.hashCode() : 0);
        result = 31 * result + (this.active ? 1 : 0);
        result = 31 * result + (this.hasUsersAvailable ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "OnCallGroup{" +
                "id='" + this.id + '\'' +
                ", name='" + this.name + '\'' +
                ", description='" + this.description + '\'' +
                ", active=" + this.active +
                ", hasUsersAvailable=" + this.hasUsersAvailable +
                "}";
    }

    // endregion Equals, HashCode, ToString

    // region Getters and Setters

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public List<OnCallUpload> getUploads() {
        return uploads;
    }

    public boolean hasUsersAvailable() {
        return hasUsersAvailable;
    }

    public boolean isActive() { return active; }

    // endregion Getters and Setters

    // region Constructors

    public OnCallGroup() { }

    /**
     * Builds a group without uploads, so getUploads returns null for it.
     */
    public OnCallGroup(String id, String name, String description, boolean active,
                       boolean hasUsersAvailable) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.active = active;
        this.hasUsersAvailable = hasUsersAvailable;
    }

    // endregion Constructors

    // region Keys

    public interface Keys {

        String ACTIVE = "active";

        String DESCRIPTION = "description";

        String HAS_USERS_AVAILABLE = "has_users_available";

        String ID = "id";

        String NAME = "name";

        String UPLOADS = "uploads";

    }

    // endregion Keys
}
