/*
 * Describes a single large button row in the patient list, carrying a title and a button type, and
 * can be written to and rebuilt from a Parcel. The recycler places it under SAVEBUTTON. Binding
 * hands the whole item to DhPatientListBigButtonView through setup, and the view can then read the
 * title, type and listener through the getters. The listener comes from the hosting fragment
 * through setListener and is left out of the parcel, equals and hashCode.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListBigButtonView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DhPatientListBigButtonItem implements IDhPatientListItemInterface
{
    //*******CONSTANTYS************
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ButtonType.NORMAL, ButtonType.BARCODE, ButtonType.INVITE})
    public @interface ButtonType
    {
        // The IntDef has SOURCE retention, so these values are checked only by lint at compile
        // time; at run time mType holds whatever int the constructor was given.
        final int NORMAL = 0;
        final int BARCODE = 1;
        final int INVITE = 2;
    }


    //*****ATTRIBUTES********
    private String tag = "";
    private String mTitle;
    private @ButtonType int mType;
    /**
     * Not written to the parcel, so an item rebuilt from a Parcel has a null listener until
     * setListener is called again.
     */
    private BigButtonListener mListener;

    //******LISTENERS********
    public interface BigButtonListener
    {
        /**
         * when the button is clicked
         */
        public void onBigButtonClicked(@ButtonType int type);
    }


    /**
     * View holder that has a big button item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View headerView)
        {
            super(headerView);
        }
    }

    //**********CONSTRUCTOR******

    public DhPatientListBigButtonItem(String title, @ButtonType int type)
    {
        mTitle = title;
        mType = type;
    }

    //********
    //METHODS
    //********

    @Override
    public void bindViewViewHolder(RecyclerView.ViewHolder objectViewHolder)
    {
        ((DhPatientListBigButtonView) objectViewHolder.itemView).setup(this);
    }

    @Override
    public int getViewType()
    {
        return SAVEBUTTON;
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
        // The fragment must implement BigButtonListener, or this cast throws ClassCastException.
        mListener = (BigButtonListener) sourceFragment;
    }

    /**
     * Get the tag so that we can move this item to another list especially for initial display data
     */
    @Override
    public String getTag()
    {
        // The tag is set only by the field initializer and the Parcel constructor, so items made
        // with the public constructor return "".
        return tag;
    }

    /**
     * Return the title of the button
     */
    public String getTitle()
    {
        return mTitle;
    }

    /**
     * Gets the button type
     */
    public @ButtonType int getType()
    {
        return mType;
    }

    /**
     * Gets the current listener
     */
    public BigButtonListener getListener()
    {
        return mListener;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the reads in the Parcel constructor: tag, then title, then
        // type.
        dest.writeString(this.tag);
        dest.writeString(this.mTitle);
        dest.writeInt(this.mType);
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

        DhPatientListBigButtonItem that = (DhPatientListBigButtonItem) o;

        // Compares type, tag and title but not the listener, so two items that differ only in
        // their listener count as equal.
        if (mType != that.mType)
        {
            return false;
        }
        if (tag != null ? !tag.equals(that.tag) : that.tag != null)
        {
            return false;
        }
        return mTitle != null ? mTitle.equals(that.mTitle) : that.mTitle == null;
    }

    @Override
    public int hashCode()
    {
        // Mixes the same three fields as equals; for example, tag "", a null title and type
        // BARCODE give 0, then 31 * 0 + 0 = 0, then 31 * 0 + 1 = 1.
        int result = tag != null ? tag.hashCode() : 0;
        result = 31 * result + (mTitle != null ? mTitle.hashCode() : 0);
        result = 31 * result + mType;
        return result;
    }

    protected DhPatientListBigButtonItem(Parcel in)
    {
        // Reads happen in the order writeToParcel wrote them; reordering either side would load
        // the title into tag.
        this.tag = in.readString();
        this.mTitle = in.readString();
        this.mType = in.readInt();
    }

    public static final Parcelable.Creator<DhPatientListBigButtonItem> CREATOR = new Parcelable.Creator<DhPatientListBigButtonItem>()
    {
        @Override
        public DhPatientListBigButtonItem createFromParcel(Parcel source)
        {
            return new DhPatientListBigButtonItem(source);
        }

        @Override
        public DhPatientListBigButtonItem[] newArray(int size)
        {
            return new DhPatientListBigButtonItem[size];
        }
    };
}
