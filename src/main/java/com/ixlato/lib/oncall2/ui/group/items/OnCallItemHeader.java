/*
 * Marks a section header in the on-call list, identified only by an int type from the Type set.
 * The is* checks compare that type, and equality and hashCode use it alone. The Parcelable code
 * round-trips it as one int. getName returns null, so the header carries no text of its own.
 */
package com.ixlato.lib.oncall2.ui.group.items;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import com.ixlato.lib.oncall2.models.OnCallItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OnCallItemHeader implements OnCallItem {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Type.DESCRIPTION, Type.MANAGER, Type.GROUP})
    public @interface Type {
        int DESCRIPTION = 0;
        int MANAGER = 1;
        int GROUP = 2;
    }

    /**
     * Defaults to 0, which is DESCRIPTION, when the no-argument constructor is used.
     */
    private int type;

    public OnCallItemHeader() {
    }

    public OnCallItemHeader(@Type int type) {
        this.type = type;
    }

    public boolean isDescription() {
        return type == Type.DESCRIPTION;
    }

    public boolean isManager() {
        return type == Type.MANAGER;
    }

    public boolean isGroup() {
        return type == Type.GROUP;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        OnCallItemHeader that = (OnCallItemHeader) o;

        return type == that.type;
    }

    @Override
    public int hashCode() {
        // The type itself is the hash; for example every MANAGER header hashes to 1 and equals
        // every other MANAGER header.
        return type;
    }

    @Override
    public String toString() {
        return "OnCallItemHeader{" +
                "type=" + type +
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
        dest.writeInt(this.type);
    }

    protected OnCallItemHeader(Parcel in) {
        // Reads back whatever int was written. @Type has SOURCE retention, so nothing checks the
        // range at runtime, and a value outside the set makes all three is* checks return false.
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<OnCallItemHeader> CREATOR = new Parcelable.Creator<OnCallItemHeader>() {
        @Override
        public OnCallItemHeader createFromParcel(Parcel source) {
            return new OnCallItemHeader(source);
        }

        @Override
        public OnCallItemHeader[] newArray(int size) {
            return new OnCallItemHeader[size];
        }
    };
}
