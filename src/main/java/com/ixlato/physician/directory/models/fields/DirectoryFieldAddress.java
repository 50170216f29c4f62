/*
 * A selectable field holding a postal address. Its action opens a map search for the formatted
 * address. The address data object is written to parcels and compared in equals after the base
 * fields. Rows use the text layout with an address view holder.
 */
package com.ixlato.physician.directory.models.fields;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.physician.directory.R;
import com.ixlato.physician.directory.ui.itemdetail.holder.PcDirBaseFieldViewHolder;
import com.ixlato.physician.directory.ui.itemdetail.holder.ViewHolderFieldAddress;
import com.squareup.moshi.Json;

public class DirectoryFieldAddress extends BaseDirectoryField implements IDirectoryFieldAddress, Parcelable {

    public static final String TYPE = "address";

    /**
     * Mapped from the JSON "data" key. action calls getFormatted on it directly.
     */
    @Json(name = "data")
    private DirectoryFieldAddressData data;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DirectoryFieldAddress)) return false;
        if (!super.equals(o)) return false;

        DirectoryFieldAddress that = (DirectoryFieldAddress) o;

        // Equal only when the base fields match and the address data are equal or both null.
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public IDirectoryFieldAddressData getData() {
        return data;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public Drawable getIcon(Context base) {
        return ContextCompat.getDrawable(base, R.drawable.dh_ic_location);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.pc_dir_field_item_text, parent, false);
    }

    @Override
    public PcDirBaseFieldViewHolder getViewHolder(View view) {
        return new ViewHolderFieldAddress(view);
    }

    @Override
    public Intent action(Context base) {
        // An empty formatted string, for example when every address part is empty, gives no
        // action, and null is returned.
        String formatted = data.getFormatted();
        if (DhUtils.isEmpty(formatted)) {
            return null;
        }
        // Zero coordinates plus a query make the map app search by text. The address is encoded,
        // so reserved characters such as # or & stay part of the query.
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q=" + Uri.encode(formatted)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
    }

    public DirectoryFieldAddress() {
    }

    /**
     * A null name is stored as an empty string, and the type is fixed to "address".
     */
    public DirectoryFieldAddress(String name, DirectoryFieldAddressData data) {
        super();
        this.data = data;
        super.setType(TYPE);
        if (name == null) {
            super.setName("");
        } else {
            super.setName(name);
        }
    }

    protected DirectoryFieldAddress(Parcel in) {
        super(in);
        // The data is read after the base fields, matching the order used in writeToParcel.
        this.data = in.readParcelable(DirectoryFieldAddressData.class.getClassLoader());
    }

    /**
     * Rebuilds an address field through the Parcel constructor.
     */
    public static final Parcelable.Creator<DirectoryFieldAddress> CREATOR = new Parcelable.Creator<DirectoryFieldAddress>() {
        @Override
        public DirectoryFieldAddress createFromParcel(Parcel source) {
            return new DirectoryFieldAddress(source);
        }

        @Override
        public DirectoryFieldAddress[] newArray(int size) {
            return new DirectoryFieldAddress[size];
        }
    };
}
