package com.ixlato.lib.patientlist.ui.recycleritems.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListButtonsView;

/**
 * Row holding the add-patient buttons. Only the tag goes into the parcel, so after restoring,
 * setListener must be called again.
 */
public class DhPatientListAddButtonsItem implements IDhPatientListItemInterface
{
    //*****ATTRIBUTES********
    private String tag = "";
    /**
     * Set from the fragment passed to setListener and null until then. Bind passes it to the view
     * as it stands.
     */
    private PatientAddButtonListener mListener;

    //******LISTENERS********
    public interface PatientAddButtonListener
    {
        /**
         * when the new patient button is clicked
         */
        public void onNewPatientClicked();

        /**
         * when the current patient button is clicked
         */
        public void onCurrentPatientClicked();
    }




    /**
     * View holder that has the add patient buttons.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View headerView)
        {
            super(headerView);
        }
    }

    //**********CONSTRUCTOR******
    public DhPatientListAddButtonsItem()
    {
    }

    //********
    //METHODS
    //********

    @Override
    public void bindViewViewHolder(RecyclerView.ViewHolder objectViewHolder)
    {
        ((DhPatientListButtonsView) objectViewHolder.itemView).setListener(mListener);
    }

    @Override
    public int getViewType()
    {
        return PATIENTBUTTONS;
    }

    /**
     * Get a launchable intent ( starts a new activity that isnt just a fragment otherwise return null )
     */
    @Override
    public Intent getLaunchIntent(Context context)
    {
        return null;
    }

    /**
     * From recycler items you can set the listener now
     */
    @Override
    public void setListener(Fragment sourceFragment)
    {
        // The fragment must implement PatientAddButtonListener, or this cast throws
        // ClassCastException. A null fragment leaves the listener null.
        mListener = (PatientAddButtonListener) sourceFragment;
    }

    /**
     * Get the tag so that we can move this item to another list especially for initial display data
     */
    @Override
    public String getTag()
    {
        return tag;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The Parcel constructor reads back only this string. The listener is not written.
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

        DhPatientListAddButtonsItem that = (DhPatientListAddButtonsItem) o;

        // Equality and hash use the tag only, so items that differ only in their listener are
        // equal.
        return tag != null ? tag.equals(that.tag) : that.tag == null;
    }

    @Override
    public int hashCode()
    {
        return tag != null ? tag.hashCode() : 0;
    }

    protected DhPatientListAddButtonsItem(Parcel in)
    {
        this.tag = in.readString();
    }

    public static final Parcelable.Creator<DhPatientListAddButtonsItem> CREATOR = new Parcelable.Creator<DhPatientListAddButtonsItem>()
    {
        @Override
        public DhPatientListAddButtonsItem createFromParcel(Parcel source)
        {
            return new DhPatientListAddButtonsItem(source);
        }

        @Override
        public DhPatientListAddButtonsItem[] newArray(int size)
        {
            return new DhPatientListAddButtonsItem[size];
        }
    };
}
