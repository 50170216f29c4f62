/*
 * Holds one content entry, made of an id, a text and a list of media. Gson fills it from JSON
 * using the annotated fields and the names in the nested Keys. It travels between Android
 * components as a Parcelable. equals and hashCode compare the same three fields and treat null as
 * equal to null, so they stay consistent. The order of writes in writeToParcel must match the
 * order of reads in the private Parcel constructor.
 */
package com.ixlato.lib.content3.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.content3.models.DhContentItem3;
import com.ixlato.lib.content3.models.DhContentMedia3;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DhContentItem3Impl implements DhContentItem3 {

    @Expose
    @SerializedName(Keys.ID)
    private String id;

    @Expose
    @SerializedName(Keys.TEXT)
    private String text;

    @Expose
    @SerializedName(Keys.MEDIA)
    private List<DhContentMedia3Impl> media;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhContentItem3Impl)) return false;

        DhContentItem3Impl that = (DhContentItem3Impl) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        // List equality compares elements in order, so two items match only if their media entries
        // are equal pair by pair under DhContentMedia3Impl.equals.
        return media != null ? media.equals(that.media) : that.media == null;

    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public List<DhContentMedia3> getMediaItems() {
        // A null media field, for example when the JSON has no "media" key, gives an empty
        // immutable list. Otherwise a new ArrayList copy is returned, so callers that add or
        // remove entries leave this item unchanged.
        return this.media == null ? Collections.emptyList() : new ArrayList<DhContentMedia3>(this.media);
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination over the same fields equals checks, with each null
        // field contributing 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (media != null ? media.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DhContentItem3Impl{" +
                "id='" + id + '\'' +
                ", text='" + text + '\'' +
                ", media=" + media +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.text);
        // Written third, after the two strings, and read back in the same position by
        // createTypedArrayList.
        dest.writeTypedList(this.media);
    }

    /**
     * Leaves all fields null; getMediaItems copes with a null media list.
     */
    public DhContentItem3Impl() {
    }

    private DhContentItem3Impl(Parcel in) {
        this.id = in.readString();
        this.text = in.readString();
        this.media = in.createTypedArrayList(DhContentMedia3Impl.CREATOR);
    }

    public static final Parcelable.Creator<DhContentItem3Impl> CREATOR = new Parcelable.Creator<DhContentItem3Impl>() {
        @Override
        public DhContentItem3Impl createFromParcel(Parcel source) {
            return new DhContentItem3Impl(source);
        }

        @Override
        public DhContentItem3Impl[] newArray(int size) {
            return new DhContentItem3Impl[size];
        }
    };

    public interface Keys {
        String ID = "id";
        String TEXT = "text";
        String MEDIA = "media";
    }

}
