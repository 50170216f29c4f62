/*
 * Wraps a DhWorklist as an appointment row and builds its display text: the patient name, notes,
 * room, missed date, the initials of those who entered encounters, and a physician. Binding passes
 * the item to DhPatientListWorklistView.init. The worklist's missed flag turns the name red and
 * changes which physician is shown. It also changes where a tap leads: the first encounter's form
 * when missed, the patient tabbed screen otherwise. Selection is mutable state held on the item,
 * and the item's state goes through a Parcel in a fixed order.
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
import com.ixlato.lib.patientlist.DhPatientListSingleton;
import com.ixlato.lib.patientlist.DhPatientListUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhEncounter;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.model.DhWorklist;
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormActivity;
import com.ixlato.lib.patientlist.ui.patient.DhPatientListPatientTabbedActivity;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListWorklistView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class DhPatientListWorklistItem implements IDhPatientListItemInterface, Parcelable {
    private final DhPatientListSingleton.Type type;
    private String tag = "";
    private DhWorklist worklist;
    private boolean showCompletedBar;
    private final SimpleDateFormat missedDateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    /**
     * Caches the cleaned notes text. A null value means getNotesText has not computed it yet.
     */
    private String notes;
    private boolean isSelected;
    private boolean showSelection;


    /**
     * Notes start null so they are computed lazily, and the item starts unselected.
     */
    public DhPatientListWorklistItem(DhWorklist worklist, DhPatientListSingleton.Type type, boolean showCompletedBar, boolean showSelection) {
        this.worklist = worklist;
        this.type = type;
        this.showCompletedBar = showCompletedBar;
        this.showSelection = showSelection;
    }

    @Override
    public int getViewType() {
        return IDhPatientListItemInterface.APPOINTMENT;
    }

    @Override
    public void setListener(Fragment fragment) {
        // no listener needed
    }

    @Override
    public void bindViewViewHolder(RecyclerView.ViewHolder holder) {
        ((DhPatientListWorklistView) holder.itemView).init(this);
    }

    /**
     * Only tag and worklist decide equality, so selection, the display flags and the type do not
     * make two items differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DhPatientListWorklistItem.class != o.getClass()) return false;

        DhPatientListWorklistItem item = (DhPatientListWorklistItem) o;

        if (tag != null ? !tag.equals(item.tag) : item.tag != null) return false;
        return worklist != null ? worklist.equals(item.worklist) : item.worklist == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping equal items hashed alike.
        int result = tag != null ? tag.hashCode() : 0;
        result = 31 * result + (worklist != null ? worklist.hashCode() : 0);
        return result;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // A missed row opens the form for its first encounter. If there is none, the error is
        // logged and control falls through to return null, so callers must cope with a null
        // intent. Any other row opens the patient screen, built from a new DhPatient for this
        // worklist, at tab index 0.
        if (this.isMissed()) {
            DhEncounter encounter = worklist.getFirstEncounter();

            if (encounter != null) {
                return DhEncounterFormActivity.getLaunchIntent(context, encounter);
            } else {
                Timber.e("Error encounter to fill out");
            }
        }else {
            return DhPatientListPatientTabbedActivity.getLaunchIntent(context, new DhPatient(worklist), 0);
        }
        return null;
    }

    public String getMissedDate() {
        DhEncounter firstEncounter = worklist.getFirstEncounter();
        // With no first encounter there is no date to show, so an empty string is returned.
        // Otherwise the date is formatted as MM/dd/yyyy.
        if (firstEncounter == null) {
            return "";
        }
        return DhPatientListUtils.formatDate(missedDateFormatter,firstEncounter.getEncounterDateMilli());
    }

    public CharSequence getPatientNameText(Context context) {
        // The name is given last name first, as in "Smith, Ann". For a missed worklist a red color
        // span covers the whole string.
        String name = String.format("%s, %s", worklist.getLastName(), worklist.getFirstName());

        if (worklist.isMissed()) {
            SpannableString spannableString = new SpannableString(name);
            int color = context.getResources().getColor(R.color.dh_pl_missed_red);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, name.length(), 0);
            return spannableString;
        } else {
            return name;
        }
    }

    public String getNotesText() {
        // Computed on the first call and cached, so later changes to the worklist's notes are not
        // reflected. Newlines become spaces, so "bed 2\nNPO" becomes "bed 2 NPO", and null notes
        // become "".
        if (notes == null) {
            notes = worklist.getNotes();
            if (notes != null) {
                notes = notes.replace("\n", " ");
            }else {
                notes = "";
            }
        }

        return notes;
    }

    public String getRoomNoText(Context context) {
        // An empty room number gives "" instead of the formatted room label.
        return !DhUtils.isEmpty(worklist.getRoomNo()) ?
                String.format(context.getString(R.string.dh_pl_room_number), worklist.getRoomNo()) : "";

    }

    public String getEnteredByPhysiciansInitials(Context context) {
        return getEnteredByInitials(context, getWorklist().getEncounters());
    }

    /**
     * Makes one entry per encounter that has an entered-by physician, from the first letter of
     * each name; for example, Jane Doe gives "JD". Up to three entries are joined with ", ".
     * Duplicates are kept, so two encounters by one doctor list the same initials twice.
     */
    private String getEnteredByInitials(Context context, List<DhEncounter> encounters) {
        if (DhUtils.isEmpty(encounters)) {
            return "";
        }

        List<String> initials = new ArrayList<>();
        for (DhEncounter encounter : encounters) {
            DhPhysician physician = encounter.getEnteredBy();

            // Encounters with no entered-by physician are skipped; an empty name gives no letter.
            if (physician != null) {
                String initial = String.format("%s%s",
                        physician.getFirstName().isEmpty() ? "" : physician.getFirstName().substring(0, 1),
                        physician.getLastName().isEmpty() ? "" : physician.getLastName().substring(0, 1));
                initials.add(initial);
            }
        }

        if (DhUtils.isEmpty(initials)) {
            return "";
        }

        int initialSize = initials.size();

        // With more than three entries, the first two and the count of the rest fill
        // dh_pl_more_initials. For example, 5 entries show the first two and 3.
        if (initialSize > 3) {
            return String.format(context.getString(R.string.dh_pl_more_initials), initials.get(0), initials.get(1), (initialSize - 2));
        } else if (initialSize == 3) {
            return String.format("%s, %s, %s", initials.get(0), initials.get(1), initials.get(2));
        } else if (initialSize == 2) {
            return String.format("%s, %s", initials.get(0), initials.get(1));
        } else {
            return String.format("%s", initials.get(0));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor. A null type is written as -1, otherwise
        // as its enum ordinal.
        dest.writeString(this.tag);
        dest.writeParcelable(this.worklist, flags);
        dest.writeByte(this.showCompletedBar ? (byte) 1 : (byte) 0);
        dest.writeString(this.notes);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showSelection ? (byte) 1 : (byte) 0);
    }

    protected DhPatientListWorklistItem(Parcel in) {
        this.tag = in.readString();
        this.worklist = in.readParcelable(DhWorklist.class.getClassLoader());
        this.showCompletedBar = in.readByte() != 0;
        this.notes = in.readString();
        // The ordinal is mapped back through values(), so reordering the Type constants between
        // write and read would restore a different type.
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : DhPatientListSingleton.Type.values()[tmpType];
        this.isSelected = in.readByte() != 0;
        this.showSelection = in.readByte() != 0;
    }

    public DhWorklist getWorklist() {
        return worklist;
    }

    public String getPrimaryOrMissedPhysicianText() {
        // A missed worklist names whoever entered its first encounter. If that encounter or its
        // physician is missing, the primary physician is named instead.
        if (worklist.isMissed()) {
            DhEncounter encounter = worklist.getFirstEncounter();
            if (encounter != null) {
                DhPhysician physician = encounter.getEnteredBy();
                if (physician != null) {
                    return physician.getFullName();
                }
            }
        }

        return worklist.getPrimaryPhysician().getFullName();
    }

    public boolean showCompletedBar() {
        // The bar shows only when the flag was requested and the worklist has at least one
        // encounter.
        return showCompletedBar && !DhUtils.isEmpty(worklist.getEncounters());
    }

    public boolean showSelection() {
        return showSelection;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Selection can change after construction, and equals and hashCode ignore it.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Android uses this to rebuild items from a Parcel through the protected constructor.
     */
    public static final Creator<DhPatientListWorklistItem> CREATOR = new Creator<DhPatientListWorklistItem>() {
        @Override
        public DhPatientListWorklistItem createFromParcel(Parcel source) {
            return new DhPatientListWorklistItem(source);
        }

        @Override
        public DhPatientListWorklistItem[] newArray(int size) {
            return new DhPatientListWorklistItem[size];
        }
    };

    public boolean isMissed() {
        return worklist.isMissed();
    }

    public DhPatientListSingleton.Type getType() {
        return type;
    }
}
