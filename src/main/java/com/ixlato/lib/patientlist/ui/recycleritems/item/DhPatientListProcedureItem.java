/*
 * A recycler list item for one procedure with a tag the caller supplies; it returns the procedure
 * name as its section index and carries a mutable selection flag. The flag is held only in memory.
 * It is not in equals, hashCode or the parcel, so a rebuilt item starts unselected and changing
 * the flag does not change the item's identity. The row has no listener and returns no launch
 * intent.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.patientlist.model.DhProcedure;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListIndexable;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListProcedureView;

public class DhPatientListProcedureItem implements IDhPatientListIndexable
{

    private DhProcedure mProcedures;
    private boolean mSelected;

    public boolean isSelected()
    {
        return mSelected;
    }

    public void setSelected(boolean selected)
    {
        mSelected = selected;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View view)
        {
            super(view);
        }
    }

    /**
     * The tag comes from the caller and replaces the empty default.
     */
    public DhPatientListProcedureItem(String tag, DhProcedure procedures)
    {
        mProcedures = procedures;
        this.tag = tag;
    }

    /**
     * The holder's itemView must be a DhPatientListProcedureView, or the cast throws; the view
     * receives this item through setup.
     */
    public void bindViewViewHolder(RecyclerView.ViewHolder holder)
    {
        ((DhPatientListProcedureView) holder.itemView).setup(this);
    }

    public DhProcedure getProcedure()
    {
        return mProcedures;
    }

    public void setListener(Fragment fragment)
    {
    }

    /**
     * Requires the exact class, then compares the procedure and the tag null-safely; mSelected is
     * not compared.
     */
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (other == null || DhPatientListProcedureItem.class != other.getClass())
        {
            return false;
        }
        DhPatientListProcedureItem otherItem = (DhPatientListProcedureItem) other;
        if (mProcedures != null ? !mProcedures.equals(otherItem.mProcedures) : otherItem.mProcedures != null)
        {
            return false;
        }
        return tag != null ? tag.equals(otherItem.tag) : otherItem.tag == null;
    }

    /**
     * Computes procedureHash * 31 + tagHash, over the same fields equals uses, so changing the
     * selection never changes the hash.
     */
    public int hashCode()
    {
        int i = (mProcedures != null ? mProcedures.hashCode() : 0) * PRIME;
        String str = tag;
        return i + (str != null ? str.hashCode() : 0);
    }

    private static final int PRIME = 31;
    private String tag = "";

    @Override
    public int getViewType()
    {
        return IDhPatientListItemInterface.PROCEDUREITEM;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public Intent getLaunchIntent(Context context)
    {
        return null;
    }

    @Override
    public String getTag()
    {
        return tag;
    }

    /**
     * Writes the procedure, then the tag; the parcel constructor reads them in the same order, and
     * mSelected is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(this.mProcedures, flags);
        dest.writeString(this.tag);
    }

    protected DhPatientListProcedureItem(Parcel in)
    {
        this.mProcedures = in.readParcelable(DhProcedure.class.getClassLoader());
        this.tag = in.readString();
    }

    public static final Creator<DhPatientListProcedureItem>
            CREATOR = new Creator<DhPatientListProcedureItem>()
    {
        @Override
        public DhPatientListProcedureItem createFromParcel(Parcel source)
        {
            return new DhPatientListProcedureItem(source);
        }

        @Override
        public DhPatientListProcedureItem[] newArray(int size)
        {
            return new DhPatientListProcedureItem[size];
        }
    };

    /**
     * Dereferences the procedure directly, so an item holding a null procedure cannot supply an
     * index.
     */
    @Override
    public String getSectionIndex()
    {
        return this.mProcedures.getProcedureName();
    }
}
