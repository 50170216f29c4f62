/*
 * Holds the first name, last name and id behind a message field, read by Moshi from the keys in
 * Keys and carried as a Parcelable. getDisplayName joins the two names for display, while equals,
 * hashCode and the parcel layout each cover the same three fields.
 */
package com.ixlato.physician.directory.models.fields;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.squareup.moshi.Json;

public class DirectoryFieldMessageData implements IDirectoryFieldMessageData, Parcelable {

    @Json(name = Keys.FIRST_NAME)
    private String firstName;

    @Json(name = Keys.LAST_NAME)
    private String lastName;

    @Json(name = Keys.ID)
    private String id;

    public DirectoryFieldMessageData() {
    }

    /**
     * Builds the name from whichever parts DhUtils.isEmpty treats as non-empty: "Ann" and "Lee"
     * give "Ann Lee", an empty first name with "Lee" gives "Lee", and both empty leave the
     * starting empty string.
     */
    public String getDisplayName() {
        String displayName = "";
        if (!DhUtils.isEmpty(firstName)) {
            displayName = firstName;
        }
        if (!DhUtils.isEmpty(lastName)) {
            displayName = DhUtils.isEmpty(displayName) ? lastName : displayName + " " + lastName;
        }
        return displayName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DirectoryFieldMessageData)) return false;

        DirectoryFieldMessageData that = (DirectoryFieldMessageData) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (firstName != null ? !firstName.equals(that.firstName) : that.firstName != null)
            return false;
        return lastName != null ? lastName.equals(that.lastName) : that.lastName == null;

    }

    /**
     * Hashes the same three fields that equals compares, in the order id, first name, last name,
     * so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, first name, last name; the Parcel constructor below reads back in that
        // exact order.
        dest.writeString(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
    }

    protected DirectoryFieldMessageData(Parcel in) {
        this.id = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
    }

    public static final Creator<DirectoryFieldMessageData> CREATOR = new Creator<DirectoryFieldMessageData>() {
        @Override
        public DirectoryFieldMessageData createFromParcel(Parcel source) {
            return new DirectoryFieldMessageData(source);
        }

        @Override
        public DirectoryFieldMessageData[] newArray(int size) {
            return new DirectoryFieldMessageData[size];
        }
    };

    public interface Keys {
        String FIRST_NAME = "first_name";
        String LAST_NAME = "last_name";
        String ID = "id";
    }
}
