/*
 * Models a phone field: the base string data plus a separate phone number and extension, read by
 * Moshi from the "phone" and "extension" keys. It is selectable and shows the phone icon. Its
 * action hands all three values to DhUtils.actionCall to build the call intent. Equality, hashing
 * and the Parcelable layout extend the base field's with the two phone values.
 */
package com.ixlato.physician.directory.models.fields;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.physician.directory.R;
import com.squareup.moshi.Json;

public class DirectoryFieldPhone extends BaseDirectoryFieldString implements Parcelable {

    public static final String TYPE = "phone";

    @Json(name = "phone")
    private String phone;

    @Json(name = "extension")
    private String extension;

    public DirectoryFieldPhone() {
    }

    /**
     * Argument order is data, phone, extension, name; all four are strings, so a swapped call
     * still compiles and callers must keep to this order. The type is fixed to "phone" to match
     * FieldsDeserializer's tag.
     */
    public DirectoryFieldPhone(String data, String phone, String extension, String name) {
        setName(name);
        this.phone = phone;
        this.extension = extension;
        setType(TYPE);
        setData(data);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String value) {
        this.extension = value;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.dh_ic_phone);
    }

    @Override
    public Intent action(Context context) {
        // Passes the display data together with the raw phone and extension; how they combine into
        // the intent is left to DhUtils.actionCall.
        return DhUtils.actionCall(getData(), phone, extension);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DirectoryFieldPhone)) return false;
        // Base fields must match before phone and extension are compared, with nulls on both sides
        // counting as equal.
        if (!super.equals(o)) return false;

        DirectoryFieldPhone that = (DirectoryFieldPhone) o;

        if (phone != null ? !phone.equals(that.phone) : that.phone != null) return false;
        return extension != null ? extension.equals(that.extension) : that.extension == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (extension != null ? extension.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes base fields, then phone, then extension, mirroring the read order in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.phone);
        dest.writeString(this.extension);
    }

    protected DirectoryFieldPhone(Parcel in) {
        super(in);
        this.phone = in.readString();
        this.extension = in.readString();
    }

    public static final Creator<DirectoryFieldPhone> CREATOR = new Creator<DirectoryFieldPhone>() {
        @Override
        public DirectoryFieldPhone createFromParcel(Parcel source) {
            return new DirectoryFieldPhone(source);
        }

        @Override
        public DirectoryFieldPhone[] newArray(int size) {
            return new DirectoryFieldPhone[size];
        }
    };
}
