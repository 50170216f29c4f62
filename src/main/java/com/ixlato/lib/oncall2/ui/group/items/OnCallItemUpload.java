/*
 * Adapts an OnCallUpload to an on-call list item. getName and equality delegate to the wrapped
 * upload, getUpload exposes it, and the Parcelable code nests the upload inside the parcel.
 */
package com.ixlato.lib.oncall2.ui.group.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.oncall2.models.OnCallItem;
import com.ixlato.lib.oncall2.models.OnCallUpload;

public class OnCallItemUpload implements OnCallItem, Parcelable {
    private OnCallUpload mUpload;

    public OnCallItemUpload(OnCallUpload upload) {
        this.mUpload = upload;
    }

    @Override
    public String getName() {
        return mUpload.getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        OnCallItemUpload that = (OnCallItemUpload) obj;

        // Equality and hashCode both defer to OnCallUpload's own equals and hashCode, with null
        // uploads equal to each other and hashed as 0.
        return mUpload != null ? mUpload.equals(that.mUpload) : that.mUpload == null;
    }

    @Override
    public int hashCode() {
        return mUpload != null ? mUpload.hashCode() : 0;
    }

    public OnCallUpload getUpload() {
        return mUpload;
    }

    /*
    * Parcelable Implementation
    * */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mUpload, flags);
    }

    protected OnCallItemUpload(Parcel in) {
        // The upload's class loader is passed so the nested Parcelable can be found when
        // unparceling, and this read must match the writeParcelable call in writeToParcel.
        this.mUpload = in.readParcelable(OnCallUpload.class.getClassLoader());
    }

    public static final Parcelable.Creator<OnCallItemUpload> CREATOR = new Parcelable.Creator<OnCallItemUpload>() {
        @Override
        public OnCallItemUpload createFromParcel(Parcel source) {
            return new OnCallItemUpload(source);
        }

        @Override
        public OnCallItemUpload[] newArray(int size) {
            return new OnCallItemUpload[size];
        }
    };
}
