/*
 * Shows a title with an on/off switch that mirrors a toggle item's selected flag. setup stores the
 * item and its listener without touching the views, and createView binds them when the view is
 * attached, so setup must come first. A switch change that differs from the item updates the item
 * and calls the listener's onToggle.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.item.input.DhPatientListToggleItem;

public class DhPatientListToggleView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

    private DhPatientListToggleItem mDetailItem;
    private DhPatientListToggleItem.ToggleListener mListener;

    private TextView mTitle;
    private SwitchCompat mSwitch;

    public DhPatientListToggleView(Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_pl_toggle_view, this, true);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTitle = findViewById(R.id.dh_pl_toggle_title);
        mSwitch = findViewById(R.id.dh_pl_toggle_switch);
        mSwitch.setOnCheckedChangeListener(this);
    }

    protected void createView() {
        // This setChecked fires onCheckedChanged, but the item already holds the value, so neither
        // the item nor the listener is touched.
        mSwitch.setChecked(mDetailItem.isSelected());
        // String.format turns a null title into the text "null" instead of throwing.
        mTitle.setText(String.format("%s", mDetailItem.getTitle()));
        // For items that are not editable, the switch still shows the state set above but cannot
        // be changed by the user.
        mSwitch.setEnabled(mDetailItem.isEditable());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        createView();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mDetailItem.isSelected() != isChecked) {
            mDetailItem.setSelected(isChecked);
            mListener.onToggle(isChecked);
        }
    }

    public void setup(DhPatientListToggleItem dataModel) {
        mDetailItem = dataModel;
        mListener = mDetailItem.getListener();
    }
}
