/*
 * Response model that adds an optional "success" flag to the base response. The flag is a Boolean
 * so a missing key stays null, and isSuccess treats null as true. Equals, hashing and parceling
 * extend the base versions with this flag.
 */
package com.ixlato.lib.api2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public class DhSuccessApi2Response extends DhBaseApi2Response{

    public interface Keys{
        String SUCCESS = "success";
    }

    @SerializedName(Keys.SUCCESS)
    @Json(name = Keys.SUCCESS)
    @Expose
    private Boolean success;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhSuccessApi2Response)) return false;
        if (!super.equals(o)) return false;

        DhSuccessApi2Response that = (DhSuccessApi2Response) o;

        return success != null ? success.equals(that.success) : that.success == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (success != null ? success.hashCode() : 0);
        return result;
    }

    public boolean isSuccess() {
        // Only an explicit false gives false; null from a missing key and true both give true.
        return success == null ? true : success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "DhSuccessApi2Response{" +
                "success='" + success + '\'' +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written as a String after the base fields so that null, true and false all survive,
        // matching the read order in the Parcel constructor.
        dest.writeString(this.success == null ? null : this.success.toString());
    }

    public DhSuccessApi2Response() {
    }

    protected DhSuccessApi2Response(Parcel in) {
        super(in);
        String successStr = in.readString();
        // Boolean.parseBoolean returns true only for "true", ignoring case; any other non-null
        // text gives false.
        this.success = successStr == null ? null : Boolean.parseBoolean(successStr);
    }

    public static final Parcelable.Creator<DhSuccessApi2Response> CREATOR = new Parcelable.Creator<DhSuccessApi2Response>() {
        @Override
        public DhSuccessApi2Response createFromParcel(Parcel source) {
            return new DhSuccessApi2Response(source);
        }

        @Override
        public DhSuccessApi2Response[] newArray(int size) {
            return new DhSuccessApi2Response[size];
        }
    };
}
