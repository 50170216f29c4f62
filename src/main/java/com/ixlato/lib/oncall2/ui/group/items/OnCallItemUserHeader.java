/*
 * Holds the active count for a users header row in the on-call list. The count is the only state:
 * equality, hashCode, toString and the parcel round trip all use it, while getName returns null.
 */
package com.ixlato.lib.oncall2.ui.group.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.oncall2.models.OnCallItem;

public class OnCallItemUserHeader implements OnCallItem {
    private int activeCount;

    public OnCallItemUserHeader(int activeCount) {
        this.activeCount = activeCount;
    }

    @Override
    public String getName() {
        return null;
    }

    public int getActiveCount() {
        return activeCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        OnCallItemUserHeader that = (OnCallItemUserHeader) obj;

        return activeCount == that.activeCount;
    }

    @Override
    public int hashCode() {
        // The count is the hash, so two headers built with 3 both hash to 3 and compare equal,
        // even as separate instances.
        return activeCount;
    }

    @Override
    public String toString() {
        return "OnCallItemUserHeader{" +
                "activeCount=" + activeCount +
                '}';
    }

    /*
    * Parcelable implementation
    * */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activeCount);
    }

    protected OnCallItemUserHeader(Parcel in) {
        // Reads the single int that writeToParcel wrote; the reads must follow the same order as
        // the writes.
        this.activeCount = in.readInt();
    }

    public static final Parcelable.Creator<OnCallItemUserHeader> CREATOR = new Parcelable.Creator<OnCallItemUserHeader>() {
        @Override
        public OnCallItemUserHeader createFromParcel(Parcel source) {
            return new OnCallItemUserHeader(source);
        }

        @Override
        public OnCallItemUserHeader[] newArray(int size) {
            return new OnCallItemUserHeader[size];
        }
    };
}
