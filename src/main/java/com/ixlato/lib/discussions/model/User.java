/*
 * An author record that Gson fills from the forums API. Its full name falls back to the joined
 * first and last names, and it is written to and read from a Parcel field by field.
 */
package com.ixlato.lib.discussions.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlato.lib.discussions.util.Utils;

/**
 * The author of a topic or reply, as the forums API sends it.
 */
public class User implements IUser {

    @SerializedName("id") @Expose private String id;
    @SerializedName("first_name") @Expose private String firstName;
    @SerializedName("last_name") @Expose private String lastName;
    @SerializedName("full_name") @Expose private String fullName;
    @SerializedName("image_url") @Expose private String imageUrl;

    @Override public String getId() { return id; }
    @Override public String getFirstName() { return firstName; }
    @Override public String getLastName() { return lastName; }
    @Override public String getImageUrl() { return imageUrl; }

    /**
     * The full name as sent, else the first and last names joined.
     */
    @Override
    public String getFullName() {
        if (!Utils.isEmpty(fullName)) {
            return fullName;
        }
        // A missing name part counts as empty, and trim removes the leftover space. With only a
        // first name set, the result is that first name alone; with both missing, it is an empty
        // string.
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the read order in the Parcel constructor. fullName is written
        // as it was sent, not as getFullName computes it.
        parcel.writeString(id);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(fullName);
        parcel.writeString(imageUrl);
    }

    /**
     * Protected, so a subclass can call it to read these fields from the parcel before its own.
     */
    protected User(Parcel in) {
        id = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        fullName = in.readString();
        imageUrl = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override public User createFromParcel(Parcel in) { return new User(in); }
        @Override public User[] newArray(int size) { return new User[size]; }
    };
}
