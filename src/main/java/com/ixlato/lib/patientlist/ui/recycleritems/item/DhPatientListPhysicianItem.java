/*
 * A recycler list item for one physician, identified by a tag the caller supplies, that returns
 * the physician's first name as its section index. bindViewViewHolder gives the item to a
 * DhPatientListPhysicianView. The row has no listener and returns no launch intent. Equality,
 * hashing and the parcel all cover the physician and the tag.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListIndexable;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListPhysicianView;

public class DhPatientListPhysicianItem implements IDhPatientListIndexable
{

    private DhPhysician mPhysician;


    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View view)
        {
            super(view);
        }
    }

    /**
     * The caller's tag replaces the empty default; a null physician is accepted, but
     * getSectionIndex then cannot be used.
     */
    public DhPatientListPhysicianItem(String tag, DhPhysician physician)
    {
        mPhysician = physician;
        this.tag = tag;
    }

    public void bindViewViewHolder(RecyclerView.ViewHolder holder)
    {
        ((DhPatientListPhysicianView) holder.itemView).init(this);
    }

    public DhPhysician getPhysician()
    {
        return mPhysician;
    }

    public void setListener(Fragment fragment)
    {
    }

    /**
     * Requires the exact class, then compares the physician and the tag null-safely.
     */
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (other == null || DhPatientListPhysicianItem.class != other.getClass())
        {
            return false;
        }
        DhPatientListPhysicianItem otherItem = (DhPatientListPhysicianItem) other;
        if (mPhysician != null ? !mPhysician.equals(otherItem.mPhysician) : otherItem.mPhysician != null)
        {
            return false;
        }
        return tag != null ? tag.equals(otherItem.tag) : otherItem.tag == null;
    }

    /**
     * Computes physicianHash * 31 + tagHash, over the same fields equals uses; a null physician
     * with tag "" hashes to 0.
     */
    public int hashCode()
    {
        int i = (mPhysician != null ? mPhysician.hashCode() : 0) * PRIME;
        String str = tag;
        return i + (str != null ? str.hashCode() : 0);
    }

    private static final int PRIME = 31;
    private String tag = "";

    @Override
    public int getViewType()
    {
        return IDhPatientListItemInterface.PHYSICIAN;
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
     * Writes the physician before the tag, the reverse of the patient items; the parcel
     * constructor must read them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(this.mPhysician, flags);
        dest.writeString(this.tag);
    }

    protected DhPatientListPhysicianItem(Parcel in)
    {
        this.mPhysician = in.readParcelable(DhPhysician.class.getClassLoader());
        this.tag = in.readString();
    }

    public static final Creator<DhPatientListPhysicianItem>
            CREATOR = new Creator<DhPatientListPhysicianItem>()
    {
        @Override
        public DhPatientListPhysicianItem createFromParcel(Parcel source)
        {
            return new DhPatientListPhysicianItem(source);
        }

        @Override
        public DhPatientListPhysicianItem[] newArray(int size)
        {
            return new DhPatientListPhysicianItem[size];
        }
    };

    /**
     * Dereferences the physician directly, so the item must hold a non-null physician; the first
     * name, not the last name, is the index value.
     */
    @Override
    public String getSectionIndex()
    {
        return this.mPhysician.getFirstName();
    }
}
