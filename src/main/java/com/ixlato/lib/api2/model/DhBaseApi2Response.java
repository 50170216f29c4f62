/*
 * Base model for API responses: the message and pagination come from JSON, while the HTTP status
 * code and headers are set separately through setters. Equality, hashing and parceling cover only
 * message and pagination. As a result, the code and headers neither affect equals nor survive a
 * Parcel round trip.
 */
package com.ixlato.lib.api2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import okhttp3.Headers;

public class DhBaseApi2Response implements Parcelable {

    public interface BaseApiKeys {
        String MESSAGE = "message";
        String PAGINATION = "pagination";
    }


    @SerializedName(BaseApiKeys.MESSAGE)
    @Json(name = BaseApiKeys.MESSAGE)
    @Expose
    private String message;

    @SerializedName(BaseApiKeys.PAGINATION)
    @Json(name = BaseApiKeys.PAGINATION)
    @Expose
    private DhApi2Pagination pagination;

    private int dhApiCode;
    private Headers dhApiHeaders;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof DhBaseApi2Response)) return false;

        DhBaseApi2Response response = (DhBaseApi2Response) o;

        if (message != null ? !message.equals(response.message) : response.message != null)
            return false;

        return pagination != null ? pagination.equals(response.pagination) : response.pagination == null;

    }

    public int getApiCode() {
        return dhApiCode;
    }

    public Headers getApiHeaders() {
        return dhApiHeaders;
    }

    /**
     * Returns "" whenever DhUtils.isEmpty reports the stored message as empty.
     */
    public String getMessage() {
        return DhUtils.isEmpty(message) ? "" : message;
    }

    public DhApi2Pagination getPagination() {
        return pagination;
    }

    @Override
    public int hashCode() {
        int result = message != null ? message.hashCode() : 0;
        result = 31 * result + (pagination != null ? pagination.hashCode() : 0);
        return result;
    }

    public void setApiCode(int dhApiCode) {
        this.dhApiCode = dhApiCode;
    }

    public void setApiHeaders(Headers dhApiHeaders) {
        this.dhApiHeaders = dhApiHeaders;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPagination(DhApi2Pagination pagination) {
        this.pagination = pagination;
    }

    @Override
    public String toString() {
        // Unlike equals, the text also shows the status code and headers.
        return "DhBaseApi2Response{" +
                "message='" + message + '\'' +
                ", pagination=" + pagination +
                ", dhApiCode=" + dhApiCode +
                ", dhApiHeaders=" + dhApiHeaders +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        // Written in the same order the Parcel constructor reads; the status code and headers are
        // not written.
        dest.writeParcelable(this.pagination, flags);
    }

    public DhBaseApi2Response() {
    }

    protected DhBaseApi2Response(Parcel in) {
        this.message = in.readString();
        // The pagination's class loader is passed so the nested Parcelable class can be found when
        // it is read back.
        this.pagination = in.readParcelable(DhApi2Pagination.class.getClassLoader());
    }

    public static final Parcelable.Creator<DhBaseApi2Response> CREATOR = new Parcelable.Creator<DhBaseApi2Response>() {
        @Override
        public DhBaseApi2Response createFromParcel(Parcel source) {
            return new DhBaseApi2Response(source);
        }

        @Override
        public DhBaseApi2Response[] newArray(int size) {
            return new DhBaseApi2Response[size];
        }
    };
}
