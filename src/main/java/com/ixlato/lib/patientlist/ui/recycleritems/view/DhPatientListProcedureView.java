/*
 * Shows one procedure as a labelled checkbox whose checked state is kept in step with the item's
 * selected flag in both directions. The layout is inflated at construction, setup stores the item,
 * and onAttachedToWindow copies the item's state and procedure name into the checkbox, so setup
 * has to come before attachment. Later taps flow back through onCheckedChanged into the item.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListProcedureItem;

public class DhPatientListProcedureView extends FrameLayout implements CompoundButton.OnCheckedChangeListener{

    private DhPatientListProcedureItem mDetailItem;

    private CheckBox mProcedureCb;

    public DhPatientListProcedureView(Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_pl_procedure_item_view, this, true);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mProcedureCb = this.findViewById(R.id.dh_pl_procedure_checkbox);
        mProcedureCb.setOnCheckedChangeListener(this);
    }

    public void setup(DhPatientListProcedureItem dataModel) {
        this.mDetailItem = dataModel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setChecked fires onCheckedChanged here, and its guard finds that the item already
        // matches, so nothing is written back during binding.
        mProcedureCb.setChecked(mDetailItem.isSelected());
        mProcedureCb.setHint(getResources().getString(R.string.dh_pl_none));
        mProcedureCb.setText(mDetailItem.getProcedure().getProcedureName());
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // The item is written only on a real difference, so a tap that turns the box from false to
        // true calls setSelected(true).
        if (mDetailItem.isSelected() != isChecked) {
            mDetailItem.setSelected(isChecked);
        }
    }
}
