/*
 * Holds one media reference, made of an id, a url, a type and a thumbnail url, all as plain
 * strings. Gson fills it from JSON through the annotated fields, using the names in Keys. It is
 * passed between Android components as a Parcelable, and DhContentItem3Impl writes and reads it as
 * a typed list. equals and hashCode cover the same four fields with null-safe checks. The parcel
 * write order id, url, type, thumbnail must match the read order in the Parcel constructor.
 */
package com.ixlato.lib.content3.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.content3.models.DhContentMedia3;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class DhContentMedia3Impl implements DhContentMedia3 {

    @Expose
    @SerializedName(Keys.ID)
    private String id;

    @Expose
    @SerializedName(Keys.URL)
    private String url;

    @Expose
    @SerializedName(Keys.TYPE)
    private String type;

    /**
     * Filled from the JSON key "thumbnail_url" (Keys.THUMBNAIL), not from a key named "thumbnail".
     */
    @Expose
    @SerializedName(Keys.THUMBNAIL)
    private String thumbnail;

    /**
     * No-argument constructor that leaves every field null until they are assigned.
     */
    public DhContentMedia3Impl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhContentMedia3Impl)) return false;

        DhContentMedia3Impl that = (DhContentMedia3Impl) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        // Two media are equal only when all four strings match, with null matching only null.
        return thumbnail != null ? thumbnail.equals(that.thumbnail) : that.thumbnail == null;

    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getThumbnailUrl() {
        return this.thumbnail;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public int hashCode() {
        // Combines the four field hashes with the 31 multiplier in the same order equals compares
        // them; a null field counts as 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DhContentMedia3Impl{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.url);
        dest.writeString(this.type);
        // The fourth string written; the constructor below must read it fourth, or the values
        // would land in the wrong fields.
        dest.writeString(this.thumbnail);
    }

    /**
     * Used by CREATOR, and reads the four strings in exactly the order writeToParcel wrote them.
     */
    protected DhContentMedia3Impl(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.type = in.readString();
        this.thumbnail = in.readString();
    }

    public static final Parcelable.Creator<DhContentMedia3Impl> CREATOR = new Parcelable.Creator<DhContentMedia3Impl>() {
        @Override
        public DhContentMedia3Impl createFromParcel(Parcel source) {
            return new DhContentMedia3Impl(source);
        }

        @Override
        public DhContentMedia3Impl[] newArray(int size) {
            return new DhContentMedia3Impl[size];
        }
    };

    public interface Keys {
        String ID = "id";
        String URL = "url";
        String TYPE = "type";
        /**
         * The JSON name differs from the field and getter name, so renaming this constant changes
         * which key Gson reads.
         */
        String THUMBNAIL = "thumbnail_url";
    }
}
