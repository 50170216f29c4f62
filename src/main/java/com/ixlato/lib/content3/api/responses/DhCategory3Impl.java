/*
 * Holds the fields of one category entry as Gson fills them from JSON keys, and carries them
 * across a Parcel. Instances come from Gson or from CREATOR. The getters return the stored strings
 * unchanged, and any of them is null when its key is absent from the JSON.
 */
package com.ixlato.lib.content3.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlato.lib.content3.models.DhCategory3;

/**
 * One entry of a category list (a content item or a topic), as Gson reads it.
 */
public final class DhCategory3Impl implements DhCategory3 {

    @Expose @SerializedName("id") private String id;
    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("description") private String description;
    @Expose @SerializedName("thumbnail") private String thumbnail;
    @Expose @SerializedName("date") private String date;
    @Expose @SerializedName("type") private String type;
    @Expose @SerializedName("external_url") private String externalUrl;

    @Override public String getId() { return id; }
    @Override public String getName() { return name; }
    @Override public String getDescription() { return description; }
    @Override public String getThumbnail() { return thumbnail; }
    @Override public String getDate() { return date; }
    @Override public String getType() { return type; }
    @Override public String getExternalUrl() { return externalUrl; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in a fixed order that the Parcel constructor reads back in the
        // same order. A new field must go at the same position in both.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(thumbnail);
        dest.writeString(date);
        dest.writeString(type);
        dest.writeString(externalUrl);
    }

    /**
     * Package-private, so outside this package instances come from Gson or from CREATOR.
     */
    DhCategory3Impl(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        thumbnail = in.readString();
        date = in.readString();
        type = in.readString();
        externalUrl = in.readString();
    }

    /**
     * DhCategory3TopImpl passes this to createTypedArrayList to rebuild each entry of a category's
     * item list.
     */
    public static final Parcelable.Creator<DhCategory3Impl> CREATOR = new Parcelable.Creator<DhCategory3Impl>() {
        @Override public DhCategory3Impl createFromParcel(Parcel source) { return new DhCategory3Impl(source); }
        @Override public DhCategory3Impl[] newArray(int size) { return new DhCategory3Impl[size]; }
    };
}
