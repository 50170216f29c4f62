/*
 * A detail field whose payload is a single string, inflated as a text row. Equality, hashing and
 * parceling add the string after the base field's state. Subclasses supply the type, icon and
 * action.
 */
package com.ixlato.physician.directory.models.fields;

import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlato.physician.directory.R;
import com.ixlato.physician.directory.ui.itemdetail.holder.PcDirBaseFieldViewHolder;
import com.ixlato.physician.directory.ui.itemdetail.holder.ViewHolderFieldString;
import com.squareup.moshi.Json;

public abstract class BaseDirectoryFieldString extends BaseDirectoryField implements IDirectoryFieldString {

    /**
     * Set from the JSON "data" key or from setData, and may be null.
     */
    @Json(name = "data")
    private String data;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseDirectoryFieldString)) return false;
        if (!super.equals(o)) return false;

        BaseDirectoryFieldString string = (BaseDirectoryFieldString) o;

        // The base fields must match, and the strings must be equal or both null.
        return data != null ? data.equals(string.data) : string.data == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.pc_dir_field_item_text, parent, false);
    }

    @Override
    public PcDirBaseFieldViewHolder getViewHolder(View view) {
        return new ViewHolderFieldString(view);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields. The Parcel constructor reads it back in this position.
        dest.writeString(this.data);
    }

    public BaseDirectoryFieldString() {
    }

    protected BaseDirectoryFieldString(Parcel in) {
        super(in);
        this.data = in.readString();
    }

    public void setData(String data) {
        this.data = data;
    }

}
