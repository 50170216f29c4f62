/*
 * Represents one patient row in a recycler list. The patient name is coloured red while any
 * encounter is missed and unresolved, and the item also supplies location, physician and room
 * texts. A secondary line, chosen by a search type set after construction, shows either the MRN or
 * the financial number. getLaunchIntent opens the tabbed patient screen for the row's patient.
 * Tag, patient and showFullInfo go through the parcel; searchType does not, and setListener does
 * nothing.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhEncounter;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.ui.patient.DhPatientListPatientTabbedActivity;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListPatientView;

public class DhPatientListPatientItem implements IDhPatientListItemInterface, Parcelable
{

    private DhPatient patient;
    private boolean showFullInfo;
    /**
     * Not part of equals, hashCode or the parcel, so it is null after a restore and has no effect
     * on item identity.
     */
    private String searchType;

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View view)
        {
            super(view);
        }
    }

    /**
     * patient may be null here. getPatient replaces a null lazily, while the name, missed,
     * location, physician and room getters read the field directly.
     */
    public DhPatientListPatientItem(DhPatient patient,
            boolean showFullInfo)
    {
        this.patient = patient;
        this.showFullInfo = showFullInfo;
    }

    public void setListener(Fragment fragment)
    {
    }

    public void setSearchType(String searchType)
    {
        this.searchType = searchType;
    }

    public void bindViewViewHolder(RecyclerView.ViewHolder holder)
    {
        ((DhPatientListPatientView) holder.itemView).setup(this);
    }

    /**
     * Formats the name as last, then first, so "Doe" and "Jane" give "Doe, Jane"; a null part
     * shows as null through String.format. When hasMissed is true, the whole string gets a red
     * foreground span from 0 to its length; otherwise the plain String is returned.
     */
    public CharSequence getPatientNameText(Context context)
    {
        String nameText = String.format("%s, %s", patient.getLastName(), patient.getFirstName());
        if (hasMissed())
        {
            SpannableString colorText = new SpannableString(nameText);
            colorText.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.dh_pl_missed_red)),
                    0,
                    nameText.length(),
                    0);
            return colorText;
        }
        return nameText;
    }

    /**
     * Puts the label and the value together with nothing between them, so any separator must come
     * from the string resource. For example, searchType "mrn" gives the MRN label followed
     * directly by the MRN. Any searchType that matches neither key yields an empty string. The
     * patient is read through getPatient.
     */
    public String getDynamicText(Context context)
    {
        if (DhUtils.equals(searchType, "mrn"))
        {
            return String.format("%s%s",
                    context.getString(R.string.dh_pl_mrn_with_colon),
                    getPatient().getMrn());
        }
        if (DhUtils.equals(searchType, "financial_number"))
        {
            return String.format("%s%s",
                    context.getString(R.string.dh_pl_financial_number_with_colon),
                    getPatient().getFinancialNumber());
        }
        return "";
    }

    /**
     * Walks the encounters in order and stops at the first one that is missed and not yet
     * resolved; a null or empty encounter list gives false.
     */
    public boolean hasMissed()
    {
        if (patient.getEncounters() != null)
        {
            int size = patient.getEncounters().size();
            for (int i = 0; i < size; i++)
            {
                DhEncounter encounter = patient.getEncounters().get(i);
                if (encounter.isMissed() && !encounter.isMissedResolved())
                {
                    return true;
                }
            }
        }
        return false;
    }

    public String getLocationText()
    {
        return patient.getLocation().getName();
    }

    public String getPhysicianText()
    {
        return patient.getPrimaryPhysician().getFullName();
    }

    /**
     * Fills the room-number string resource with the room number when DhUtils.isEmpty reports it
     * as non-empty; otherwise returns an empty string.
     */
    public String getRoomText(Context context)
    {
        if (!DhUtils.isEmpty(patient.getRoomNo()))
        {
            return String.format(context.getString(R.string.dh_pl_room_number), patient.getRoomNo());
        }
        return "";
    }

    /**
     * On the first call with no patient, creates and stores an empty DhPatient, so later calls
     * return that same instance.
     */
    public DhPatient getPatient()
    {
        if (patient == null)
        {
            patient = new DhPatient();
        }
        return patient;
    }

    /**
     * Computes 31 * (tagHash * 31 + patientHash) + (showFullInfo ? 1 : 0) over the same fields
     * equals compares. With the default empty tag (hash 0) and showFullInfo true, the result is 31
     * * patientHash + 1.
     */
    public int hashCode()
    {
        int i = (getTag() != null ? getTag().hashCode() : 0) * PRIME;
        DhPatient patient = this.patient;
        return PRIME * (i + (patient != null ? patient.hashCode() : 0)) + (showFullInfo ? 1 : 0);
    }

    /**
     * Requires the exact class, so subclass instances never compare equal; searchType is ignored.
     */
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (other == null || DhPatientListPatientItem.class != other.getClass())
        {
            return false;
        }
        DhPatientListPatientItem otherItem = (DhPatientListPatientItem) other;
        if (showFullInfo != otherItem.showFullInfo)
        {
            return false;
        }
        if (getTag() != null ? !getTag().equals(otherItem.getTag()) : otherItem.getTag() != null)
        {
            return false;
        }
        return patient != null ? patient.equals(otherItem.patient) : otherItem.patient == null;
    }

    public boolean showFullInfo()
    {
        return showFullInfo;
    }

    private static final int PRIME = 31;
    private String tag = "";

    @Override
    public int getViewType()
    {
        return PATIENT;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * getPatient supplies a non-null patient to the tabbed patient activity's intent factory.
     */
    @Override
    public Intent getLaunchIntent(Context context)
    {
        DhEncounter encounter = new DhEncounter();
        encounter.patientToEncounter(getPatient());
        return DhPatientListPatientTabbedActivity.getLaunchIntent(context, getPatient(), 1);
    }

    @Override
    public String getTag()
    {
        return tag;
    }

    /**
     * The boolean is stored as one byte, 1 or 0. The parcel constructor reads the fields in this
     * same order and treats any non-zero byte as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.tag);
        dest.writeParcelable(this.patient, flags);
        dest.writeByte((byte) (this.showFullInfo ? 1 : 0));
    }

    protected DhPatientListPatientItem(Parcel in)
    {
        this.tag = in.readString();
        this.patient = in.readParcelable(DhPatient.class.getClassLoader());
        this.showFullInfo = in.readByte() != 0;
    }

    public static final Creator<DhPatientListPatientItem> CREATOR = new Creator<DhPatientListPatientItem>()
    {
        @Override
        public DhPatientListPatientItem createFromParcel(Parcel source)
        {
            return new DhPatientListPatientItem(source);
        }

        @Override
        public DhPatientListPatientItem[] newArray(int size)
        {
            return new DhPatientListPatientItem[size];
        }
    };
}
