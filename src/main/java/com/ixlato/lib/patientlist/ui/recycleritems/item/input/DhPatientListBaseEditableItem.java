/*
 * Holds the shared state of an editable row in the patient list: a tag, a title, a hint format and
 * the editable and required flags. Subclasses add their own value and report through hasInput
 * whether one was entered, and isRequiredAndMissing combines that with the required flag. Equality
 * and hashing use only the tag and the runtime class. Parceling writes the five base fields, and
 * each subclass parcel constructor reads them back first.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item.input;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.R;

public abstract class DhPatientListBaseEditableItem implements Parcelable {
    private String mHint;
    private String mTitle;
    private String mTag;
    private boolean mEditable;
    private boolean mRequired;

    public DhPatientListBaseEditableItem(String tag, String title, String hint, boolean editable, boolean required) {
        mTag = tag;
        mHint = hint;
        mTitle = title;
        mEditable = editable;
        mRequired = required;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public String getHint(){
        // mHint is used as a format pattern with the title as its argument, so hint "Enter %s"
        // with title "Name" gives "Enter Name".
        return String.format(mHint, mTitle);
    }
    /**
     * Picks the label that names this item. The tag "location_id" always maps to a localized
     * string resource; otherwise the title is used, with a fall back to the tag when
     * DhUtils.isEmpty reports the title empty.
     */
    public String getIdentifierString(Context context){
        if(DhUtils.equals(mTag, "location_id")){
            return context.getString(R.string.dh_pl_location);
        }
        if(DhUtils.isEmpty(mTitle)) {
            return mTag;
        }
        return mTitle;
    }
    public String getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }
    public boolean isEditable() {
        return mEditable;
    }
    public boolean isRequired() {
        return mRequired;
    }
    public boolean isRequiredAndMissing(){
        // True only when the flag is set and the subclass reports no value, so an optional item
        // never counts as missing.
        return isRequired() && !hasInput();
    }
    public void setEditable(boolean mEditable) {
        this.mEditable = mEditable;
    }
    public void setHint(String mHint) {
        this.mHint = mHint;
    }
    public void setRequired(boolean mRequired) {
        this.mRequired = mRequired;
    }
    public void setTag(String mTag) {
        this.mTag = mTag;
    }
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
    public abstract boolean hasInput();

    public DhPatientListBaseEditableItem(String tag, String hint, boolean editable, boolean required) {
        // The title becomes the empty string, which getHint then formats into the hint and
        // getIdentifierString tests with DhUtils.isEmpty.
        this(tag, "", hint, editable, required);
    }

    /**
     * Leaves the strings null and both flags false until the setters run.
     */
    public DhPatientListBaseEditableItem() {
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when they share the runtime class and the tag, and two null tags
        // also match; hint, title and flags are ignored here.
        if(this == obj) return true;
        if(obj == null || getClass() != obj.getClass()) return false;

        DhPatientListBaseEditableItem that = (DhPatientListBaseEditableItem) obj;
        boolean result;
        if(mTag != null){
            result = mTag.equals(that.mTag);
        } else {
            result = that.mTag == null;
        }
        return result;
    }
    @Override
    public int hashCode() {
        int result;
        // Uses only the tag, so it stays consistent with equals.
        result = (mTag != null ? mTag.hashCode() : 0);
        return result;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order here must match the parcel constructor, and subclasses append their own
        // fields after calling this.
        parcel.writeString(mTag);
        parcel.writeString(mHint);
        parcel.writeString(mTitle);
        // Each boolean goes out as one byte and is read back as true when non-zero.
        parcel.writeByte((byte) (mEditable ? 1 : 0));
        parcel.writeByte((byte) (mRequired ? 1 : 0));
    }
    protected DhPatientListBaseEditableItem(Parcel parcel) {
        mTag = parcel.readString();
        mHint = parcel.readString();
        mTitle = parcel.readString();
        mEditable = parcel.readByte() != 0;
        mRequired = parcel.readByte() != 0;
    }
}
