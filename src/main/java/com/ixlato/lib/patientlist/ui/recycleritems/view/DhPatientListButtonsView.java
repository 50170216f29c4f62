/*
 * Shows a row of two buttons for adding an encounter to either the current patient or a new
 * patient, and forwards each tap to a PatientAddButtonListener. buildView inflates the layout,
 * makes the row full width with wrapped height, and registers this view as the click handler for
 * both buttons. setListener must be called before any tap arrives.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListAddButtonsItem;

@SuppressLint("ViewConstructor")
@SuppressWarnings("unused")
public class DhPatientListButtonsView extends FrameLayout implements View.OnClickListener {

    private Button mCurrentPatient, mNewPatient;

    private DhPatientListAddButtonsItem.PatientAddButtonListener mListener;

    public DhPatientListButtonsView(@NonNull Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_pl_add_patients_button_view, this, true);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        mCurrentPatient = findViewById(R.id.dh_add_encounter_current_patient_button);
        mCurrentPatient.setOnClickListener(this);

        mNewPatient = findViewById(R.id.dh_add_encounter_new_patient_button);
        mNewPatient.setOnClickListener(this);
    }

    /**
     * Replaces any earlier listener, so only the latest one receives clicks.
     */
    public void setListener(DhPatientListAddButtonsItem.PatientAddButtonListener listener){
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id, so the two buttons need distinct ids in the layout,
        // and a click from any other view is ignored.
        if (view.getId() == mCurrentPatient.getId()) {
            mListener.onCurrentPatientClicked();
        } else if (view.getId() == mNewPatient.getId()) {
            mListener.onNewPatientClicked();
        }
    }
}
