/*
 * Shows one physician's full name in a single text row that is inflated into this frame at
 * construction and filled only when the view is attached to a window. init stores the item, and it
 * must run before attachment because onAttachedToWindow reads the physician from it.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPhysicianItem;

public class DhPatientListPhysicianView extends FrameLayout {

    private DhPatientListPhysicianItem mDetailItem;

    private TextView mName;

    public DhPatientListPhysicianView(Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_pl_physician_item_view, this, true);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mName = this.findViewById(R.id.dh_pl_single_item_list_tv);
    }

    public void init(DhPatientListPhysicianItem dataModel) {
        this.mDetailItem = dataModel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DhPhysician physician = mDetailItem.getPhysician();
        // The hint supplies the "none" string, which a TextView shows only while its text is
        // empty, so a physician without a full name still gets a placeholder.
        mName.setHint(getResources().getString(R.string.dh_pl_none));
        mName.setText(physician.getFullName());
    }
}
