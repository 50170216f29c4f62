/*
 * Holds a logged-in user's profile, two yes/no flags, two tokens and free-form extra JSON, and
 * moves them between Gson JSON, a Builder and an Android Parcel. Gson maps the profile fields
 * through the Keys names, while the two tokens have no key and are set through setters, the
 * Builder or the Parcel. The flags are stored as ints with 1 meaning true, and the boolean getters
 * and setters convert both ways. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, ending with the extra data as JSON text.
 */
package com.ixlato.lib.login.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DhLoginUser implements IDhLoginUser {

    private static final int FALSE = 0;

    /**
     * Only this exact value counts as true, so a stored 2 or -1 from JSON reads as false in
     * isAcceptedTerms and isMustChangePassword.
     */
    private static final int TRUE = 1;

    /**
     * Android's Parcelable machinery looks up this static CREATOR to rebuild instances through the
     * Parcel constructor.
     */
    public static final Creator<DhLoginUser> CREATOR = new Creator<DhLoginUser>() {
        @Override public DhLoginUser createFromParcel(Parcel in) {
            return new DhLoginUser(in);
        }

        @Override public DhLoginUser[] newArray(int size) {
            return new DhLoginUser[size];
        }
    };

    @SerializedName(Keys.ACCEPTED_TERMS)
    @Expose
    private int acceptedTerms;

    @SerializedName(Keys.EMAIL)
    @Expose
    private String email;

    /**
     * Arbitrary JSON passed through untouched; it may be null when built or parsed without the
     * key, but after a Parcel round trip it comes back as an empty object.
     */
    @SerializedName(Keys.EXTRA_DATA)
    @Expose
    private JsonObject extraData;

    @SerializedName(Keys.FIRST_NAME)
    @Expose
    private String firstName;

    /**
     * Filled from the JSON "id" key.
     */
    @SerializedName(Keys.ID)
    @Expose
    private String remoteId;

    @SerializedName(Keys.LAST_NAME)
    @Expose
    private String lastName;

    @SerializedName(Keys.MUST_CHANGE_PASSWORD)
    @Expose
    private int mustChangePassword;

    @SerializedName(Keys.USERNAME)
    @Expose
    private String username;

    /**
     * The two tokens carry no Gson annotations, unlike the profile fields, and are set through
     * setAuthToken, setOAuthRefreshToken, the Builder or the Parcel.
     */
    private String authToken;

    private String oAuthRefreshToken;

    /**
     * Compares all ten fields, with null equal only to null; a user whose extraData was null no
     * longer equals its Parcel copy, because the copy holds an empty object.
     */
    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DhLoginUser)) {
            return false;
        }

        DhLoginUser user = (DhLoginUser) o;

        if (mustChangePassword != user.mustChangePassword) {
            return false;
        }
        if (acceptedTerms != user.acceptedTerms) {
            return false;
        }
        if (remoteId != null ? !remoteId.equals(user.remoteId) : user.remoteId != null) {
            return false;
        }
        if (firstName != null ? !firstName.equals(user.firstName) : user.firstName != null) {
            return false;
        }
        if (lastName != null ? !lastName.equals(user.lastName) : user.lastName != null) {
            return false;
        }
        if (email != null ? !email.equals(user.email) : user.email != null) {
            return false;
        }
        if (username != null ? !username.equals(user.username) : user.username != null) {
            return false;
        }
        if (authToken != null ? !authToken.equals(user.authToken) : user.authToken != null) {
            return false;
        }
        if (extraData != null ? !extraData.equals(user.extraData) : user.extraData != null) {
            return false;
        }
        return oAuthRefreshToken != null ? oAuthRefreshToken.equals(user.oAuthRefreshToken)
                : user.oAuthRefreshToken == null;
    }

    @Override public String getAuthToken() {
        return authToken;
    }

    @Override public String getEmail() {
        return email;
    }

    @Override public JsonObject getExtraData() {
        return extraData;
    }

    @Override public String getFirstName() {
        return firstName;
    }

    /**
     * Yields "Ann Lee" for both names, "Ann" when lastName is null, " Lee" with a leading space
     * when firstName is null, and "" when both are null.
     */
    @Override public String getFullName() {
        String name = firstName == null ? "" : firstName;
        if (lastName != null) {
            name += " " + lastName;
        }
        return name;
    }

    @Override public String getLastName() {
        return lastName;
    }

    @Override public String getOAuthRefreshToken() {
        return oAuthRefreshToken;
    }

    @Override public String getRemoteId() {
        return remoteId;
    }

    /**
     * Falls back to email when no username was set, so the result is null only when both are null.
     */
    @Override public String getUsername() {
        return username == null ? email : username;
    }

    /**
     * Uses the same ten fields as equals, so equal users hash equally; each step multiplies by 31
     * and adds the next field's hash, with 0 for null, and int overflow simply wraps.
     */
    @Override public int hashCode() {
        int result = remoteId != null ? remoteId.hashCode() : 0;
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + mustChangePassword;
        result = 31 * result + acceptedTerms;
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (authToken != null ? authToken.hashCode() : 0);
        result = 31 * result + (extraData != null ? extraData.hashCode() : 0);
        result = 31 * result + (oAuthRefreshToken != null ? oAuthRefreshToken.hashCode() : 0);
        return result;
    }

    @Override public boolean isAcceptedTerms() {
        return acceptedTerms == TRUE;
    }

    @Override public boolean isMustChangePassword() {
        return mustChangePassword == TRUE;
    }

    @Override public void setAcceptedTerms(boolean acceptedTerms) {
        this.acceptedTerms = acceptedTerms ? TRUE : FALSE;
    }

    @Override public void setAuthToken(String token) {
        authToken = token;
    }

    @Override public void setMustChangePassword(boolean mustChangePassword) {
        this.mustChangePassword = mustChangePassword ? TRUE : FALSE;
    }

    @Override public void setOAuthRefreshToken(String oAuthRefreshToken) {
        this.oAuthRefreshToken = oAuthRefreshToken;
    }

    /**
     * Prints the two flags as their raw ints rather than booleans, and extraData as JSON text.
     */
    @Override public String toString() {
        return "DhLoginUser{" +
                "remoteId='" + remoteId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", mustChangePassword=" + mustChangePassword +
                ", acceptedTerms=" + acceptedTerms +
                ", username='" + username + '\'' +
                ", authToken='" + authToken + '\'' +
                ", extraData=" + extraData +
                ", oAuthRefreshToken='" + oAuthRefreshToken + '\'' +
                '}';
    }

    /**
     * Collects values in its own fields and copies them in build(); each setter returns this for
     * chaining, and unset fields stay null or 0, which reads as false.
     */
    public static final class Builder {

        private int acceptedTerms;

        private String authToken;

        private String email;

        private JsonObject extraData;

        private String firstName;

        private String lastName;

        private int mustChangePassword;

        private String oAuthRefreshToken;

        private String remoteId;

        private String username;

        public Builder() {
            // no op
        }

        public Builder acceptedTerms(boolean acceptedTerms) {
            this.acceptedTerms = acceptedTerms ? TRUE : FALSE;
            return this;
        }

        public Builder authToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        /**
         * Each call creates a new user from the builder's current values, so one builder can
         * produce several users.
         */
        public DhLoginUser build() {
            return new DhLoginUser(this);
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder extraData(JsonObject extraData) {
            this.extraData = extraData;
            return this;
        }

        public Builder firstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder lastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder mustChangePassword(boolean mustChangePassword) {
            this.mustChangePassword = mustChangePassword ? TRUE : FALSE;
            return this;
        }

        /**
         * Sets the value that build() copies into the user's oAuthRefreshToken.
         */
        public Builder oAuthRefeshToken(String oAuthRefreshToken) {
            this.oAuthRefreshToken = oAuthRefreshToken;
            return this;
        }

        public Builder remoteId(String remoteId) {
            this.remoteId = remoteId;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }
    }

    /**
     * Reads strings and ints in the same order writeToParcel writes them; moving one read on
     * either side would shift every later value into the wrong field.
     */
    protected DhLoginUser(Parcel in) {
        remoteId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        mustChangePassword = in.readInt();
        acceptedTerms = in.readInt();
        username = in.readString();
        authToken = in.readString();
        oAuthRefreshToken = in.readString();

        // When DhUtils.isEmpty reports the string empty, "{}" is parsed instead, so an absent
        // value becomes an empty object; JSON text that is not an object makes getAsJsonObject
        // throw.
        String extraDataString = in.readString();
        if (DhUtils.isEmpty(extraDataString)) {
            extraDataString = new JsonObject().toString();
        }
        extraData = (new JsonParser()).parse(extraDataString).getAsJsonObject();
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.remoteId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeInt(this.mustChangePassword);
        dest.writeInt(this.acceptedTerms);
        dest.writeString(this.username);
        dest.writeString(this.authToken);
        dest.writeString(this.oAuthRefreshToken);

        // A null extraData is written as "{}", which the Parcel constructor reads back as an empty
        // object rather than null.
        JsonElement extraData = this.extraData == null ? new JsonObject() : this.extraData;
        dest.writeString(extraData.toString());
    }

    /**
     * Leaves every field null or 0; Gson uses a no-argument constructor when one exists.
     */
    public DhLoginUser() {
    }

    /**
     * Copies each builder field as is, so extraData is the same JsonObject reference the builder
     * holds.
     */
    private DhLoginUser(final Builder builder) {
        remoteId = builder.remoteId;
        firstName = builder.firstName;
        lastName = builder.lastName;
        email = builder.email;
        mustChangePassword = builder.mustChangePassword;
        acceptedTerms = builder.acceptedTerms;
        username = builder.username;
        authToken = builder.authToken;
        extraData = builder.extraData;
        oAuthRefreshToken = builder.oAuthRefreshToken;
    }

    public interface Keys {

        String ACCEPTED_TERMS = "accepted_terms";

        String EMAIL = "email";

        String EXTRA_DATA = "extra_data";

        String FIRST_NAME = "first_name";

        String ID = "id";

        String LAST_NAME = "last_name";

        String MUST_CHANGE_PASSWORD = "must_change_password";

        String USERNAME = "username";
    }
}
