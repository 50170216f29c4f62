/*
 * Turns the group worklist from the response into rows for a patient list: one black "today"
 * header, then one worklist row per entry in the order the server sent them. Each row takes its
 * list type from the shared DhPatientListSingleton and the caller's check-in flag.
 */
package com.ixlato.lib.patientlist.api.response;

import android.content.Context;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.patientlist.DhPatientListSingleton;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhWorklist;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListWorklistItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DhGroupWorklistResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("has_completed")
    private boolean hasCompleted;

    @Expose
    @SerializedName("group_worklist")
    private List<DhWorklist> worklists;

    public List<IDhPatientListItemInterface> getWorklistView(Context context, boolean isCheckIn) {
        List<IDhPatientListItemInterface> items = new ArrayList<>();
        items.add(new DhPatientListHeaderItem(context.getString(R.string.dh_pl_today_title), DhPatientListHeaderItem.HeaderColor.BLACK, true));

        // worklists must be non-null here; a response without "group_worklist" makes size() throw,
        // while an empty array gives just the header.
        int worklistCount = worklists.size();
        for (int i = 0; i < worklistCount; i++) {
            DhWorklist worklist = worklists.get(i);
            // Each worklist is marked not missed in place, so the change shows on the shared
            // objects too.
            worklist.setMissed(false);
            DhPatientListWorklistItem wlItem = new DhPatientListWorklistItem(worklist, DhPatientListSingleton.getInstance().getType(),
                    true, isCheckIn);
            items.add(wlItem);
        }

        return items;
    }

    public boolean hasCompleted() {
        return hasCompleted;
    }
}
