/*
 * Labelled dropdown row: a Spinner backed by a string adapter and filled from a picker item that
 * supplies the list, the selected index, a tag and a listener. setup stores the item and its
 * listener, and createView then fills the adapter and restores the stored selection. User choices
 * are written back to the item and reported to the listener with the item's tag and the chosen
 * string.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.ixlato.lib.component.adapter.DhStringSpinnerAdapter;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListPickerInterface;

public class DhPatientListPickerView extends DhPatientListBaseEditableView implements AdapterView.OnItemSelectedListener {

    private IDhPatientListPickerInterface mDetailItem;

    private DhPickerListener mListener;
    private DhStringSpinnerAdapter mSelectionAdapter;

    private Spinner mSelectionPicker;

    public DhPatientListPickerView(Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    @Override
    public void buildView(LayoutInflater inflater) {
        super.buildView(inflater);
        ViewGroup container = getContentContainer();
        View view = inflater.inflate(R.layout.dh_pl_location_picker_view, container, false);
        mSelectionPicker = view.findViewById(R.id.dh_add_encounter_location_spinner);

        container.addView(mSelectionPicker);
        mSelectionAdapter = new DhStringSpinnerAdapter(getContext());
        mSelectionPicker.setAdapter(mSelectionAdapter);
        mSelectionPicker.setOnItemSelectedListener(this);
    }

    public void createView() {
        super.createBaseView();
        mSelectionAdapter.setShowHintSelection(mDetailItem.showHintSelection());
        mSelectionAdapter.addAll(mDetailItem.getListString(), true, true);
        // The Spinner reports this restored position through onItemSelected, where the guard sees
        // no change, so the listener is not called.
        mSelectionPicker.setSelection(mDetailItem.getSelected());
        shouldShowRequired(mDetailItem.getSelected());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Example: the item holds 2 and the user picks 3, so the item becomes 3 and the listener
        // receives the tag and the adapter string at position 3. A report of 2 only stores 2
        // again.
        if (mDetailItem.getSelected() != position) {
            mDetailItem.setSelected(position);
            mListener.onPickerSelect(mDetailItem.getTag(), mSelectionAdapter.getItem(position));
        } else {
            mDetailItem.setSelected(position);
        }
        shouldShowRequired(mDetailItem.getSelected());
    }

    public void setup(IDhPatientListPickerInterface detailItem) {
        super.setup(detailItem.getTitle(), R.color.dh_text_color_primary, detailItem.isRequired());
        mDetailItem = detailItem;
        mListener = mDetailItem.getListener();
        createView();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void shouldShowRequired(int selected) {
        if(mDetailItem.isRequired()) {
            // Index 0 counts as no choice, so a required row shows the marker until another entry
            // is picked.
            showRequired(selected == 0);
        }
    }

    /**
     * Receives the picker's tag and the text of the selected entry; it is called only when the
     * selected index changes.
     */
    public interface DhPickerListener {
        void onPickerSelect(String tag, String selection);
    }
}
