/*
 * Models a header entry in a directory item's field list. Moshi fills data from the JSON "data"
 * key, and the object moves between Android components as a Parcelable. It supplies no view
 * holder, view, icon or action and is never selectable, so callers get null from each of those.
 * Equality, hashing and the parcel layout extend the base field's, adding only data.
 */
package com.ixlato.physician.directory.models.fields;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlato.physician.directory.ui.itemdetail.holder.PcDirBaseFieldViewHolder;
import com.squareup.moshi.Json;

public class DirectoryFieldHeader extends BaseDirectoryField implements IDirectoryFieldHeader {

    public static final String TYPE = "header";

    @Json(name ="data")
    private DirectoryFieldHeaderData data;

    public DirectoryFieldHeader() {
    }

    /**
     * Builds a header in code rather than from JSON; the type is fixed to "header" so it matches
     * the tag FieldsDeserializer upper-cases to HEADER.
     */
    public DirectoryFieldHeader(String name, DirectoryFieldHeaderData data) {
        this.data = data;
        setType(TYPE);
        setName(name);
    }

    @Override
    public PcDirBaseFieldViewHolder getViewHolder(View itemView) {
        return null;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public Drawable getIcon(Context context) {
        return null;
    }

    @Override
    public Intent action(Context context) {
        return null;
    }

    @Override
    public IDirectoryFieldHeaderData getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DirectoryFieldHeader)) return false;
        // Base fields must match before data is compared, so two headers with equal data but
        // different base state are unequal.
        if (!super.equals(o)) return false;

        DirectoryFieldHeader that = (DirectoryFieldHeader) o;

        return data != null ? data.equals(that.data) : that.data == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and data last; the Parcel constructor reads in this same order, so
        // both must change together.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
    }

    protected DirectoryFieldHeader(Parcel in) {
        super(in);
        // The header data class's loader is passed so the parcelled data can be rebuilt as that
        // type.
        this.data = in.readParcelable(DirectoryFieldHeaderData.class.getClassLoader());
    }

    public static final Creator<DirectoryFieldHeader> CREATOR = new Creator<DirectoryFieldHeader>() {
        @Override
        public DirectoryFieldHeader createFromParcel(Parcel source) {
            return new DirectoryFieldHeader(source);
        }

        @Override
        public DirectoryFieldHeader[] newArray(int size) {
            return new DirectoryFieldHeader[size];
        }
    };
}
