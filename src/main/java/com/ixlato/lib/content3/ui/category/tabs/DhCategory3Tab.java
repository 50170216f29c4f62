/*
 * Carries one tab's id and display name. It can be read from JSON through the Gson annotations and
 * passed between screens as a Parcelable. Equality and hashing use both fields and accept nulls in
 * either.
 */
package com.ixlato.lib.content3.ui.category.tabs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DhCategory3Tab implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Takes the name first and the id second, the reverse of the field order.
     */
    public DhCategory3Tab(String name, String id) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof DhCategory3Tab)) {
            return false;
        }

        DhCategory3Tab that = (DhCategory3Tab) o;

        // Two tabs are equal only when their ids and their names both match, with two nulls
        // counting as a match.
        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        return name != null ? name.equals(that.name) : that.name == null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // A null field counts as 0, so a tab with both fields null hashes to 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DhContentTab{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    // parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, id then name, must match the read order in the Parcel constructor, or
        // the two values come back swapped.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    /**
     * Leaves both fields null, so Gson can create the object and fill the annotated fields from
     * JSON.
     */
    public DhCategory3Tab() {
    }

    protected DhCategory3Tab(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<DhCategory3Tab> CREATOR =
        new Parcelable.Creator<DhCategory3Tab>() {
            public DhCategory3Tab createFromParcel(Parcel source) {
                return new DhCategory3Tab(source);
            }

            public DhCategory3Tab[] newArray(int size) {
                return new DhCategory3Tab[size];
            }
        };
}
