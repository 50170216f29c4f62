/*
 * Adds a collapsible group of child rows to a header row and acts as the parent that
 * DhExpandableRecyclerView expands and collapses. It keeps the children, an expanded flag and a
 * listener taken from the fragment through setListener, and hands itself to
 * DhPatientListHeaderExpandableView on bind. hasRequiredAndMissing scans the children so the
 * header can flag a group that has an unfilled required input. Header text, color, divider, tag
 * and launch intent come from DhPatientListHeaderItem.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.expanable.DhExpandableRecyclerView;
import com.ixlato.lib.component.recycler.expanable.IDhExpandableParent;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.input.DhPatientListBaseEditableItem;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListHeaderExpandableView;

import java.util.List;

public class DhPatientListHeaderExpandableItem extends DhPatientListHeaderItem implements Parcelable, IDhPatientListItemInterface, IDhExpandableParent<IDhPatientListItemInterface> {

    /**
     * The child rows shown under this header when expanded; the constructor stores the list it is
     * given as is.
     */
    private List<IDhPatientListItemInterface> childViewsList;
    private boolean isExpanded;

    /**
     * Set only by setListener and null until then.
     */
    private DhExpandableRecyclerView.OnExpandCollapseListener expandListener;

    /**
     * Passes an empty secondary text to the parent header.
     */
    public DhPatientListHeaderExpandableItem(List<IDhPatientListItemInterface> childViewsList, String primaryText, int textColor, boolean showDivider, boolean expanded) {
        super(primaryText, "", textColor, showDivider);
        this.childViewsList = childViewsList;
        isExpanded = expanded;
    }

    public DhPatientListHeaderExpandableItem(List<IDhPatientListItemInterface> childViewsList, String primaryText, int textColor, boolean expanded) {
        // Delegates with showDivider false.
        this(childViewsList, primaryText, textColor, false, expanded);
    }

    public DhPatientListHeaderExpandableItem(List<IDhPatientListItemInterface> childViewsList, String primaryText, String header, int textColor, boolean showDivider, boolean expanded) {
        super(primaryText, header, textColor, showDivider);
        this.childViewsList = childViewsList;
        isExpanded = expanded;
    }

    public static final Creator<DhPatientListHeaderExpandableItem> CREATOR = new Creator<DhPatientListHeaderExpandableItem>() {
        @Override
        public DhPatientListHeaderExpandableItem createFromParcel(Parcel in) {
            return new DhPatientListHeaderExpandableItem(in);
        }

        @Override
        public DhPatientListHeaderExpandableItem[] newArray(int size) {
            return new DhPatientListHeaderExpandableItem[size];
        }
    };

    @Override
    public List<IDhPatientListItemInterface> getChildList() {
        return childViewsList;
    }

    @Override
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean hasRequiredAndMissing() {
        // Returns true at the first child that is a DhPatientListBaseEditableItem reporting
        // required and missing; other kinds of item are skipped, and an empty list gives false.
        for (int index = 0, size = childViewsList.size(); index < size; index++) {
            // check the sub-items for required and missing
            IDhPatientListItemInterface item = childViewsList.get(index);
            if (item instanceof DhPatientListBaseEditableItem) {
                DhPatientListBaseEditableItem editableItem = (DhPatientListBaseEditableItem) item;
                if (editableItem.isRequiredAndMissing()) {
                    return true;
                }
            }
        }
        return false;
    }

    public DhExpandableRecyclerView.OnExpandCollapseListener getListener() {
        return expandListener;
    }

    // Abstract

    @Override
    public void bindViewViewHolder(RecyclerView.ViewHolder viewHolder) {
        DhPatientListHeaderExpandableView headerView = (DhPatientListHeaderExpandableView) viewHolder.itemView;
        headerView.init(this);
    }

    @Override
    public int getViewType() {
        return IDhPatientListItemInterface.EXPANDABLEHEADER;
    }

    @Override
    public void setListener(Fragment fragment) {
        // The fragment must implement OnExpandCollapseListener, or this cast throws
        // ClassCastException.
        expandListener = (DhExpandableRecyclerView.OnExpandCollapseListener) fragment;
    }

    // Equals HashCode

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DhPatientListHeaderExpandableItem.class != o.getClass()) return false;
        // The parent check covers tag, texts, color and divider; only the expanded flag is added
        // here, so the children and the listener do not affect equality.
        if (!super.equals(o)) return false;

        DhPatientListHeaderExpandableItem that = (DhPatientListHeaderExpandableItem) o;

        return isExpanded == that.isExpanded;
    }

    @Override
    public int hashCode() {
        // Extends the parent's hash with the expanded flag in the same 31-multiplier style,
        // matching what equals compares.
        int result = super.hashCode();
        result = 31 * result + (isExpanded ? 1 : 0);
        return result;
    }

    // Parcel

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // the parent's fields come first, matching the read order in the Parcel constructor
        super.writeToParcel(dest, flags);
        // Stored as one byte, 1 for expanded and 0 for collapsed.
        dest.writeByte((byte) (isExpanded ? 1 : 0));
    }

    protected DhPatientListHeaderExpandableItem(Parcel in) {
        // Reads the parent's fields first, in the order the parent wrote them, before the expanded
        // byte.
        super(in);
        isExpanded = in.readByte() != 0;
    }


    // MARK: ViewHolder

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
