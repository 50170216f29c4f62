/*
 * Wraps a single description string as an on-call list item, with value equality on that string
 * and Parcelable support that writes and reads just the string.
 */
package com.ixlato.lib.oncall2.ui.group.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.oncall2.models.OnCallItem;

public class OnCallItemDescription implements OnCallItem {
    private String description;

    public OnCallItemDescription(String description) {
        this.description = description;
    }

    @Override
    public String getName() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        OnCallItemDescription that = (OnCallItemDescription) o;

        // Two items are equal when both descriptions are null or the strings are equal, and
        // hashCode uses 0 for null so equal items hash alike.
        return description != null ? description.equals(that.description) : that.description == null;
    }

    @Override
    public int hashCode() {
        return description != null ? description.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "OnCallItemDescription{" +
                "description='" + description + '\'' +
                '}';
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
        // The Parcel constructor reads this one string back, so the writes here and the reads
        // there must stay in the same order if a field is added.
        dest.writeString(this.description);
    }

    protected OnCallItemDescription(Parcel in) {
        this.description = in.readString();
    }

    public static final Parcelable.Creator<OnCallItemDescription> CREATOR = new Parcelable.Creator<OnCallItemDescription>() {
        @Override
        public OnCallItemDescription createFromParcel(Parcel source) {
            return new OnCallItemDescription(source);
        }

        @Override
        public OnCallItemDescription[] newArray(int size) {
            return new OnCallItemDescription[size];
        }
    };
}
