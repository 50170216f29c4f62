/*
 * Describes a list row whose entered text is held as the subtitle and bound to a
 * DhPatientListEditTextView. The subtitle decides hasInput and is appended to the base parcel
 * layout. The row launches no activity and keeps no listener.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item.input;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.input.DhPatientListEditTextView;

/**
 * Equality and hashing are inherited, so two text rows with the same tag match whatever their
 * text.
 */
public class DhPatientListEditTextItem extends DhPatientListBaseEditableItem implements IDhPatientListItemInterface, Parcelable {
    private String mSubTitle;

    public DhPatientListEditTextItem(String tag, String title, String hint, String subTitle, boolean editable, boolean required) {
        super(tag, title, hint, editable, required);
        mSubTitle = subTitle;
    }

    public DhPatientListEditTextItem(String tag, String hint, String subTitle, boolean editable, boolean required) {
        // Leaves the title empty by going through the four-argument base constructor.
        super(tag, hint, editable, required);
        mSubTitle = subTitle;
    }

    @Override
    public void bindViewViewHolder(RecyclerView.ViewHolder viewHolder) {
        ((DhPatientListEditTextView)viewHolder.itemView).setup(this);
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    @Override
    public int getViewType() {
        return IDhPatientListItemInterface.LABELDETAILEDIT;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return null;
    }

    @Override
    public void setListener(Fragment fragment) {
    }
    @Override
    public boolean hasInput() {
        // Empty or missing text means no input for the required check.
        return !DhUtils.isEmpty(mSubTitle);
    }

    public void setSubTitle(String subTitle) {
        // Replaces the stored text, and hasInput follows the new value.
        mSubTitle = subTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // The parcel constructor reads this back last, after the base fields.
        parcel.writeString(mSubTitle);
    }

    protected DhPatientListEditTextItem(Parcel parcel) {
        super(parcel);
        mSubTitle = parcel.readString();
    }

    public static final Creator<DhPatientListEditTextItem> CREATOR = new Creator<DhPatientListEditTextItem>() {
        @Override
        public DhPatientListEditTextItem createFromParcel(Parcel source) {
            return new DhPatientListEditTextItem(source);
        }

        @Override
        public DhPatientListEditTextItem[] newArray(int size) {
            return new DhPatientListEditTextItem[size];
        }
    };
}
