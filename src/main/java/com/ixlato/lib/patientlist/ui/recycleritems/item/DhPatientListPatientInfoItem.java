/*
 * Wraps one patient record for the patient-info row of a recycler list and turns its fields into
 * lines made of a bold label and a value. bindViewViewHolder hands the item to a
 * DhPatientListPatientInfoView. Each line is built from a localized label read through the stored
 * Context and a value taken from the patient. Dates use one of two per-item SimpleDateFormat
 * instances. An edit listener is taken from a Fragment by setListener and returned by getListener.
 * Only tag, patient and editableFields go through the parcel, so a rebuilt item has a null
 * context, displayStatus, date formats and listener.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.patientlist.DhPatientListUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListPatientInfoView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DhPatientListPatientInfoItem implements IDhPatientListItemInterface, Parcelable
{

    /**
     * Adds nothing to RecyclerView.ViewHolder; binding is done by bindViewViewHolder, which casts
     * itemView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View view)
        {
            super(view);
        }
    }

    /**
     * Joins the title and the value with one space and makes part of the title bold. For title
     * "Name:" and value "Jane Doe" the text is "Name: Jane Doe" and the bold span runs from 0 to
     * 4, covering "Name". The title must not be empty, because an empty title gives an end index
     * of -1, which SpannableString rejects. A null value is appended as the text null by string
     * concatenation.
     */
    private SpannableString createSpannable(String title, String fullText)
    {
        final String text = title + " " + fullText;
        SpannableString spannableString = new SpannableString(text);
        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        // Bold the title, leaving its last character unstyled
        spannableString.setSpan(bss, 0, title.length() - 1, 0);
        return spannableString;
    }

    /**
     * Casts the fragment to PatientInfoActionListener, so a fragment that does not implement it
     * throws ClassCastException here; a null argument passes the cast and leaves no listener.
     */
    public void setListener(Fragment activity)
    {
        notesListener = (PatientInfoActionListener) activity;
    }

    /**
     * The holder's itemView must be a DhPatientListPatientInfoView, or the cast throws.
     */
    public void bindViewViewHolder(RecyclerView.ViewHolder holder)
    {
        ((DhPatientListPatientInfoView) holder.itemView).init(this);
    }

    /**
     * Mixes tag, patient and editableFields with the multiplier 31; these are the same fields
     * equals compares, so equal items hash equally. With the default empty tag (hash 0), the
     * result is patientHash * 31 + editableFieldsHash.
     */
    public int hashCode()
    {
        String str = tag;
        int i = str != null ? str.hashCode() : 0;
        DhPatient patient = this.patient;

        return (((i * PRIME + (patient != null ? patient.hashCode() : 0)) * PRIME) + (editableFields != null ? editableFields.hashCode() : 0));
    }

    /**
     * Uses instanceof, so a subclass instance can compare equal and null returns false; fields are
     * compared null-safely in the order tag, patient, editableFields.
     */
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (!(other instanceof DhPatientListPatientInfoItem))
        {
            return false;
        }
        DhPatientListPatientInfoItem otherItem = (DhPatientListPatientInfoItem) other;
        String str = this.tag;
        if (str != null ? !str.equals(otherItem.tag) : otherItem.tag != null)
        {
            return false;
        }
        DhPatient patient = this.patient;
        if (patient != null ? !patient.equals(otherItem.patient) : otherItem.patient != null)
        {
            return false;
        }
        List<String> list = this.editableFields;
        List<String> list2 = otherItem.editableFields;
        return list != null ? list.equals(list2) : list2 == null;
    }

    private static final int PRIME = 31;
    /**
     * Date and time separated by two spaces, used for the last-seen and admit dates; DATE_STRING
     * is used only for the date of birth.
     */
    private static final String DATE_TIME_STRING = "MM/dd/yyyy  h:mm a";
    private static final String DATE_STRING = "MM/dd/yyyy";

    /**
     * Assigned only by the parcel constructor, so items built by the public constructor keep the
     * empty tag.
     */
    private String tag = "";
    private Context context;
    private DhPatient patient;
    private List<String> editableFields;
    private String displayStatus;
    private SimpleDateFormat dateFormat;

    private SimpleDateFormat dateTimeFormat;

    public interface PatientInfoActionListener
    {
        void onEditPatientClicked(View view, List<String> fieldsToEdit);
    }

    private PatientInfoActionListener notesListener;

    /**
     * A null patient is replaced by an empty DhPatient so the text getters can dereference it
     * without checks; both date formats use the device default locale at construction time.
     */
    public DhPatientListPatientInfoItem(Context context,
            DhPatient patient,
            String displayStatus,
            List<String> editableFields)
    {
        this.patient = patient == null ? new DhPatient() : patient;
        this.context = context;
        this.editableFields = editableFields;
        this.displayStatus = displayStatus;
        this.dateTimeFormat = new SimpleDateFormat(DATE_TIME_STRING, Locale.getDefault());
        this.dateFormat = new SimpleDateFormat(DATE_STRING, Locale.getDefault());

    }

    public List<String> getEditableFields()
    {
        return editableFields;
    }

    /**
     * A patient without a primary physician gives the label followed by an empty name instead of
     * the text null.
     */
    public SpannableString getAttendingHospitalist()
    {
        String title = context.getString(R.string.dh_pl_patient_info_attending_colon);
        DhPhysician physician = patient.getPrimaryPhysician();
        String fullName = physician == null ? "" : physician.getFullName();
        return createSpannable(title, fullName);
    }

    public SpannableString getLastSeenText()
    {
        return createSpannable(context.getString(R.string.dh_pl_patient_info_last_seen_colon),
                DhPatientListUtils.formatDate(dateTimeFormat, patient.getLastSeenMilli()));
    }

    public SpannableString getNameText()
    {
        return createSpannable(context.getString(R.string.dh_pl_patient_info_name_colon), patient.getFullName());
    }

    public SpannableString getAdmitDateText()
    {
        return createSpannable(context.getString(R.string.dh_pl_patient_info_admit_date_colon),
                DhPatientListUtils.formatDate(dateTimeFormat, patient.getAdmitDateMilli()));
    }

    public SpannableString getSexText()
    {
        return createSpannable(context.getString(R.string.dh_pl_patient_info_sex_colon), patient.getGender());
    }

    public SpannableString getAgeText()
    {
        return createSpannable(context.getString(R.string.dh_pl_patient_info_age_colon), patient.getAge());
    }

    public SpannableString getDobText()
    {
        return createSpannable(context.getString(R.string.dh_pl_patient_info_dob_colon),
                DhPatientListUtils.formatDate(dateFormat, patient.getDobMilli()));
    }

    public SpannableString getMrnText()
    {
        return createSpannable(context.getString(R.string.dh_pl_patient_info_mrn_colon), patient.getMrn());
    }

    /**
     * displayStatus comes from the constructor, not from the patient, and is null in an item
     * rebuilt from a parcel.
     */
    public SpannableString getStatusText()
    {
        return createSpannable(context.getString(R.string.dh_pl_patient_info_status_colon), displayStatus);
    }

    public SpannableString getDescriptionText()
    {
        return createSpannable(context.getString(R.string.dh_pl_patient_info_short_desc_colon),
                patient.getShortDescription());
    }

    public SpannableString getNotesText()
    {
        return createSpannable(context.getString(R.string.dh_pl_patient_info_notes_colon), patient.getNotes());
    }

    public DhPatient getPatient()
    {
        return patient;
    }

    public PatientInfoActionListener getListener()
    {
        return notesListener;
    }

    @Override
    public int getViewType()
    {
        return PATIENTINFO;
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
     * Writes tag, patient and editableFields in that order; the parcel constructor reads them back
     * in the same order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.tag);
        dest.writeParcelable(this.patient, flags);
        dest.writeStringList(this.editableFields);
    }

    /**
     * Unlike the public constructor, this one does not substitute an empty patient, and context,
     * displayStatus and both date formats are not restored and stay null.
     */
    protected DhPatientListPatientInfoItem(Parcel in)
    {
        this.tag = in.readString();
        this.patient = in.readParcelable(DhPatient.class.getClassLoader());
        this.editableFields = in.createStringArrayList();
    }

    public static final Creator<DhPatientListPatientInfoItem> CREATOR = new Creator<DhPatientListPatientInfoItem>()
    {
        @Override
        public DhPatientListPatientInfoItem createFromParcel(Parcel source)
        {
            return new DhPatientListPatientInfoItem(source);
        }

        @Override
        public DhPatientListPatientInfoItem[] newArray(int size)
        {
            return new DhPatientListPatientInfoItem[size];
        }
    };
}
