/*
 * Holds a content record's name and its content items as Gson parses them. It sends both through a
 * Parcel in a fixed order: the name first, then the typed item list.
 */
package com.ixlato.lib.content3.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlato.lib.content3.models.DhContent3;
import com.ixlato.lib.content3.models.DhContentItem3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One content record: its name and its items (text with media), as Gson reads it.
 */
public final class DhContent3Impl implements DhContent3 {

    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("content_items") private List<DhContentItem3Impl> contentItems;

    @Override public String getName() { return name; }

    @Override
    public List<DhContentItem3> getContentItems() {
        // Null becomes an empty list. Otherwise callers get a fresh copy typed as the interface,
        // so they cannot change the stored items.
        return contentItems == null ? Collections.<DhContentItem3>emptyList() : new ArrayList<DhContentItem3>(contentItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(contentItems);
    }

    DhContent3Impl(Parcel in) {
        name = in.readString();
        // Reads back the list written by writeTypedList, building each item with
        // DhContentItem3Impl.CREATOR. A list written as null comes back null, and getContentItems
        // returns it as empty.
        contentItems = in.createTypedArrayList(DhContentItem3Impl.CREATOR);
    }

    public static final Parcelable.Creator<DhContent3Impl> CREATOR = new Parcelable.Creator<DhContent3Impl>() {
        @Override public DhContent3Impl createFromParcel(Parcel source) { return new DhContent3Impl(source); }
        @Override public DhContent3Impl[] newArray(int size) { return new DhContent3Impl[size]; }
    };
}
