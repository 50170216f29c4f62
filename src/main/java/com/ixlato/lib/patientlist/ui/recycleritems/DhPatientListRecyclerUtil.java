/*
 * Provides static helpers for the patient list recycler: turning a date of birth in epoch
 * milliseconds into an age string, and creating the view holder for a view type. The view types
 * are the layout resource ids declared as constants on IDhPatientListItemInterface, and each item
 * reports its own through getViewType. An adapter passes that value here and gets back a holder
 * wrapping a view built in code from the context. It then hands the holder to the item's
 * bindViewViewHolder, which casts itemView to the view class chosen below, so this mapping and the
 * casts in the items have to stay in step.
 */
package com.ixlato.lib.patientlist.ui.recycleritems;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListAddButtonsItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListBigButtonItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListDepartmentItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListEmCodeItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListEncounterHistoryItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderExpandableItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListLabelItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPatientInfoItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPatientItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPhysicianItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListProcedureItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListTransferItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListWorklistItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.input.DhPatientListClickableLabelItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.input.DhPatientListLocationPickerItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.input.DhPatientListToggleItem;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListBigButtonView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListButtonsView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListDepartmentView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListEmCodeView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListEncounterHistoryView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListHeaderExpandableView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListHeaderView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListLabelDetailNoEditView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListPatientInfoView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListPatientView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListPhysicianView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListProcedureView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListTransferView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListWorklistView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.input.DhPatientListClickableLabelView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.input.DhPatientListEditTextView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.input.DhPatientListPickerView;
import com.ixlato.lib.patientlist.ui.recycleritems.view.input.DhPatientListToggleView;

import java.util.Calendar;

/**
 * Holds only static methods and keeps no state, so both helpers can be called from anywhere
 * without an instance.
 */
public class DhPatientListRecyclerUtil
{
    /**
     * Used to pull out the current age in years for a date of birth
     */
    public static String getAge(Long dob, boolean justYears)
    {
        // With justYears false, a missing date of birth gives back an empty string instead of an
        // age.
        if (dob == null && !justYears)
        {
            return "";
        }
        // Both calendars come from Calendar.getInstance, so they share the default time zone and
        // locale, and their year, month and day fields are compared on the same basis.
        Calendar birthDate = Calendar.getInstance();
        Calendar todayDate = Calendar.getInstance();
        birthDate.setTimeInMillis(dob);

        // Starts from the difference in calendar years alone; for example, born 15 August 1990
        // with today 10 March 2024 gives 2024 - 1990 = 34, and because March comes before August
        // the check below lowers it to 33. On the birthday itself the month and day are equal, so
        // nothing is subtracted.
        int age = todayDate.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        // A birth month and day later than today's means the birthday has not come yet this year.
        if(todayDate.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH)
                || (todayDate.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH)
                && todayDate.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH)))
        {
            age--;
        }
        // The result is a bare number with no unit, such as "33".
        return String.valueOf(age);
    }

    /**
     * Used internally to pull the relevant view holders from the item type
     */
    public static RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType)
    {
        // Compares viewType against each constant in turn, and the first match wins; the constants
        // are layout ids, so at most one branch applies. Each call builds a fresh view from the
        // context for the new holder.
        if (viewType == IDhPatientListItemInterface.HEADER)
        {
            return new DhPatientListHeaderItem.ViewHolder(new DhPatientListHeaderView(context));
        }
        else if (viewType == IDhPatientListItemInterface.APPOINTMENT)
        {
            return new DhPatientListWorklistItem.ViewHolder(new DhPatientListWorklistView(context));
        }
        else if (viewType == IDhPatientListItemInterface.LABELDETAILEDIT)
        {
            // LABELDETAILEDIT and LABELDETAILNOEDIT both use DhPatientListLabelItem.ViewHolder, so
            // the holder class alone does not tell them apart; only the wrapped view differs, an
            // edit text view here and a read-only label view for LABELDETAILNOEDIT.
            return new DhPatientListLabelItem.ViewHolder(new DhPatientListEditTextView(context));
        }
        else if (viewType == IDhPatientListItemInterface.PATIENT)
        {
            return new DhPatientListPatientItem.ViewHolder(new DhPatientListPatientView(context));
        }
        else if (viewType == IDhPatientListItemInterface.PATIENTBUTTONS)
        {
            return new DhPatientListAddButtonsItem.ViewHolder(new DhPatientListButtonsView(context));
        }
        else if (viewType == IDhPatientListItemInterface.LOCATIONPICKER)
        {
            return new DhPatientListLocationPickerItem.ViewHolder(new DhPatientListPickerView(context));
        }
        else if (viewType == IDhPatientListItemInterface.SAVEBUTTON)
        {
            // SAVEBUTTON builds the big button view, which DhPatientListBigButtonItem's
            // bindViewViewHolder casts itemView to before calling setup; putting a different view
            // here would make that cast throw ClassCastException.
            return new DhPatientListBigButtonItem.ViewHolder(new DhPatientListBigButtonView(context));
        }
        else if (viewType == IDhPatientListItemInterface.PHYSICIAN)
        {
            return new DhPatientListPhysicianItem.ViewHolder(new DhPatientListPhysicianView(context));
        }
        else if (viewType == IDhPatientListItemInterface.LABELDETAILNOEDIT)
        {
            return new DhPatientListLabelItem.ViewHolder(new DhPatientListLabelDetailNoEditView(context));
        }
        else if (viewType == IDhPatientListItemInterface.CLICKABLELABEL)
        {
            return new DhPatientListClickableLabelItem.ViewHolder(new DhPatientListClickableLabelView(context));
        }
        else if (viewType == IDhPatientListItemInterface.TOGGLE)
        {
            return new DhPatientListToggleItem.ViewHolder(new DhPatientListToggleView(context));
        }
        else if (viewType == IDhPatientListItemInterface.TRANSFER)
        {
            return new DhPatientListTransferItem.ViewHolder(new DhPatientListTransferView(context));
        }
        else if (viewType == IDhPatientListItemInterface.EMCODE)
        {
            return new DhPatientListEmCodeItem.ViewHolder(new DhPatientListEmCodeView(context));
        }
        else if (viewType == IDhPatientListItemInterface.PROCEDUREITEM)
        {
            return new DhPatientListProcedureItem.ViewHolder(new DhPatientListProcedureView(context));
        }
        else if (viewType == IDhPatientListItemInterface.EXPANDABLEHEADER)
        {
            return new DhPatientListHeaderExpandableItem.ViewHolder(new DhPatientListHeaderExpandableView(context));
        }
        else if (viewType == IDhPatientListItemInterface.PATIENTINFO)
        {
            return new DhPatientListPatientInfoItem.ViewHolder(new DhPatientListPatientInfoView(context));
        }
        else if (viewType == IDhPatientListItemInterface.ENCOUNTERHISTORY)
        {
            return new DhPatientListEncounterHistoryItem.ViewHolder(new DhPatientListEncounterHistoryView(context));
        }
        else if (viewType == IDhPatientListItemInterface.DEPARTMENT)
        {
            // DEPARTMENT pairs with DhPatientListDepartmentItem, whose binding casts itemView to
            // DhPatientListDepartmentView and calls init with the item.
            return new DhPatientListDepartmentItem.ViewHolder(new DhPatientListDepartmentView(context));
        }
        // Any viewType without a branch ends in this exception, including a constant added to the
        // interface but not here, so a new item type needs both a constant and a branch.
        throw new IllegalStateException("Error no view holder for the viewType: " + viewType);
    }
}
