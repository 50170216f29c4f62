/*
 * Shows a transfer's type, doctor name and date in three text views inflated at construction.
 * setup only stores the item, and the text is written by createView each time the view is attached
 * to a window. The item must therefore be set first, and changes made to it while the view is
 * attached are not shown until the next attachment.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListTransferItem;

public class DhPatientListTransferView extends FrameLayout {

    private DhPatientListTransferItem mDetailItem;

    private TextView mType, mDoctor, mTime;

    public DhPatientListTransferView(Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_pl_transfer_item_view, this, true);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mType = this.findViewById(R.id.dh_pl_transfer_type);
        mDoctor = this.findViewById(R.id.dh_pl_transfer_doctor);
        mTime = this.findViewById(R.id.dh_pl_transfer_time);
    }

    /**
     * Copies the item's three strings into their views; it is called from onAttachedToWindow.
     */
    protected void createView() {
        mTime.setText(mDetailItem.getTransferDate());
        mType.setText(mDetailItem.getTransferType());
        mDoctor.setText(mDetailItem.getTransferDoctorFullName());
    }

    public void setup(DhPatientListTransferItem dataModel) {
        this.mDetailItem = dataModel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        createView();
    }
}
