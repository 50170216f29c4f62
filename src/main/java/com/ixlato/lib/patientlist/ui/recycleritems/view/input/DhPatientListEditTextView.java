/*
 * Labelled free-text row whose text is kept in the item's subtitle. setup binds at once through
 * createView, which applies the base title, enables or disables editing from the item, and fills
 * in the hint and the text. Every text change, whether typed or set by code, is written back to
 * the item's subtitle and re-checks the required marker.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.item.input.DhPatientListEditTextItem;

public class DhPatientListEditTextView extends DhPatientListBaseEditableView {

    private DhPatientListEditTextItem mDetailItem;

    private EditText mEditText;

    public DhPatientListEditTextView(Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    @Override
    public void buildView(LayoutInflater inflater) {
        super.buildView(inflater);
        ViewGroup container = getContentContainer();
        View view = inflater.inflate(R.layout.dh_pl_edit_text_view, container, false);
        mEditText = view.findViewById(R.id.dh_encounter_detail_edit_text);

        container.addView(mEditText);

        // Only afterTextChanged does any work; the other two callbacks are required by TextWatcher
        // and are left empty.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This dereferences mDetailItem, so the text must not change before setup has
                // stored an item.
                mDetailItem.setSubTitle(s.toString());
                shouldShowRequired(s.toString());
            }
        });
    }

    protected void createView() {
        super.createBaseView();
        mEditText.setEnabled(mDetailItem.isEditable());
        mEditText.setHint(mDetailItem.getHint());
        String subtitle = mDetailItem.getSubTitle();
        // setText fires the watcher, which writes the same value back to the item and runs the
        // required check; the call below then applies the check for this binding.
        mEditText.setText(subtitle);
        shouldShowRequired(subtitle);
    }

    private void shouldShowRequired(String value) {
        if(mDetailItem.isRequired()) {
            showRequired(DhUtils.isEmpty(value));
        }
    }

    public DhPatientListEditTextItem getDetailItem() {
        return mDetailItem;
    }

    public void setup(DhPatientListEditTextItem detailItem) {
        super.setup(detailItem.getTitle(), R.color.dh_text_color_primary, detailItem.isRequired());
        // The item is stored before createView, so the watcher that setText fires finds it.
        mDetailItem = detailItem;
        createView();
    }
}
