package com.ixlato.lib.patientlist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * A scanned face sheet of a patient or encounter: a stored image (url) or a local image file that
 * is still to be uploaded. The file's path is kept in the JSON too, so a form answer keeps it.
 */
public class DhFacesheet implements Parcelable {
    @Expose @SerializedName("id") private String id;
    @Expose @SerializedName("url") private String url;
    @Expose @SerializedName("image_file") private String imageFile;

    public DhFacesheet() {}

    protected DhFacesheet(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.imageFile = in.readString();
    }

    public static final Creator<DhFacesheet> CREATOR = new Creator<DhFacesheet>() {
        @Override public DhFacesheet createFromParcel(Parcel in) { return new DhFacesheet(in); }
        @Override public DhFacesheet[] newArray(int size) { return new DhFacesheet[size]; }
    };

    public String getId() { return id; }
    public String getUrl() { return url; }
    public File getImageFile() { return imageFile == null ? null : new File(imageFile); }
    public void setImageFile(File imageFile) { this.imageFile = imageFile == null ? null : imageFile.getPath(); }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(imageFile);
    }
}
