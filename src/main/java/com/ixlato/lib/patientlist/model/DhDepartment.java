/*
 * Holds a department's id and name, read by Gson from the "id" and "name" keys, and lets it travel
 * between Android components as a Parcelable. The Parcel constructor reads the two strings in the
 * same order that writeToParcel writes them, and equals and hashCode both rest on those same two
 * fields.
 */
package com.ixlato.lib.patientlist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DhDepartment implements Parcelable {
    public interface Keys{
        String ID = "id";
        String NAME = "name";
    }
    @Expose@SerializedName(Keys.ID) private String id;
    @Expose@SerializedName(Keys.NAME) private String name;
    public DhDepartment() {}

    /**
     * Must read id and then name, the order writeToParcel uses. Swapping the order on either side
     * swaps the two values after a round trip.
     */
    protected DhDepartment(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Creator<DhDepartment> CREATOR = new Creator<DhDepartment>() {
        @Override public DhDepartment createFromParcel(Parcel in) { return new DhDepartment(in); }
        @Override public DhDepartment[] newArray(int size) { return new DhDepartment[size]; }
    };

    public String getId() { return this.id; }
    public String getName() { return this.name; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals a DhDepartment.
        if (o == null || DhDepartment.class != o.getClass()) return false;

        DhDepartment that = (DhDepartment) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares and counts a null as 0. With both fields
        // null the result is 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DhDepartment{" + "id='" + id + '\'' + ", name='" + name + '\'' + '}';
    }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }
}
