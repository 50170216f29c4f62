/*
 * Wraps one DhDepartment as a recycler row under the DEPARTMENT view type, identified by a tag
 * given at construction. Binding passes the item itself to DhPatientListDepartmentView.init, which
 * can read the department back through getDepartment. The item takes no listener, since
 * setListener leaves it untouched. It is Parcelable, writing the department first and then the
 * tag.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.patientlist.model.DhDepartment;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListDepartmentView;

public class DhPatientListDepartmentItem implements IDhPatientListItemInterface
{
    private String tag = "";
    private DhDepartment department;

    /**
     * Neither argument is checked here; equals and hashCode treat a null department or a null tag
     * as a value of its own.
     */
    public DhPatientListDepartmentItem(String tag, DhDepartment department)
    {
        this.department = department;
        this.tag = tag;
    }

    @Override
    public void bindViewViewHolder(RecyclerView.ViewHolder objectViewHolder)
    {
        ((DhPatientListDepartmentView)objectViewHolder.itemView).init(this);
    }

    @Override
    public int getViewType()
    {
        return DEPARTMENT;
    }

    @Override
    public Intent getLaunchIntent(Context context)
    {
        return null;
    }

    /**
     * There is no listener to attach, so any fragment is accepted, including one that implements
     * no listener interface.
     */
    @Override
    public void setListener(Fragment sourceFragment)
    {

    }

    /**
     * Get the tag so that we can move this item to another list especially for initial display data
     */
    @Override
    public String getTag()
    {
        return tag;
    }


    /**
     * View holder that has a department item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View headerView)
        {
            super(headerView);
        }
    }

    public DhDepartment getDepartment()
    {
        return department;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeParcelable needs DhDepartment to be Parcelable; the department goes first and the
        // tag second, matching the reads in the Parcel constructor.
        dest.writeParcelable(this.department, flags);
        dest.writeString(this.tag);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        DhPatientListDepartmentItem that = (DhPatientListDepartmentItem) o;

        // Equality relies on DhDepartment's own equals, so two items holding separate but equal
        // department objects and the same tag compare equal.
        if (department != null ? !department.equals(that.department) : that.department != null)
        {
            return false;
        }
        return tag != null ? tag.equals(that.tag) : that.tag == null;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same fields as equals; for example, a null department and tag "" give 0, then
        // 31 * 0 + 0 = 0.
        int result = department != null ? department.hashCode() : 0;
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        return result;
    }

    protected DhPatientListDepartmentItem(Parcel in)
    {
        this.department = in.readParcelable(DhPhysician.class.getClassLoader());
        this.tag = in.readString();
    }

    public static final Parcelable.Creator<DhPatientListDepartmentItem> CREATOR = new Parcelable.Creator<DhPatientListDepartmentItem>()
    {
        @Override
        public DhPatientListDepartmentItem createFromParcel(Parcel source)
        {
            return new DhPatientListDepartmentItem(source);
        }

        @Override
        public DhPatientListDepartmentItem[] newArray(int size)
        {
            return new DhPatientListDepartmentItem[size];
        }
    };
}
