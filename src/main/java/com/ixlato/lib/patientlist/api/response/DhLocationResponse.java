/*
 * Carries the list of locations from the "locations" key and can pass it between Android
 * components as a Parcelable, writing and reading it as a typed list of DhLocation.
 */
package com.ixlato.lib.patientlist.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.patientlist.model.DhLocation;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DhLocationResponse extends DhBaseApi2Response implements Parcelable {

    @Expose
    @SerializedName("locations")
    private List<DhLocation> locations;

    /**
     * Reads back exactly what writeToParcel writes, a typed list rebuilt with DhLocation.CREATOR;
     * only the locations take part in the parcel round trip, so the two methods must change
     * together.
     */
    protected DhLocationResponse(Parcel in) {
        locations = in.createTypedArrayList(DhLocation.CREATOR);
    }

    public List<DhLocation> getLocations() {
        return locations;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(locations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DhLocationResponse> CREATOR = new Creator<DhLocationResponse>() {
        @Override
        public DhLocationResponse createFromParcel(Parcel in) {
            return new DhLocationResponse(in);
        }

        @Override
        public DhLocationResponse[] newArray(int size) {
            return new DhLocationResponse[size];
        }
    };

}
