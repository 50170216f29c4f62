/*
 * Shows a single-line row with a department's name. init stores the item, and the name is read
 * only when the view attaches to a window, so init must run first. Calling init again on a view
 * that stays attached leaves the old name on screen until the view is detached and attached again.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhDepartment;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListDepartmentItem;

@SuppressLint("ViewConstructor")
@SuppressWarnings("unused")
public class DhPatientListDepartmentView extends FrameLayout {

    private TextView mName;

    private DhPatientListDepartmentItem detailItem;

    public DhPatientListDepartmentView(@NonNull Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_pl_physician_item_view, this, true);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mName = findViewById(R.id.dh_pl_single_item_list_tv);
    }

    public void init(@NonNull DhPatientListDepartmentItem item) {
        detailItem = item;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DhDepartment department = detailItem.getDepartment();
        // TextView shows its hint while its text is empty, so a department whose name is null or
        // empty shows the "none" string instead.
        mName.setHint(getResources().getString(R.string.dh_pl_none));
        mName.setText(department.getName());
    }
}
