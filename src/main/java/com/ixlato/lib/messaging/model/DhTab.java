/*
 * Represents a tab described by a name and a type, read from JSON through Gson field mapping or
 * restored from a Parcel; equality, hashing and parceling all use exactly these two fields.
 */
package com.ixlato.lib.messaging.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DhTab implements Parcelable {

    // region Keys
    public interface Keys {
        String NAME = "name";
        String TYPE = "type";
    }
    // endregion

    @Expose
    @SerializedName(Keys.NAME)
    private String name;

    @Expose
    @SerializedName(Keys.TYPE)
    private String type;

    // region Constructors
    protected DhTab(Parcel in) {
        // The only declared constructor reads name then type, matching the order writeToParcel
        // writes them, so a change on one side must be mirrored on the other.
        this.name = in.readString();
        this.type = in.readString();
    }
    // endregion

    // region Public Methods
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DhTab.class != o.getClass()) return false;

        DhTab dhTab = (DhTab) o;

        // Two tabs are equal when both name and type match, with null equal only to null; hashCode
        // combines the same fields as 31 * hash(name) + hash(type), counting null as 0.
        if (name != null ? !name.equals(dhTab.name) : dhTab.name != null) return false;
        return type != null ? type.equals(dhTab.type) : dhTab.type == null;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
    // endregion

    // region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.type);
    }

    public static final Parcelable.Creator<DhTab> CREATOR = new Parcelable.Creator<DhTab>() {
        @Override
        public DhTab createFromParcel(Parcel source) {
            return new DhTab(source);
        }

        @Override
        public DhTab[] newArray(int size) {
            return new DhTab[size];
        }
    };
    // endregion
}
