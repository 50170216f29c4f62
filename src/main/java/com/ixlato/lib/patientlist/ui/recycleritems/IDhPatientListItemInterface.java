package com.ixlato.lib.patientlist.ui.recycleritems;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.patientlist.R;

/**
 * A default return on several of the models basically anyhting in the patient list that
 * is an item this interface should be implemented
 */
public interface IDhPatientListItemInterface extends Parcelable
{
    //********TYPES********
    final int HEADER = R.layout.dh_pl_header_view;
    /**
     * Each type is a layout resource id. Resource ids are distinct, so they can be used directly
     * as RecyclerView view types. This holds for HEADER above as well.
     */
    final int PATIENT = R.layout.dh_pl_all_patient_item_view;
    final int APPOINTMENT = R.layout.dh_pl_worklist_item_view;
    final int LABELDETAILEDIT = R.layout.dh_pl_edit_text_view;
    final int LABELDETAILNOEDIT = R.layout.dh_pl_label_detail_nonedit_view;
    final int LOCATIONPICKER = R.layout.dh_pl_location_picker_view;
    final int PATIENTBUTTONS = R.layout.dh_pl_add_patients_button_view;
    final int SAVEBUTTON = R.layout.dh_pl_save_button_view;
    final int PHYSICIAN = R.layout.dh_pl_physician_item_view;
    final int CLICKABLELABEL = R.layout.dh_pl_clickable_view;
    final int TOGGLE = R.layout.dh_pl_toggle_view;
    final int TRANSFER = R.layout.dh_pl_transfer_item_view;
    final int PROCEDUREITEM = R.layout.dh_pl_procedure_item_view;
    final int EMCODE = R.layout.dh_pl_em_code_list_view;
    final int EXPANDABLEHEADER = R.layout.dh_pl_expandable_header_view;
    final int PATIENTINFO = R.layout.dh_pl_patient_info_view;
    final int ENCOUNTERHISTORY = R.layout.dh_pl_encounter_history_item_view;
    /**
     * A new type needs a matching branch in DhPatientListRecyclerUtil.getViewHolder, and its item
     * must return it from getViewType.
     */
    final int DEPARTMENT = R.layout.dh_pl_department_item_view;



    /**
     * From recycler items you can set the listener now
     */
    public void setListener(Fragment sourceFragment);

    /**
     * Used to set any data items that are need with the binding
     */
    public void bindViewViewHolder(RecyclerView.ViewHolder objectViewHolder);

    /**
     * This will return the type for the viewholder that needs to be used to match up to the item
     */
    public int getViewType();

    /**
     * Get a launchable intent ( starts a new activity that isnt just a fragment otherwise return null )
     */
    public Intent getLaunchIntent(Context context);

    /**
     * Get the tag so that we can move this item to another list especially for initial display data
     */
    public String getTag();
}
