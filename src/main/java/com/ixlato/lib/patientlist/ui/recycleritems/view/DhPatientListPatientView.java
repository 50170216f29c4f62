/*
 * Shows one patient in a list row: always the name, and the location, physician, room, dynamic
 * line and divider only when the item asks for full info. setup stores the item, and everything is
 * read on attach, so setup must run before the view is attached. The name, room and dynamic texts
 * are built by the item using this view's context.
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
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPatientItem;

@SuppressLint("ViewConstructor")
@SuppressWarnings("unused")
public class DhPatientListPatientView extends LinearLayout {

    private View divider;
    private TextView nameTv, locationTv, physicianTv, roomTv, dynamicTv;

    private DhPatientListPatientItem patientModel;

    public DhPatientListPatientView(@NonNull Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_pl_all_patient_item_view, this, true);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Vertical orientation makes the inflated children stack top to bottom.
        setOrientation(VERTICAL);

        divider = findViewById(R.id.dh_pl_item_divider);
        nameTv = findViewById(R.id.dh_pl_patient_name);
        locationTv = findViewById(R.id.dh_pl_patient_physician);
        physicianTv = findViewById(R.id.dh_pl_patient_type);
        roomTv = findViewById(R.id.dh_pl_patient_roomno);
        dynamicTv = findViewById(R.id.dh_pl_patient_dynamic);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A single flag controls the divider and the four detail texts, so when it is false only
        // the name stays visible.
        DhUtils.setViewVisibility(divider, patientModel.showFullInfo());

        nameTv.setText(patientModel.getPatientNameText(getContext()));
        locationTv.setText(patientModel.getLocationText());
        physicianTv.setText(patientModel.getPhysicianText());
        roomTv.setText(patientModel.getRoomText(getContext()));
        dynamicTv.setText(patientModel.getDynamicText(getContext()));

        DhUtils.setViewVisibility(physicianTv, patientModel.showFullInfo());
        DhUtils.setViewVisibility(locationTv, patientModel.showFullInfo());
        DhUtils.setViewVisibility(roomTv, patientModel.showFullInfo());
        DhUtils.setViewVisibility(dynamicTv, patientModel.showFullInfo());
    }

    public void setup(@NonNull DhPatientListPatientItem item) {
        this.patientModel = item;
    }
}
