/*
 * Models a file upload that Gson reads from JSON under the key names in Keys and that is passed
 * between Android components as a Parcelable. All nine fields are strings. writeToParcel and the
 * Parcel constructor move them in one fixed order, and equals and hashCode compare and mix all
 * nine. The three-argument constructor builds an upload from only a filename, a name and a type,
 * and leaves id, url and the other fields null.
 */
package com.ixlato.lib.oncall2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnCallUpload implements Parcelable {

    // region Private Members
    @Expose @SerializedName(Keys.ID)
    private String id;

    @Expose @SerializedName(Keys.FILENAME)
    private String filename;

    @Expose @SerializedName(Keys.THUMBNAIL_FILENAME)
    private String thumbnailFilename;

    @Expose @SerializedName(Keys.TYPE)
    private String type;

    @Expose @SerializedName(Keys.USER_ID)
    private String userId;

    @Expose @SerializedName(Keys.NOTES)
    private String notes;

    @Expose @SerializedName(Keys.ORIGINAL_FILENAME)
    private String originalFilname;

    @Expose @SerializedName(Keys.NAME)
    private String name;

    @Expose @SerializedName(Keys.URL)
    private String url;

    // endregion Private Members

    // region Equals, HashCode

    @Override
    public boolean equals(Object o) {
        if (this == o) {return true;}
        // Uses the class literal, so an instance of a subclass is never equal to an OnCallUpload.
        if (o == null || OnCallUpload.class != o.getClass()) {return false;}

        OnCallUpload upload = (OnCallUpload) o;

        // Each check counts two nulls as equal and returns false at the first field that differs.
        if (this.id != null ? !this.id.equals(upload.id) : upload.id != null) {return false;}
        if (this.filename != null ? !this.filename.equals(upload.filename) : upload.filename != null) {return false;}
        if (this.thumbnailFilename != null ? !this.thumbnailFilename.equals(upload.thumbnailFilename) : upload.thumbnailFilename != null) {return false;}
        if (this.type != null ? !this.type.equals(upload.type) : upload.type != null) {return false;}
        if (this.userId != null ? !this.userId.equals(upload.userId) : upload.userId != null) {return false;}
        if (this.notes != null ? !this.notes.equals(upload.notes) : upload.notes != null) {return false;}
        if (this.originalFilname != null ? !this.originalFilname.equals(upload.originalFilname) : upload.originalFilname != null) {return false;}
        if (this.name != null ? !this.name.equals(upload.name) : upload.name != null) {return false;}
        return !(this.url != null ? !this.url.equals(upload.url) : upload.url != null);

    }

    @Override
    public int hashCode() {
        // Mixes the same nine fields that equals compares, in the same order, using the multiplier
        // 31, so equal uploads hash equally. An upload whose fields are all null hashes to 0.
        int result = this.id != null ? this.id.hashCode() : 0;
        result = 31 * result + (this.filename != null ? this.filename.hashCode() : 0);
        result = 31 * result + (this.thumbnailFilename != null ? this.thumbnailFilename.hashCode() : 0);
        result = 31 * result + (this.type != null ? this.type.hashCode() : 0);
        result = 31 * result + (this.userId != null ? this.userId.hashCode() : 0);
        result = 31 * result + (this.notes != null ? this.notes.hashCode() : 0);
        result = 31 * result + (this.originalFilname != null ? this.originalFilname.hashCode() : 0);
        result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
        result = 31 * result + (this.url != null ? this.url.hashCode() : 0);
        return result;
    }

    // endregion Equals, HashCode

    // region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this same order: id, filename, thumbnailFilename,
        // type, userId, notes, originalFilname, name, url.
        dest.writeString(this.id);
        dest.writeString(this.filename);
        dest.writeString(this.thumbnailFilename);
        dest.writeString(this.type);
        dest.writeString(this.userId);
        dest.writeString(this.notes);
        dest.writeString(this.originalFilname);
        dest.writeString(this.name);
        dest.writeString(this.url);
    }

    /**
     * Each readString returns the next string in the parcel, so changing this order without
     * changing writeToParcel shifts every later value into the wrong field.
     */
    protected OnCallUpload(Parcel in) {

        this.id = in.readString();
        this.filename = in.readString();
        this.thumbnailFilename = in.readString();
        this.type = in.readString();
        this.userId = in.readString();
        this.notes = in.readString();
        this.originalFilname = in.readString();
        this.name = in.readString();
        this.url = in.readString();
    }

    /**
     * Android uses this to rebuild single uploads and arrays of uploads from a Parcel.
     */
    public static final Creator<OnCallUpload> CREATOR = new Creator<OnCallUpload>() {
        @Override
        public OnCallUpload createFromParcel(Parcel source) {return new OnCallUpload(source);}
        @Override
        public OnCallUpload[] newArray(int size) {return new OnCallUpload[size];}
    };

    // endregion Parcelable

    // region Getters and Setters

    public String getFilename() {
        return filename;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getOriginalFilname() {
        return originalFilname;
    }

    public String getThumbnailFilename() {
        return thumbnailFilename;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    // endregion Getters and Setters

    public OnCallUpload(String filename, String name, String type) {
        // The fields not passed in, such as id, url, userId and notes, stay null.
        this.filename = filename;
        this.name = name;
        this.type = type;
    }

    /**
     * Compile-time string constants, so they can be used inside the SerializedName annotations on
     * the fields above.
     */
    public interface Keys {

        String ID = "id";

        String FILENAME = "filename";

        String THUMBNAIL_FILENAME = "thumbnail_filename";

        String TYPE = "type";

        String USER_ID = "user_id";

        String NOTES = "notes";

        String ORIGINAL_FILENAME = "original_filename";

        String NAME = "name";

        String URL ="url";

    }

}
