/*
 * Renders one worklist row with the patient name, the attending or missed physician, the room, the
 * notes, a completed bar, a selection checkbox, and either a missed date or the initials of the
 * physicians who entered it. init stores the item and onAttachedToWindow binds everything from it,
 * so init must run before attachment. The checkbox writes its state back to the item through
 * onCheckedChanged, and getCheckBox and getDataModel let outside code reach the checkbox and the
 * item.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListWorklistItem;

public class DhPatientListWorklistView extends LinearLayout implements CheckBox.OnCheckedChangeListener {

    private TextView patientNameTv, descriptionTv, attPhysTv, roomTv, completedPhysTv, missedDateTv;
    private CheckBox cbSelection;
    private View completedView;
    private DhPatientListWorklistItem worklistModel;

    public DhPatientListWorklistView(Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_pl_worklist_item_view, this, true);
        // The row takes the full width and wraps its height; FrameLayout params are used here, as
        // in the other row views, even though this view is a LinearLayout.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        patientNameTv = findViewById(R.id.dh_worklist_patient_tv);
        descriptionTv = findViewById(R.id.dh_worklist_description_tv);
        attPhysTv = findViewById(R.id.dh_worklist_attending_physician_tv);
        roomTv = findViewById(R.id.dh_worklist_patient_room_tv);
        completedPhysTv = findViewById(R.id.dh_worklist_completed_phys_tv);
        missedDateTv = findViewById(R.id.dh_worklist_missed_date_tv);
        cbSelection = findViewById(R.id.dh_worklist_patient_cb);
        completedView = findViewById(R.id.dh_worklist_encounter_completed);
    }

    public CheckBox getCheckBox() {
        return cbSelection;
    }

    public DhPatientListWorklistItem getDataModel() {
        return worklistModel;
    }

    public void init(DhPatientListWorklistItem data) {
        worklistModel = data;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        patientNameTv.setText(worklistModel.getPatientNameText(getContext()));
        attPhysTv.setText(worklistModel.getPrimaryOrMissedPhysicianText());
        roomTv.setText(worklistModel.getRoomNoText(getContext()));
        descriptionTv.setText(worklistModel.getNotesText());
        // The bar and the checkbox are shown or hidden from item flags on every attachment, so a
        // reused row also hides them again when the new item does not want them.
        DhUtils.setViewVisibility(completedView, worklistModel.showCompletedBar());
        DhUtils.setViewVisibility(cbSelection, worklistModel.showSelection());
        // The listener is detached while the stored state is applied, so binding does not call
        // setSelected on the item; it is reattached afterwards so that user taps are saved.
        cbSelection.setOnCheckedChangeListener(null);
        cbSelection.setChecked(worklistModel.isSelected());
        cbSelection.setOnCheckedChangeListener(this);
        // Missed and non-missed rows share one slot: a missed item shows its missed date and hides
        // the initials, and any other item shows the initials and hides the date. Both branches
        // set both views because a reused row may still be in the other state.
        if(worklistModel.isMissed()) {
            missedDateTv.setText(worklistModel.getMissedDate());
            DhUtils.setViewVisibility(missedDateTv, true);
            DhUtils.setViewVisibility(completedPhysTv, false);
        } else {
            completedPhysTv.setText(worklistModel.getEnteredByPhysiciansInitials(getContext()));
            DhUtils.setViewVisibility(missedDateTv, false);
            DhUtils.setViewVisibility(completedPhysTv, true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        worklistModel.setSelected(isChecked);
    }
}
