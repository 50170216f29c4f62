/*
 * Holds a category's name, description, search settings and entry list as Gson parses them, and
 * writes them to and reads them from a Parcel. The entries are stored as DhCategory3Impl and
 * handed out as a DhCategory3 copy, so getItems both widens the type and keeps the stored list
 * apart from callers.
 */
package com.ixlato.lib.content3.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlato.lib.content3.models.DhCategory3;
import com.ixlato.lib.content3.models.DhCategory3Top;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A category with its entries, as Gson reads it.
 */
public final class DhCategory3TopImpl implements DhCategory3Top {

    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("items") private List<DhCategory3Impl> items;
    /**
     * A missing key leaves the default false, so such a category counts as not searchable.
     */
    @Expose @SerializedName("searchable") private boolean searchable;
    @Expose @SerializedName("search_id") private String searchId;
    @Expose @SerializedName("description") private String description;

    @Override public String getName() { return name; }
    @Override public boolean isSearchable() { return searchable; }
    @Override public String getSearchId() { return searchId; }
    @Override public String getDescription() { return description; }

    @Override
    public List<DhCategory3> getItems() {
        // Copying into a new ArrayList turns List<DhCategory3Impl> into List<DhCategory3>, which
        // Java generics do not allow as a plain cast; null becomes an empty list.
        return items == null ? Collections.<DhCategory3>emptyList() : new ArrayList<DhCategory3>(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // writeTypedList writes the length and then each entry through its own writeToParcel. A
        // null list is written as a marker that createTypedArrayList reads back as null, and
        // getItems then returns that as empty.
        dest.writeTypedList(items);
        // The boolean travels as one byte, 1 or 0, and the reader takes any non-zero byte as true.
        dest.writeByte((byte) (searchable ? 1 : 0));
        dest.writeString(searchId);
        dest.writeString(description);
    }

    DhCategory3TopImpl(Parcel in) {
        name = in.readString();
        items = in.createTypedArrayList(DhCategory3Impl.CREATOR);
        searchable = in.readByte() != 0;
        searchId = in.readString();
        description = in.readString();
    }

    public static final Parcelable.Creator<DhCategory3TopImpl> CREATOR = new Parcelable.Creator<DhCategory3TopImpl>() {
        @Override public DhCategory3TopImpl createFromParcel(Parcel source) { return new DhCategory3TopImpl(source); }
        @Override public DhCategory3TopImpl[] newArray(int size) { return new DhCategory3TopImpl[size]; }
    };
}
