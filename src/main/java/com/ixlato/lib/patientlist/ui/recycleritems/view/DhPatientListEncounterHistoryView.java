/*
 * Shows one past encounter in a row: who entered or missed it, its date and its status. init keeps
 * the item, and the three texts are read on attach, with date and status formatted by the item
 * using this view's context.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListEncounterHistoryItem;

@SuppressLint("ViewConstructor")
@SuppressWarnings("unused")
public class DhPatientListEncounterHistoryView extends LinearLayout {

    private TextView physicianTv, dateTv, statusTv;

    private DhPatientListEncounterHistoryItem encounterModel;

    public DhPatientListEncounterHistoryView(@NonNull Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_pl_encounter_history_item_view, this, true);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        physicianTv = findViewById(R.id.dh_pl_encounter_history_physician);
        dateTv = findViewById(R.id.dh_pl_encounter_history_date);
        statusTv = findViewById(R.id.dh_pl_encounter_history_status);
    }

    public void init(@NonNull DhPatientListEncounterHistoryItem item) {
        encounterModel = item;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These texts are refreshed only on attach, so a view re-initialised while still attached
        // keeps the previous encounter's text until it is detached and attached again.
        physicianTv.setText(encounterModel.getEnteredByOrMissedBy());
        dateTv.setText(encounterModel.getDateText(getContext()));
        statusTv.setText(encounterModel.getStatusText(getContext()));
    }
}
