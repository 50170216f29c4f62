/*
 * A location with an id and a display name. It is read from JSON, where the name may come under
 * "name" or "location", and is parceled between screens.
 */
package com.ixlato.lib.patientlist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A hospital location (campus) the patient lists are filtered by, read from JSON and passed between
 * screens as a Parcelable.
 */
public class DhLocation implements Parcelable {
    public interface Keys {
        String ID = "id";
        String NAME = "name";
    }

    /** The "no location" choice (a spinner's hint row). */
    public static final DhLocation DEFAULT = new DhLocation();

    @Expose @SerializedName(Keys.ID) private String id;
    @Expose @SerializedName(value = Keys.NAME, alternate = {"location"}) private String name;

    public DhLocation() {}

    /**
     * Reads id then name, the order writeToParcel writes them.
     */
    protected DhLocation(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    /**
     * Sets the fields directly, without JSON, for entries built in code; either argument may be
     * null.
     */
    public static DhLocation createDummyLocation(String name, String id) {
        DhLocation location = new DhLocation();
        location.name = name;
        location.id = id;
        return location;
    }

    public static final Creator<DhLocation> CREATOR = new Creator<DhLocation>() {
        @Override public DhLocation createFromParcel(Parcel in) { return new DhLocation(in); }
        @Override public DhLocation[] newArray(int size) { return new DhLocation[size]; }
    };

    public String getId() { return this.id; }
    public String getName() { return this.name; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals a DhLocation.
        if (o == null || DhLocation.class != o.getClass()) return false;
        DhLocation that = (DhLocation) o;
        // A null compares equal to a null, so DEFAULT, with both fields null, equals every
        // DhLocation made by the no-argument constructor and never given values.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: 31 times the id's hash plus the name's hash, with 0 for a null
        // field.
        int result = id != null ? id.hashCode() : 0;
        return 31 * result + (name != null ? name.hashCode() : 0);
    }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }
}
