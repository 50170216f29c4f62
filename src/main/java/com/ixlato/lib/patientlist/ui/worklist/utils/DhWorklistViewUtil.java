/*
 * Turns a worklist response into the ordered list of recycler items for display. It adds a "today"
 * header with today's rows, then a red "missed" header with the missed rows, and, when the
 * response reports completed entries, a green expandable header that holds the completed rows.
 * Each DhWorklist has its missed flag set to match the section it is placed in, so the model
 * objects passed in are changed as a side effect.
 */
package com.ixlato.lib.patientlist.ui.worklist.utils;

import android.content.Context;

import com.ixlato.lib.patientlist.DhPatientListSingleton;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.api.response.DhWorklistResponse;
import com.ixlato.lib.patientlist.model.DhWorklist;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderExpandableItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListWorklistItem;

import java.util.ArrayList;
import java.util.List;

public final class DhWorklistViewUtil {

    private DhWorklistViewUtil() {
    }

    /**
     * Assumes data.getWorklist(), its today list and the missed list are non-null, since size() is
     * called on them directly. The today and missed headers are added even when their lists are
     * empty, in which case they show a count of 0.
     */
    public static List<IDhPatientListItemInterface> getWorklistView(final Context context, final DhWorklistResponse data,
                                                                    final DhPatientListSingleton.Type type,
                                                                    final boolean showRemove) {

        final List<IDhPatientListItemInterface> items = new ArrayList<>();

        final List<DhWorklist> today = data.getWorklist().getToday();
        items.add(new DhPatientListHeaderItem(
                context.getString(R.string.dh_pl_today_colon),
                String.format(context.getString(R.string.dh_pl_patients_w_space), today.size()),
                DhPatientListHeaderItem.HeaderColor.BLACK,
                true));
        for (int i = 0, size = today.size(); i < size; i++) {
            final DhWorklist item = today.get(i);
            // Clears the flag so an entry shown under today never keeps a missed state left from
            // an earlier build; the same object may be reused between calls.
            item.setMissed(false);
            items.add(new DhPatientListWorklistItem(item, type, true, showRemove));
        }

        final List<DhWorklist> missed = data.getMissedWorklist();
        items.add(new DhPatientListHeaderItem(
                context.getString(R.string.dh_pl_missed_encounters_colon),
                String.format(context.getString(R.string.dh_pl_missed_encounters_rounds_total), missed.size()),
                DhPatientListHeaderItem.HeaderColor.RED,
                true));
        for (int i = 0, size = missed.size(); i < size; i++) {
            final DhWorklist item = missed.get(i);
            item.setMissed(true);
            // Today rows pass true as the third argument, while missed and completed rows pass
            // false.
            items.add(new DhPatientListWorklistItem(item, type, false, showRemove));
        }

        // Completed rows are not added to items directly. They are nested inside the expandable
        // header, so the whole section is missing when hasCompleted() is false.
        if (data.hasCompleted()) {
            final List<DhWorklist> completed = data.getWorklist().getCompletedWorklist();
            final List<IDhPatientListItemInterface> completedItems = new ArrayList<>();
            for (int i = 0, size = completed.size(); i < size; i++) {
                final DhWorklist item = completed.get(i);
                item.setMissed(false);
                completedItems.add(new DhPatientListWorklistItem(item, type, false, showRemove));
            }
            // The header is built after the loop because it takes the finished completedItems list
            // and its count.
            items.add(new DhPatientListHeaderExpandableItem(
                    completedItems, context.getString(R.string.dh_pl_completed_today),
                    String.format(context.getString(R.string.dh_pl_patients_w_space), completed.size()),
                    DhPatientListHeaderItem.HeaderColor.GREEN, true, false));
        }
        return items;
    }
}
