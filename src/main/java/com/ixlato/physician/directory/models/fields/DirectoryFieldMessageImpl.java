/*
 * A concrete message field that adds no state of its own. FieldsDeserializer builds it for the
 * "message" type, and everything it stores or parcels comes from BaseDirectoryFieldMessage.
 */
package com.ixlato.physician.directory.models.fields;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

public class DirectoryFieldMessageImpl extends BaseDirectoryFieldMessage {

    public DirectoryFieldMessageImpl() {
    }

    @Override
    public Intent action(Context context) {
        // Gives no intent for this field, so callers receive null here.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the base class writes, and the Parcel constructor only reads through super, which
        // keeps the two in step.
        super.writeToParcel(dest, flags);
    }

    protected DirectoryFieldMessageImpl(Parcel in) {
        super(in);
    }

    public static final Creator<DirectoryFieldMessageImpl> CREATOR = new Creator<DirectoryFieldMessageImpl>() {
        @Override
        public DirectoryFieldMessageImpl createFromParcel(Parcel source) {
            return new DirectoryFieldMessageImpl(source);
        }

        @Override
        public DirectoryFieldMessageImpl[] newArray(int size) {
            return new DirectoryFieldMessageImpl[size];
        }
    };
}
