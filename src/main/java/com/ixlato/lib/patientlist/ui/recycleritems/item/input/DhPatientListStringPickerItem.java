/*
 * Describes an editable picker row that offers a list of strings, chosen by index. The constructor
 * preselects from the given value, the view reads the list through getListString and reports picks
 * through setSelected, and the fragment given to setListener receives events as a
 * DhPickerListener. Index 0 is treated as no choice by hasInput and getSelection. It reports the
 * LOCATIONPICKER view type, so it is bound to the same picker view as the location item.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item.input;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListPickerInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.input.DhPatientListPickerView;

import java.util.List;

public class DhPatientListStringPickerItem extends DhPatientListBaseEditableItem implements IDhPatientListItemInterface, IDhPatientListPickerInterface, Parcelable {
    private List<String> mSelections;
    private int mSelectionIndex;
    private DhPatientListPickerView.DhPickerListener mListener;
    /**
     * Returned from showHintSelection and stored in the parcel; together with a two-entry list, it
     * also makes the constructor preselect index 1.
     */
    private boolean mShowHint;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public DhPatientListStringPickerItem(String tag, String title, String hint, List<String> selections, String selected, boolean showHint, boolean required) {
        // Editable is always true.
        super(tag, title, hint, true, required);
        this.mSelections = selections;
        this.mShowHint = showHint;
        // With two entries and the hint shown, index 1 is chosen; otherwise selected is looked up
        // with indexOf. For entries Select, Yes, No and selected No the index is 2; an unknown
        // value gives -1, which becomes 0.
        if(selections.size() == 2 && showHint){
            this.mSelectionIndex = 1;
        } else{
            this.mSelectionIndex = selections.indexOf(selected);
            if(mSelectionIndex == -1){
                mSelectionIndex = 0;
            }
        }
    }

    @Override
    public void bindViewViewHolder(RecyclerView.ViewHolder viewHolder) {
        ((DhPatientListPickerView) viewHolder.itemView).setup(this);
    }
    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null || getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) return false;
        DhPatientListStringPickerItem that = (DhPatientListStringPickerItem) obj;
        // The current index takes part in equality, so equals and hashCode follow the selection.
        if (mSelectionIndex != that.mSelectionIndex) return false;
        return mSelections != null ? mSelections.equals(that.mSelections) : that.mSelections == null;
    }
    @Override
    public List<String> getListString() {
        // Returns the backing list itself rather than a copy.
        return mSelections;
    }
    @Override
    public DhPatientListPickerView.DhPickerListener getListener() {
        return mListener;
    }
    @Override
    public int getSelected() {
        return mSelectionIndex;
    }
    public String getSelection(){
        // Returns an empty string at index 0, so that entry is never reported as a value.
        return (mSelectionIndex > 0) ? mSelections.get(mSelectionIndex) : "";
    }
    public List<String> getSelections() {
        return mSelections;
    }
    @Override
    public int getViewType() {
        // Uses the location picker view type, which matches the DhPatientListPickerView cast in
        // bindViewViewHolder.
        return IDhPatientListItemInterface.LOCATIONPICKER;
    }

    @Override
    public boolean hasInput() {
        // Only positive indices count as input.
        return mSelectionIndex > 0;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + mSelectionIndex;
        result = 31 * result + (mSelections != null ? mSelections.hashCode() : 0);
        return result;
    }

    @Override
    public boolean showHintSelection() {
        return mShowHint;
    }
    @Override
    public Intent getLaunchIntent(Context context) {
        return null;
    }

    @Override
    public void setListener(Fragment fragment) {
        // The fragment must implement DhPickerListener, or this cast throws ClassCastException.
        mListener = (DhPatientListPickerView.DhPickerListener) fragment;
    }

    @Override
    public void setSelected(int position) {
        mSelectionIndex = position;
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(mSelectionIndex);
        parcel.writeStringList(mSelections);
        // The order is index, then list, then hint flag, matching the parcel constructor below.
        parcel.writeByte((byte)(mShowHint ? 1 : 0));
    }

    protected DhPatientListStringPickerItem(Parcel parcel) {
        super(parcel);
        mSelectionIndex = parcel.readInt();
        mSelections= parcel.createStringArrayList();
        mShowHint = parcel.readByte() != 0;
    }

    public static final Creator<DhPatientListStringPickerItem> CREATOR = new Creator<DhPatientListStringPickerItem>() {
        @Override
        public DhPatientListStringPickerItem createFromParcel(Parcel source) {
            return new DhPatientListStringPickerItem(source);
        }

        @Override
        public DhPatientListStringPickerItem[] newArray(int size) {
            return new DhPatientListStringPickerItem[size];
        }
    };
}
