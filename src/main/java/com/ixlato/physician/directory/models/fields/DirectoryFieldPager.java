/*
 * Models a pager field: string data from the base class plus the id and name of its directory,
 * read by Moshi from the keys in Keys. It is selectable and shows the pager icon but offers no
 * action intent. It moves between components as a Parcelable whose layout extends the base one.
 */
package com.ixlato.physician.directory.models.fields;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import androidx.core.content.ContextCompat;

import com.ixlato.physician.directory.R;
import com.squareup.moshi.Json;

public class DirectoryFieldPager extends BaseDirectoryFieldString implements IDirectoryFieldPager {

    public static final String TYPE = "pager";

    @Json(name = Keys.DIRECTORY_ID)
    private String directoryId;

    @Json(name = Keys.DIRECTORY_NAME)
    private String directoryName;

    public DirectoryFieldPager() {
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.dh_ic_pager);
    }

    @Override
    public Intent action(Context context) {
        return null;
    }

    @Override
    public String getDirectoryId() {
        return directoryId;
    }

    @Override
    public String getDirectoryName() {
        return directoryName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class rather than instanceof and does not call super.equals. Only
        // directoryId and directoryName therefore decide equality, so two pagers that differ only
        // in base fields compare equal.
        if (o == null || DirectoryFieldPager.class != o.getClass()) return false;

        DirectoryFieldPager that = (DirectoryFieldPager) o;

        if (directoryId != null ? !directoryId.equals(that.directoryId) : that.directoryId != null)
            return false;
        return directoryName != null ? directoryName.equals(that.directoryName) : that.directoryName == null;


    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so objects that are equal there also share a hash
        // code.
        int result = directoryId != null ? directoryId.hashCode() : 0;
        result = 31 * result + (directoryName != null ? directoryName.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order is base fields, directoryId, directoryName; the Parcel constructor reads them back
        // the same way.
        dest.writeString(this.directoryId);
        dest.writeString(this.directoryName);
    }

    protected DirectoryFieldPager(Parcel in) {
        super(in);
        this.directoryId = in.readString();
        this.directoryName = in.readString();
    }

    public static final Creator<DirectoryFieldPager> CREATOR = new Creator<DirectoryFieldPager>() {
        @Override
        public DirectoryFieldPager createFromParcel(Parcel source) {
            return new DirectoryFieldPager(source);
        }

        @Override
        public DirectoryFieldPager[] newArray(int size) {
            return new DirectoryFieldPager[size];
        }
    };

    /**
     * Extends BaseKeys, so the shared name, data and type keys are reachable alongside the two
     * directory keys.
     */
    public interface Keys extends BaseKeys {

        String DIRECTORY_ID = "directory_id";
        String DIRECTORY_NAME = "directory_name";

    }
}
