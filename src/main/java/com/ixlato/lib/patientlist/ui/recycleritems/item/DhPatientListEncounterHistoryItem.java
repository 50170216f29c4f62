/*
 * Wraps one DhEncounter as a row in the patient list's encounter history and turns it into display
 * text that a DhPatientListEncounterHistoryView pulls through init(this) when bindViewViewHolder
 * runs. Whether the encounter counts as missed decides both the date text and the status text. A
 * missed encounter is one flagged missed and not yet resolved. Missed rows show the creation date
 * and a localized missed label, both in red. Other rows show the encounter date with time and the
 * status string given to the constructor. The item can be parceled with its tag, encounter, type
 * and status, and its date formats are rebuilt on read.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.patientlist.DhPatientListSingleton;
import com.ixlato.lib.patientlist.DhPatientListUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhEncounter;
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormActivity;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListEncounterHistoryView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DhPatientListEncounterHistoryItem implements IDhPatientListItemInterface, Parcelable {
    /**
     * Starts empty and is replaced only when the item is read from a parcel; it takes part in
     * equals and hashCode.
     */
    private String tag = "";
    private final DhEncounter encounter;
    /**
     * Goes into the parcel as its ordinal, or as -1 when null.
     */
    private final DhPatientListSingleton.Type type;
    private final String displayStatus;
    /**
     * Date plus 12-hour time with two spaces between them; used for encounters that are not
     * missed.
     */
    private final SimpleDateFormat timeFormat;
    /**
     * Date only, used for the creation date of a missed encounter; as a field initializer it is
     * also set on items built from a parcel.
     */
    private final SimpleDateFormat timeFormatRoundsMissed = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

    /**
     * displayStatus may be null; getStatusText then shows empty text.
     */
    public DhPatientListEncounterHistoryItem(DhEncounter encounter, String displayStatus, DhPatientListSingleton.Type type) {
        this.encounter = encounter;
        timeFormat = new SimpleDateFormat("MM/dd/yyyy  h:mm a", Locale.getDefault());
        this.displayStatus = displayStatus;
        this.type = type;
    }

    /**
     * Required by Parcelable; it rebuilds items through the protected Parcel constructor.
     */
    public static final Creator<DhPatientListEncounterHistoryItem> CREATOR = new Creator<DhPatientListEncounterHistoryItem>() {
        @Override
        public DhPatientListEncounterHistoryItem createFromParcel(Parcel in) {
            return new DhPatientListEncounterHistoryItem(in);
        }

        @Override
        public DhPatientListEncounterHistoryItem[] newArray(int size) {
            return new DhPatientListEncounterHistoryItem[size];
        }
    };

    /**
     * Missed and unresolved gives true; missed and resolved gives false; not missed gives false
     * whatever the resolved flag says.
     */
    private boolean hasMissed() {
        boolean missed = encounter.isMissed();

        if (missed) {
            missed = !encounter.isMissedResolved();
        }

        return missed;
    }

    // Abstract

    @Override
    public int getViewType() {
        return IDhPatientListItemInterface.ENCOUNTERHISTORY;
    }

    /**
     * The fragment is not kept; this row registers no callbacks.
     */
    @Override
    public void setListener(Fragment fragment) {

    }

    @Override
    public void bindViewViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Assumes the holder's itemView is a DhPatientListEncounterHistoryView; any other view
        // throws ClassCastException.
        DhPatientListEncounterHistoryView view = (DhPatientListEncounterHistoryView) viewHolder.itemView;
        view.init(this);
    }

    @Nullable
    @Override
    public Intent getLaunchIntent(Context context) {
        // Can deep link to encounter form
        return DhEncounterFormActivity.getLaunchIntent(context, encounter);
    }

    @Override
    public String getTag() {
        return tag;
    }

    public CharSequence getDateText(Context context) {
        // A missed row shows when the encounter was created, without a time, rather than the
        // encounter date.
        if (hasMissed()) {
            String missed = DhPatientListUtils.formatDate(timeFormatRoundsMissed, encounter.getCreatedAtMilli());
            Spannable wordtoSpan = new SpannableString(missed);
            // The span runs from 0 to the string's length, so the whole date is drawn in the
            // missed red.
            wordtoSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dh_pl_missed_red)), 0, missed.length(), 0);
            return wordtoSpan;
        }

        // A row that is not missed shows the encounter date with time, uncolored.
        return DhPatientListUtils.formatDate(timeFormat, encounter.getEncounterDateMilli());
    }

    public CharSequence getStatusText(Context context) {
        // A missed row replaces displayStatus with the localized missed label in red.
        if (hasMissed()) {
            String missedStatus = context.getString(R.string.dh_pl_missed_status);
            Spannable wordtoSpan = new SpannableString(missedStatus);
            wordtoSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dh_pl_missed_red)), 0, missedStatus.length(), 0);
            return wordtoSpan;
        }

        // A null status becomes empty text, so callers always get a non-null CharSequence.
        String s = displayStatus;
        if (s == null) {
            s = "";
        }
        return new SpannableString(s);
    }

    public CharSequence getEnteredByOrMissedBy() {

        // Returns the full name of whoever entered the encounter, or empty text when nobody is
        // recorded.
        if (encounter.getEnteredBy() != null) {
            return (encounter.getEnteredBy().getFullName());
        } else {
            return "";
        }
    }

    public DhEncounter getEncounter() {
        return encounter;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the tag and the encounter; displayStatus, type and the formats are
        // ignored.
        if (this == o) return true;
        if (o == null || DhPatientListEncounterHistoryItem.class != o.getClass()) return false;

        DhPatientListEncounterHistoryItem that = (DhPatientListEncounterHistoryItem) o;

        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
        return encounter.equals(that.encounter);
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal items hash alike.
        int result = tag != null ? tag.hashCode() : 0;
        result = 31 * result + encounter.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DhPatientListEncounterHistoryItem{" +
                "tag='" + tag + '\'' +
                ", encounter=" + encounter.toString() +
                '}';
    }

    // Parcel

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor: tag, encounter, type ordinal, then
        // status.
        parcel.writeString(tag);
        parcel.writeParcelable(encounter, i);
        // -1 stands for a null type; because the ordinal is stored, reordering the enum's
        // constants changes what earlier parcels read back as.
        parcel.writeInt(type == null ? -1 : type.ordinal());
        parcel.writeString(displayStatus);
    }

    protected DhPatientListEncounterHistoryItem(Parcel parcel) {
        tag = parcel.readString();
        // DhEncounter's class loader is passed so its parcelable class can be resolved while
        // reading.
        encounter = parcel.readParcelable(DhEncounter.class.getClassLoader());
        int tmpType = parcel.readInt();
        type = tmpType == -1 ? null : DhPatientListSingleton.Type.values()[tmpType];
        displayStatus = parcel.readString();
        // Not carried in the parcel; rebuilt with the device's current default locale.
        timeFormat = new SimpleDateFormat("MM/dd/yyyy  h:mm a", Locale.getDefault());
    }

    // MARK: ViewHolder

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
