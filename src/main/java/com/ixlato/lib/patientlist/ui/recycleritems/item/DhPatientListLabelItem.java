/*
 * Describes a read-only label row with a title, a subtitle value and disabled and italic flags.
 * DhPatientListLabelDetailNoEditView draws it and gets the item through setup(this) on bind. The
 * row has no tag, no hint, no listener and no launch intent, and only the subtitle can change
 * after construction. It compares by all four fields and is parceled in a fixed field order.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListLabelDetailNoEditView;

public class DhPatientListLabelItem implements Parcelable, IDhPatientListItemInterface {
    private String mTitle;
    private String mSubTitle;
    private boolean mDisabled;
    private boolean mItalic;


    /**
     * The value argument becomes the subtitle; the title and value are stored as given, nulls
     * included.
     */
    public DhPatientListLabelItem(String title, String value, boolean disabled, boolean italic) {
        mTitle = title;
        mSubTitle = value;
        mDisabled = disabled;
        mItalic = italic;
    }

    public DhPatientListLabelItem(String value, boolean disabled, boolean italic) {
        // Builds a label with an empty title.
        this("", value, disabled, italic);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getHint() {
        // Always empty, since this row takes no input.
        return "";
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    public boolean isItalic() {
        return mItalic;
    }

    @Override
    public String getTag() {
        // Always empty, so every label item reports the same tag.
        return "";
    }

    public void setSubTitle(String text) {
        // The subtitle takes part in equals and hashCode, so changing it on an item held in a
        // hash-based collection changes its hash.
        mSubTitle = text;
    }

    public static final Creator<DhPatientListLabelItem> CREATOR = new Creator<DhPatientListLabelItem>() {
        @Override
        public DhPatientListLabelItem createFromParcel(Parcel in) {
            return new DhPatientListLabelItem(in);
        }

        @Override
        public DhPatientListLabelItem[] newArray(int size) {
            return new DhPatientListLabelItem[size];
        }
    };

    // Abstract

    @Override
    public int getViewType() {
        // Selects the no-edit label-detail view type that bindViewViewHolder expects.
        return IDhPatientListItemInterface.LABELDETAILNOEDIT;
    }

    @Override
    public void setListener(Fragment fragment) {

    }

    @Override
    public void bindViewViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Assumes the holder's itemView is a DhPatientListLabelDetailNoEditView; any other view
        // throws ClassCastException.
        DhPatientListLabelDetailNoEditView view = (DhPatientListLabelDetailNoEditView) viewHolder.itemView;
        view.setup(this);
    }

    @Nullable
    @Override
    public Intent getLaunchIntent(Context context) {
        // Can't open this up
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is required, so an instance of any subclass never equals a plain label.
        if (o == null || DhPatientListLabelItem.class != o.getClass()) return false;

        DhPatientListLabelItem item = (DhPatientListLabelItem) o;

        if (mDisabled != item.mDisabled) return false;
        if (mItalic != item.mItalic) return false;
        // Title and subtitle are compared null-safely after the two flags.
        if (mTitle != null ? !mTitle.equals(item.mTitle) : item.mTitle != null) return false;
        return mSubTitle != null ? mSubTitle.equals(item.mSubTitle) : item.mSubTitle == null;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal labels hash alike.
        int result = mTitle != null ? mTitle.hashCode() : 0;
        result = 31 * result + (mSubTitle != null ? mSubTitle.hashCode() : 0);
        result = 31 * result + (mDisabled ? 1 : 0);
        result = 31 * result + (mItalic ? 1 : 0);
        return result;
    }

    // Parcel

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: title, subtitle, then the disabled
        // and italic bytes.
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
        dest.writeByte((byte) (mDisabled ? 1 : 0));
        dest.writeByte((byte) (mItalic ? 1 : 0));
    }

    protected DhPatientListLabelItem(Parcel in) {
        mTitle = in.readString();
        mSubTitle = in.readString();
        // Any nonzero byte reads back as true.
        mDisabled = in.readByte() != 0;
        mItalic = in.readByte() != 0;
    }

    // MARK: ViewHolder

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
