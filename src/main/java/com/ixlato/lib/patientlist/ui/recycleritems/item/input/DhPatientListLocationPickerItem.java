/*
 * Describes a non-editable picker row in which the user chooses one DhLocation from a list by
 * index. The constructor preselects an index, the view reads the location names from
 * getListString, and the fragment passed to setListener receives picker events as a
 * DhPickerListener. Index 0 counts as no choice, which drives hasInput and so the base required
 * check. The index and the list extend equality, hashing and the parcel layout.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item.input;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.model.DhLocation;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListPickerInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.input.DhPatientListPickerView;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListLocationPickerItem extends DhPatientListBaseEditableItem implements IDhPatientListItemInterface, IDhPatientListPickerInterface, Parcelable {

    /**
     * Set only by setListener, so it stays null until that is called.
     */
    private DhPatientListPickerView.DhPickerListener mListener;
    private int mSelectionIndex;
    private List<DhLocation> mSelections;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public DhPatientListLocationPickerItem(String tag, String title, String hint, List<DhLocation> selections, String selectedId, boolean required) {
        // Editable is always passed as false.
        super(tag, title, hint, false, required);
        this.mSelections = selections;
        // With exactly two locations the second one is preselected; otherwise the index of
        // selectedId is looked up, falling back to 0.
        if(selections.size() == 2){
            mSelectionIndex = 1;
        } else{
            mSelectionIndex = getIndexOfSelection(selectedId, selections);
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
        DhPatientListLocationPickerItem that = (DhPatientListLocationPickerItem) obj;
        // The selected index takes part in equality, so setSelected changes the results of both
        // equals and hashCode.
        if (mSelectionIndex != that.mSelectionIndex) return false;
        return mSelections != null ? mSelections.equals(that.mSelections) : that.mSelections == null;
    }
    /**
     * Returns the first position whose id matches, or 0 when none match or the list is null. For
     * ids a, b, c and id c the result is 2; for id x it is 0.
     */
    public int getIndexOfSelection(String id, List<DhLocation> selections) {
        int index = 0;
        if (selections != null) {
            final int size = selections.size();
            for (int i = 0; i < size; i++) {
                if (DhUtils.equals(selections.get(i).getId(), id)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
    @Override
    public List<String> getListString() {
        // Maps each location to its name in list order, so picker positions equal indices into
        // mSelections.
        List<String> list = new ArrayList<>();
        final int selectionsSize = mSelections.size();
        for(int i = 0; i < selectionsSize; i++){
            list.add(mSelections.get(i).getName());
        }
        return list;
    }
    @Override
    public DhPatientListPickerView.DhPickerListener getListener() {
        return mListener;
    }
    @Override
    public int getSelected() {
        return mSelectionIndex;
    }
    public DhLocation getSelection(){
        // Returns the location at the current index, including index 0.
        return mSelections.get(mSelectionIndex);
    }
    public List<DhLocation> getSelections() {
        return mSelections;
    }
    @Override
    public int getViewType() {
        return IDhPatientListItemInterface.LOCATIONPICKER;
    }

    @Override
    public boolean hasInput() {
        // Index 0 means nothing was chosen, even though getSelection still returns the first
        // location.
        return mSelectionIndex != 0;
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
        // Always true for locations, whereas the string picker takes this setting as a constructor
        // argument.
        return true;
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
        // Stores the position without any range check, and getSelection uses it directly as a list
        // index.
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
        // The list is written as typed parcelables and rebuilt with DhLocation.CREATOR in the same
        // order.
        parcel.writeTypedList(mSelections);
    }

    protected DhPatientListLocationPickerItem(Parcel parcel) {
        super(parcel);
        mSelectionIndex = parcel.readInt();
        mSelections= parcel.createTypedArrayList(DhLocation.CREATOR);
    }

    public static final Creator<DhPatientListLocationPickerItem> CREATOR = new Creator<DhPatientListLocationPickerItem>() {
        @Override
        public DhPatientListLocationPickerItem createFromParcel(Parcel source) {
            return new DhPatientListLocationPickerItem(source);
        }

        @Override
        public DhPatientListLocationPickerItem[] newArray(int size) {
            return new DhPatientListLocationPickerItem[size];
        }
    };
}
