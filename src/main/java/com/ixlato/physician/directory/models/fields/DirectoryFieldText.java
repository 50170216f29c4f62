/*
 * Models a plain, non-selectable text field that holds only the base string data and is shown
 * through a string view holder, with no icon or action. It is built by Moshi for the "text" type
 * or directly from its text, and it parcels through the base class alone.
 */
package com.ixlato.physician.directory.models.fields;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.ixlato.physician.directory.ui.itemdetail.holder.PcDirBaseFieldViewHolder;
import com.ixlato.physician.directory.ui.itemdetail.holder.ViewHolderFieldString;

public class DirectoryFieldText extends BaseDirectoryFieldString implements Parcelable {

    public static final String TYPE = "text";

    public DirectoryFieldText() {
    }

    /**
     * Sets the data and a type of "text"; no name is assigned.
     */
    public DirectoryFieldText(String data) {
        setData(data);
        setType(TYPE);
    }

    @Override
    public PcDirBaseFieldViewHolder getViewHolder(View itemView) {
        // Binds through the generic string view holder, passing false as its second argument.
        return new ViewHolderFieldString(itemView, false);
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There are no extra fields, so only the base class writes and the Parcel constructor only
        // reads through super.
        super.writeToParcel(dest, flags);
    }

    protected DirectoryFieldText(Parcel in) {
        super(in);
    }

    public static final Creator<DirectoryFieldText> CREATOR = new Creator<DirectoryFieldText>() {
        @Override
        public DirectoryFieldText createFromParcel(Parcel source) {
            return new DirectoryFieldText(source);
        }

        @Override
        public DirectoryFieldText[] newArray(int size) {
            return new DirectoryFieldText[size];
        }
    };
}
