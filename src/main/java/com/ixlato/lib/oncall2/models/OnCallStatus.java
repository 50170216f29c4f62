/*
 * Models one status string that Gson reads from the "status" key and that is passed between
 * Android components as a Parcelable. The parcel carries only that string. equals, hashCode and
 * toString all rest on it, and two null statuses count as equal.
 */
package com.ixlato.lib.oncall2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnCallStatus implements Parcelable {

    // region Private Members

    @Expose
    @SerializedName(Keys.STATUS)
    private String status;

    // endregion Private Members

    // region Parcelable Implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {dest.writeString(this.status);}

    /**
     * Reads the single string that writeToParcel writes.
     */
    protected OnCallStatus(Parcel in) {this.status = in.readString();}

    public static final Creator<OnCallStatus> CREATOR = new Creator<OnCallStatus>() {
        @Override
        public OnCallStatus createFromParcel(Parcel source) {return new OnCallStatus(source);}
        @Override
        public OnCallStatus[] newArray(int size) {return new OnCallStatus[size];}
    };

    // endregion Parcelable Implementation

    // region Equals, HashCode, ToString

    @Override
    public boolean equals(Object o) {
        if (this == o) {return true;}
        // Compares against the class literal, so an instance of a subclass never matches.
        if (o == null || OnCallStatus.class != o.getClass()) {return false;}

        OnCallStatus that = (OnCallStatus) o;

        return !(this.status != null ? !this.status.equals(that.status) : that.status != null);

    }

    @Override
    public int hashCode() { return this.status != null ? this.status.hashCode() : 0; }

    @Override
    public String toString() {
        return "OnCallStatus{" +
                "status='" + this.status + '\'' +
                '}';
    }

    // endregion Equals, HashCode, ToString

    // region Constructors

    public OnCallStatus() { }

    public OnCallStatus(String status) {
        this.status = status;
    }

    // endregion Constructors

    // region Getters and Setters

    public String getStatus() { return status; }

    // endregion Getters and Setters

    // region Keys
    public interface Keys {

        String STATUS = "status";

    }
    // endregion Keys
}
