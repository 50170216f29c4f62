/*
 * Shows a detail card for one patient: name, MRN, sex, age, date of birth, admit date,
 * description, last seen, status, notes and attending hospitalist, plus an edit button. init
 * stores the item and shows the edit button only when the item has editable fields. The texts are
 * filled on attach, where the button's visibility is checked again. Tapping the button hands the
 * item's editable fields to the item's listener.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPatientInfoItem;

@SuppressLint("ViewConstructor")
@SuppressWarnings("unused")
public class DhPatientListPatientInfoView extends LinearLayout implements View.OnClickListener {

    private TextView nameTv, mrnTv, sexTv, ageTv, dobTv, admitTv, descTv, lastSeenTv, statusTv, notesTv, attendingTv;
    private View btnEdit;

    private DhPatientListPatientInfoItem infoItem;

    public DhPatientListPatientInfoView(@NonNull Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_pl_patient_info_view, this, true);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        nameTv = findViewById(R.id.dh_patient_info_name);
        mrnTv = findViewById(R.id.dh_patient_info_mrn);
        sexTv = findViewById(R.id.dh_patient_info_sex);
        ageTv = findViewById(R.id.dh_patient_info_age);
        dobTv = findViewById(R.id.dh_patient_info_dob);
        admitTv = findViewById(R.id.dh_patient_info_admit_date);
        descTv = findViewById(R.id.dh_patient_info_short_desc);
        lastSeenTv = findViewById(R.id.dh_patient_info_last_seen);
        statusTv = findViewById(R.id.dh_patient_info_status);
        notesTv = findViewById(R.id.dh_patient_info_notes);
        attendingTv = findViewById(R.id.dh_patient_info_attending);
        btnEdit = findViewById(R.id.dh_patient_info_btn_edit);
        btnEdit.setOnClickListener(this);
    }

    public void init(@NonNull DhPatientListPatientInfoItem item){
        infoItem = item;
        // Setting visibility here as well gives the button the right state even before the view is
        // attached.
        DhUtils.setViewVisibility(btnEdit, !DhUtils.isEmpty(infoItem.getEditableFields()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        nameTv.setText(infoItem.getNameText());
        mrnTv.setText(infoItem.getMrnText());
        sexTv.setText(infoItem.getSexText());
        ageTv.setText(infoItem.getAgeText());
        dobTv.setText(infoItem.getDobText());
        admitTv.setText(infoItem.getAdmitDateText());
        descTv.setText(infoItem.getDescriptionText());
        lastSeenTv.setText(infoItem.getLastSeenText());
        statusTv.setText(infoItem.getStatusText());
        notesTv.setText(infoItem.getNotesText());
        attendingTv.setText(infoItem.getAttendingHospitalist());
        // Checked again on attach, so the button follows the item's editable fields as they are
        // when the card is shown.
        DhUtils.setViewVisibility(btnEdit, !DhUtils.isEmpty(infoItem.getEditableFields()));
    }

    @Override
    public void onClick(View v) {
        // Ignores any click that arrives before init has stored an item.
        if (infoItem == null) return;

        if(v.getId() == btnEdit.getId()) {
            // Passes the tapped view along with the editable fields. The item's listener is used
            // without a check, so the item needs a listener whenever the button can be tapped.
            infoItem.getListener().onEditPatientClicked(v, infoItem.getEditableFields());
        }
    }
}
