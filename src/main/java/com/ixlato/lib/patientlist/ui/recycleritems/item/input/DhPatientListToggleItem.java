/*
 * Builds a recycler list entry that holds an on/off choice and binds it to a
 * DhPatientListToggleView by handing the item itself to the view's setup. The selection lives in
 * isSelected, and it feeds equals, hashCode and hasInput. When parcelled, the base state is
 * written first and the selection byte last, and the Parcel constructor reads them back in that
 * same order. A hosting fragment becomes the toggle listener through setListener, which casts it
 * to ToggleListener.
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
import com.ixlato.lib.patientlist.ui.recycleritems.view.input.DhPatientListToggleView;

public class DhPatientListToggleItem extends DhPatientListBaseEditableItem implements IDhPatientListItemInterface, Parcelable {

    private boolean isSelected;
    private ToggleListener mListener;

    public static final Creator<DhPatientListToggleItem> CREATOR = new Creator<DhPatientListToggleItem>() {
        @Override
        public DhPatientListToggleItem createFromParcel(Parcel in) {
            return new DhPatientListToggleItem(in);
        }

        @Override
        public DhPatientListToggleItem[] newArray(int size) {
            return new DhPatientListToggleItem[size];
        }
    };

    public DhPatientListToggleItem(String title, String subTitle, boolean isSelected, boolean isEnabled) {
        super(title, subTitle, "", isEnabled, false);
        this.isSelected = isSelected;
    }

    @Override
    public void bindViewViewHolder(RecyclerView.ViewHolder viewHolder) {
        // The holder's itemView must be a DhPatientListToggleView, or this cast throws
        // ClassCastException.
        DhPatientListToggleView insideView = (DhPatientListToggleView) viewHolder.itemView;
        insideView.setup(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Classes must match exactly, so a subclass instance never equals this item and equals
        // stays symmetric.
        if (o == null || DhPatientListToggleItem.class != o.getClass()) return false;

        if (!super.equals(o)) return false;

        DhPatientListToggleItem that = (DhPatientListToggleItem) o;

        return isSelected == that.isSelected;
    }

    @Override
    public int getViewType() {
        return IDhPatientListItemInterface.TOGGLE;
    }

    @Override
    public String getHint() {
        return "";
    }

    @Override
    public int hashCode() {
        // Folds the selection into the base hash, so a base hash of 10 gives 311 when selected and
        // 310 when not.
        return 31 * super.hashCode() + (isSelected ? 1 : 0);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean hasInput() {
        // The item counts as having input only while the toggle is on.
        return isSelected;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return null;
    }

    @Override
    public void setListener(Fragment fragment) {
        // The fragment must implement ToggleListener or this cast throws ClassCastException, while
        // a null fragment simply stores null.
        mListener = (ToggleListener) fragment;
    }

    public ToggleListener getListener() {
        return mListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Stored as a single byte, 1 for selected and 0 otherwise, and it must come after the base
        // state to match the read order in the Parcel constructor.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected DhPatientListToggleItem(Parcel in) {
        super(in);
        // Any non-zero byte reads back as selected.
        isSelected = in.readByte() != 0;
    }

    public interface ToggleListener {
        void onToggle(boolean isSelected);
    }
}
