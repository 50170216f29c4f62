/*
 * Models an on-call user that Gson reads from JSON and that is passed between Android components
 * as a Parcelable. A user may arrive with a full name, with first and last names, or with both.
 * The getters fill in whichever form is missing from the other and store the result in the fields.
 * Because of this, calling a getter can change later equals, hashCode and parcel output.
 * getFirstName and getLastName split the full name on spaces, and getName joins the first and last
 * names. The active flag can also be set from outside, as OnCallGroupResponse does for admins.
 */
package com.ixlato.lib.oncall2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnCallUser implements Parcelable, OnCallItem {

    @Expose
    @SerializedName(Keys.ACTIVE)
    private boolean active;

    @Expose
    @SerializedName(Keys.DIRECTORY_USER_ID)
    private String directoryUserId;

    @Expose
    @SerializedName(Keys.FIRST_NAME)
    private String firstName;

    @Expose
    @SerializedName(Keys.LAST_NAME)
    private String lastName;

    @Expose
    @SerializedName(Keys.NAME)
    private String name;

    @Expose
    @SerializedName(Keys.USER_ID)
    private String userId;

    // The first word of the name becomes the first name, the remaining words are appended to the last name.
    private void setFirstLastNameFromName() {
        // Null names become empty strings first, so the length check and the += below never see
        // null, and a user with no usable name ends up with "" rather than null.
        if (this.lastName == null) {
            this.lastName = "";
        }

        if (this.firstName == null) {
            this.firstName = "";
        }

        if (!DhUtils.isEmpty(this.name)) {
            // For example, "Mary Ann Lee" gives firstName "Mary" and lastName "Ann Lee". A leading
            // space, as in " Ann", gives a first piece of "", so firstName becomes "" and lastName
            // becomes "Ann".
            final String[] nameComponents = this.name.split(" ");
            for (int i = 0; i < nameComponents.length; i++) {
                final String nameComponent = nameComponents[i];
                if (i == 0) {
                    this.firstName = nameComponent;

                } else if (this.lastName.length() == 0) {
                    this.lastName = nameComponent;

                } else {
                    this.lastName += " " + nameComponent;
                }
            }
        }

    }

    // region Equals, HashCode, ToString

    @Override
    public boolean equals(Object o) {
        if (this == o) {return true;}
        if (o == null || OnCallUser.class != o.getClass()) {return false;}

        final OnCallUser onCallUser = (OnCallUser) o;

        // The three name fields can be filled in lazily by the getters, so two otherwise identical
        // users can differ here if a getter has been called on only one of them.
        if (this.active != onCallUser.active) {return false;}
        if (this.userId != null ? !this.userId.equals(onCallUser.userId) : onCallUser.userId != null) {return false;}
        if (this.directoryUserId != null ? !this.directoryUserId.equals(onCallUser.directoryUserId) : onCallUser.directoryUserId != null) {return false;}
        if (this.firstName != null ? !this.firstName.equals(onCallUser.firstName) : onCallUser.firstName != null) {return false;}
        if (this.lastName != null ? !this.lastName.equals(onCallUser.lastName) : onCallUser.lastName != null) {return false;}
        return !(this.name != null ? !this.name.equals(onCallUser.name) : onCallUser.name != null);
    }

    @Override
    public int hashCode() {
        // Mixes the same six fields that equals compares, using the multiplier 31, with active
        // added last as 1 or 0.
        int result = this.userId != null ? this.userId.hashCode() : 0;
        result = 31 * result + (this.directoryUserId != null ? this.directoryUserId.hashCode() : 0);
        result = 31 * result + (this.firstName != null ? this.firstName.hashCode() : 0);
        result = 31 * result + (this.lastName != null ? this.lastName.hashCode() : 0);
        result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
        result = 31 * result + (this.active ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // name and active are left out of this text.
        return "OnCallUser{" +
                "userId='" + this.userId + '\'' +
                ", directoryUserId='" + this.directoryUserId + '\'' +
                ", firstName='" + this.firstName + '\'' +
                ", lastName='" + this.lastName + '\'' +
                '}';
    }

    // endregion Equals, HashCode, ToString

    // region Constructors

    public OnCallUser() {
    }

    /**
     * First and last names stay null until getFirstName or getLastName derives them from name.
     */
    public OnCallUser(String userId, String directoryUserId, String name) {
        this.userId = userId;
        this.directoryUserId = directoryUserId;
        this.name = name;
    }

    /**
     * name stays null until getName joins the first and last names.
     */
    public OnCallUser(String userId, String directoryUserId, String firstName, String lastName) {
        this.userId = userId;
        this.directoryUserId = directoryUserId;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    // endregion Constructors

    // region Getters and Setters

    public String getDirectoryUserId() {
        return this.directoryUserId;
    }

    public String getFirstName() {
        // An empty first name, and not only a null one, triggers the split, and the split can also
        // rewrite lastName.
        if (DhUtils.isEmpty(this.firstName)) {
            this.setFirstLastNameFromName();
        }
        return this.firstName;
    }

    public String getLastName() {
        // Runs the same split as getFirstName, so this call can also set firstName.
        if (DhUtils.isEmpty(this.lastName)) {
            this.setFirstLastNameFromName();
        }
        return this.lastName;
    }

    @Override
    public String getName() {
        // Builds the name from whichever of the first and last names are non-empty. "Ann" and
        // "Lee" give "Ann Lee", only "Lee" gives "Lee", and neither gives "".
        if (DhUtils.isEmpty(this.name)) {
            if (!DhUtils.isEmpty(this.firstName)) {
                this.name = this.firstName;
            }

            if (!DhUtils.isEmpty(this.lastName)) {
                if (DhUtils.isEmpty(this.name)) {
                    this.name = this.lastName;
                } else {
                    this.name += " " + this.lastName;
                }
            }

            // Once the name has to be derived, the result is never null.
            this.name = this.name == null ? "" : this.name;
        }

        return this.name;
    }

    /**
     * @return The userId of the user.
     */
    public String getUserId() {
        return this.userId;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Overrides the active flag that came from JSON; OnCallGroupResponse.getAdmins sets it to true
     * for every admin.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    // endregion Getters and Setters

    // region Parcelable Implementation

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields as they are currently stored, so any names derived by earlier getter calls
     * go into the parcel. The Parcel constructor reads the same six values in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.directoryUserId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.name);
        // active goes last as one byte; the constructor reads any nonzero byte back as true.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
    }

    protected OnCallUser(Parcel in) {
        this.userId = in.readString();
        this.directoryUserId = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.name = in.readString();
        this.active = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild single users and arrays of users from a Parcel.
     */
    public static final Creator<OnCallUser> CREATOR = new Creator<OnCallUser>() {
        @Override
        public OnCallUser createFromParcel(Parcel source) {return new OnCallUser(source);}
        @Override
        public OnCallUser[] newArray(int size) {return new OnCallUser[size];}
    };

    // endregion Parcelable Implementation

    // region Keys

    public interface Keys {

        String ACTIVE = "active";

        String DIRECTORY_USER_ID = "directory_user_id";

        String FIRST_NAME = "first_name";

        String LAST_NAME = "last_name";

        String NAME = "name";

        String USER_ID = "user_id";

    }

    // endregion Keys

}
