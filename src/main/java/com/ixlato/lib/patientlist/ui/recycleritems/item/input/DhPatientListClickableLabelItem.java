/*
 * Describes a list row that shows a title and a subtitle and, when editable, can open a physician
 * or department screen. Its type, taken from the ClickableType constants, selects which activity
 * getLaunchIntent targets. The subtitle text decides whether a required value counts as entered.
 * The row is bound to a DhPatientListClickableLabelView, and its type, subtitle and encounter
 * extend the base equality, hashing and parcel layout.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item.input;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.model.DhEncounter;
import com.ixlato.lib.patientlist.ui.department.DhPatientListDepartmentActivity;
import com.ixlato.lib.patientlist.ui.physicianlist.DhPatientListPhysicianActivity;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.input.DhPatientListClickableLabelView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DhPatientListClickableLabelItem extends DhPatientListBaseEditableItem implements IDhPatientListItemInterface, Parcelable {
    /**
     * Holds one of the ClickableType values; it is PHYS unless the seven-argument constructor sets
     * it.
     */
    private int type;
    private String subtitle;
    private DhEncounter encounter;

    /**
     * The parameters put hint before title, unlike the base constructor, so the two are swapped
     * when passed up.
     */
    public DhPatientListClickableLabelItem(String tag, String hint, String title, String subtitle, boolean editable, boolean required) {
        super(tag, title, hint, editable, required);
        this.subtitle = subtitle;
        type = ClickableType.PHYS;
    }

    /**
     * The holder's itemView must be a DhPatientListClickableLabelView, or the cast throws
     * ClassCastException.
     */
    @Override
    public void bindViewViewHolder(RecyclerView.ViewHolder viewHolder) {
        ((DhPatientListClickableLabelView)viewHolder.itemView).setup(this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Source retention keeps the annotation out of the class files, so at runtime type is a plain
     * int and any value is stored as given.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClickableType {
        int ENC = 0;
        int PHYS = 1;
        int DEP = 2;
    }

    public DhPatientListClickableLabelItem(String tag, String hint, String title, String subtitle, boolean editable, boolean required, @ClickableType int type) {
        super(tag, title, hint, editable, required);
        this.subtitle = subtitle;
        this.type = type;
    }

    @Override
    public int getViewType() {
        return IDhPatientListItemInterface.CLICKABLELABEL;
    }
    @Override
    public void setListener(Fragment fragment) {
    }
    public DhEncounter getEncounter() {
        return encounter;
    }
    @Override
    public Intent getLaunchIntent(Context context) {
        // Returns an intent only for an editable row of type PHYS or DEP; ENC, any other value, or
        // a non-editable row yields null.
        if(isEditable()) {
            if (type == ClickableType.PHYS) {
                return DhPatientListPhysicianActivity.getLaunchIntent(context);
            } else if (type == ClickableType.DEP) {
                return DhPatientListDepartmentActivity.getLaunchIntent(context);
            }
        }
        return null;
    }

    public String getSubTitle() {
        return subtitle;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean hasInput() {
        // A blank subtitle counts as no input, so a required row with an empty subtitle is
        // reported as missing.
        return !DhUtils.isEmpty(subtitle);
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null || getClass() != obj.getClass()) return false;
        // Adds type, subtitle and encounter to the base tag comparison; hashCode mixes the same
        // fields using the usual multiplier of 31.
        if (!super.equals(obj)) return false;
        DhPatientListClickableLabelItem that = (DhPatientListClickableLabelItem) obj;
        if (type != that.type) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        return encounter != null ? encounter.equals(that.encounter) : that.encounter == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + type;
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (encounter != null ? encounter.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(type);
        parcel.writeString(subtitle);
        // These are written after the base fields, and the parcel constructor reads them back in
        // the same order.
        parcel.writeParcelable(encounter, i);
    }

    protected DhPatientListClickableLabelItem(Parcel parcel) {
        super(parcel);
        type = parcel.readInt();
        subtitle= parcel.readString();
        // The DhEncounter class loader is passed so the nested parcelable can be recreated.
        encounter= parcel.readParcelable(DhEncounter.class.getClassLoader());
    }

    /**
     * Lets the platform rebuild items from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<DhPatientListClickableLabelItem> CREATOR = new Parcelable.Creator<DhPatientListClickableLabelItem>() {
        public DhPatientListClickableLabelItem createFromParcel(Parcel parcel) {
            return new DhPatientListClickableLabelItem(parcel);
        }
        public DhPatientListClickableLabelItem[] newArray(int i) {
            return new DhPatientListClickableLabelItem[i];
        }
    };
}
