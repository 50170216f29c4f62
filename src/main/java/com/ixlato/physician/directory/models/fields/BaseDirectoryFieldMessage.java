/*
 * A selectable detail field whose payload is message data rather than text. Equality, hashing and
 * parceling extend the base field's versions with the data. The icon depends on the PcDirSingleton
 * flag, so PcDirSingleton.init must have run before getIcon is called.
 */
package com.ixlato.physician.directory.models.fields;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.ixlato.physician.directory.PcDirSingleton;
import com.ixlato.physician.directory.R;
import com.ixlato.physician.directory.ui.itemdetail.holder.PcDirBaseFieldViewHolder;
import com.ixlato.physician.directory.ui.itemdetail.holder.ViewHolderFieldNoData;
import com.squareup.moshi.Json;

public abstract class BaseDirectoryFieldMessage extends BaseDirectoryField implements IDirectoryFieldMessage {

    public static final String TYPE = "message";

    /**
     * Mapped from the JSON "data" key, and may be null; equals and hashCode treat two null values
     * as equal.
     */
    @Json(name = "data")
    private DirectoryFieldMessageData data;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseDirectoryFieldMessage)) return false;
        if (!super.equals(o)) return false;

        BaseDirectoryFieldMessage that = (BaseDirectoryFieldMessage) o;

        // Two fields are equal only when the base fields match and the data objects are equal or
        // both null.
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the same 31 multiplier chain as the base hash, with null data adding 0, so it stays
        // consistent with equals.
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public IDirectoryFieldMessageData getData() {
        return data;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public Drawable getIcon(Context base) {
        // getInstance throws IllegalStateException if PcDirSingleton was never initialised.
        if (PcDirSingleton.getInstance().isDefaultSecureMsgIcon()) {
            return ContextCompat.getDrawable(base, R.drawable.dh_ic_secure_message);
        } else {
            return ContextCompat.getDrawable(base, R.drawable.dh_ic_secure_messaging_envelope);
        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // Uses the no-data layout because the payload is not shown as text.
        return inflater.inflate(R.layout.pc_dir_field_item_no_data, parent, false);
    }

    @Override
    public PcDirBaseFieldViewHolder getViewHolder(View view) {
        return new ViewHolderFieldNoData(view);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first and the data last. The Parcel constructor must read
        // them in this same order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
    }

    public BaseDirectoryFieldMessage() {
    }

    protected BaseDirectoryFieldMessage(Parcel in) {
        super(in);
        this.data = in.readParcelable(DirectoryFieldMessageData.class.getClassLoader());
    }

}
