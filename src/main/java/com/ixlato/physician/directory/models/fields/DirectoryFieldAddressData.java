/*
 * A Moshi-mapped postal address made of five optional strings: name, street, city, state and zip.
 * getFormatted joins the non-empty parts into display text, which DirectoryFieldAddress also uses
 * as the map query. The five strings are parceled in a fixed order, and equals and hashCode
 * compare all five, treating null as a value.
 */
package com.ixlato.physician.directory.models.fields;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.squareup.moshi.Json;

public class DirectoryFieldAddressData implements IDirectoryFieldAddressData, Parcelable {

    /**
     * Every key comes from the Keys interface, so the JSON names are kept in one place.
     */
    @Json(name = Keys.NAME)
    private String name;

    @Json(name = Keys.STREET)
    private String street;

    @Json(name = Keys.CITY)
    private String city;

    @Json(name = Keys.STATE)
    private String state;

    @Json(name = Keys.ZIP)
    private String zip;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DirectoryFieldAddressData)) return false;

        DirectoryFieldAddressData that = (DirectoryFieldAddressData) o;

        // The fields are compared in the same order they are hashed, and a null only equals
        // another null.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (street != null ? !street.equals(that.street) : that.street != null) return false;
        if (city != null ? !city.equals(that.city) : that.city != null) return false;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        return zip != null ? zip.equals(that.zip) : that.zip == null;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (street != null ? street.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (zip != null ? zip.hashCode() : 0);
        return result;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getFormatted() {
        // Name and street each end with a newline, city ends with a comma, and state and zip are
        // each preceded by a space. For example, "Clinic", "1 Main St", "Springfield", "IL" and
        // "62701" give "Clinic\n1 Main St\nSpringfield, IL 62701".
        String base = "";
        if (!DhUtils.isEmpty(name)) {
            base += name + "\n";
        }
        if (!DhUtils.isEmpty(street)) {
            base += street + "\n";
        }
        if (!DhUtils.isEmpty(city)) {
            base += city + ",";
        }
        // Without a city, state and zip give " IL 62701" with a leading space. If every part is
        // empty or null, the result is "".
        if (!DhUtils.isEmpty(state)) {
            base += " " + state;
        }
        if (!DhUtils.isEmpty(zip)) {
            base += " " + zip;
        }
        return base;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public String getStreet() {
        return street;
    }

    @Override
    public String getZip() {
        return zip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is name, street, city, state, zip, and the Parcel constructor must read them
        // in the same order.
        dest.writeString(this.name);
        dest.writeString(this.street);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zip);
    }

    public DirectoryFieldAddressData() {
    }

    /**
     * Values are stored as given, nulls included, and getFormatted skips the empty ones.
     */
    public DirectoryFieldAddressData(String name, String street, String city, String state, String zip) {
        this.name = name;
        this.street = street;
        this.city = city;
        this.state = state;
        this.zip = zip;
    }

    protected DirectoryFieldAddressData(Parcel in) {
        this.name = in.readString();
        this.street = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zip = in.readString();
    }

    public static final Parcelable.Creator<DirectoryFieldAddressData> CREATOR = new Parcelable.Creator<DirectoryFieldAddressData>() {
        @Override
        public DirectoryFieldAddressData createFromParcel(Parcel source) {
            return new DirectoryFieldAddressData(source);
        }

        @Override
        public DirectoryFieldAddressData[] newArray(int size) {
            return new DirectoryFieldAddressData[size];
        }
    };

    /**
     * The JSON key names for the five address parts.
     */
    public interface Keys {
        String NAME = "name";
        String STREET = "street";
        String CITY = "city";
        String STATE = "state";
        String ZIP = "zip";
    }

}
