/*
 * A placeholder grid entry that stands for the add tile rather than a real media item. Every
 * getter returns null or false, and no state is carried through a parcel, so any two instances
 * compare equal and share hash code 0. The adapter and fragment spot it with instanceof to choose
 * its layout and its click behaviour.
 */
package com.ixlato.lib.medialibrary.views.grid;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;

public class AddButtonItem implements IDhMediaLibItem {

    private String holder;

    public AddButtonItem() {

    }

    /**
     * Any AddButtonItem equals any other, so list lookups such as contains or indexOf match the
     * tile whichever instance was created.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o instanceof AddButtonItem) {
            return true;
        }

        return false;
    }

    @Override
    public String getFilePath() {

        return null;
    }

    @Override
    public String getLocalImage() {

        return null;
    }

    @Override
    public String getNotes() {

        return null;
    }

    @Override
    public String getOriginalFilename() {

        return null;
    }

    @Override
    public String getRemoteId() {

        return null;
    }

    @Override
    public String getThumbnailFilePath() {

        return null;
    }

    @Override
    public String getThumbnailUrl() {

        return null;
    }

    @Override
    public String getType() {

        return null;
    }

    @Override
    public String getUrl() {

        return null;
    }

    /**
     * Constant 0 keeps hashCode consistent with equals, since all instances are equal.
     */
    @Override
    public int hashCode() {

        return 0;
    }

    @Override
    public boolean isCompressed() {

        return false;
    }

    @Override
    public boolean isImage() {

        return false;
    }

    @Override
    public boolean isPdf() {

        return false;
    }

    @Override
    public boolean isVideo() {

        return false;
    }




    /**
     * Reads nothing because writeToParcel writes nothing; the two must stay in step if fields are
     * ever added.
     */
    protected AddButtonItem(Parcel in) {

    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<AddButtonItem> CREATOR = new Parcelable.Creator<AddButtonItem>() {

        @Override
        public AddButtonItem createFromParcel(Parcel in) {

            return new AddButtonItem(in);
        }

        @Override
        public AddButtonItem[] newArray(int size) {

            return new AddButtonItem[size];
        }
    };
}
