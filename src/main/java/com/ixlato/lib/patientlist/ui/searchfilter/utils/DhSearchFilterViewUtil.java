/*
 * Builds the ordered list of recycler items for a patient search filter screen: a header and
 * location picker, a header and clickable physician label, a header and "missed only" toggle, and
 * then a search button. Each input starts from the matching value in the given DhFilter, so the
 * screen opens showing the current choices.
 */
package com.ixlato.lib.patientlist.ui.searchfilter.utils;

import android.content.Context;

import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhFilter;
import com.ixlato.lib.patientlist.model.DhLocation;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListBigButtonItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.input.DhPatientListClickableLabelItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.input.DhPatientListLocationPickerItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.input.DhPatientListToggleItem;

import java.util.ArrayList;
import java.util.List;

public final class DhSearchFilterViewUtil {

    /**
     * Private constructor, so the class is used only through its static method.
     */
    private DhSearchFilterViewUtil() { }

    /**
     * Items are added in display order. The context is used only to resolve string resources.
     * filter.getPhysician() is dereferenced directly, so the filter must carry a non-null
     * physician. The location picker gets the full locations list and preselects the filter's
     * location id.
     */
    public static List<IDhPatientListItemInterface> createSearchFilterView(final Context context, final List<DhLocation> locations,
            final DhFilter filter) {
        List<IDhPatientListItemInterface> filterView = new ArrayList<>();
        filterView.add(new DhPatientListHeaderItem(context.getString(R.string.dh_pl_location), DhPatientListHeaderItem.HeaderColor.BLACK));
        filterView.add(new DhPatientListLocationPickerItem("location", "",
                context.getString(R.string.dh_pl_select_location), locations, filter.getLocationId(), false));

        filterView.add(new DhPatientListHeaderItem(context.getString(R.string.dh_pl_physician), DhPatientListHeaderItem.HeaderColor.BLACK));
        filterView.add(new DhPatientListClickableLabelItem("physician", context.getString(R.string.dh_pl_select_physician), "",
                filter.getPhysician().getFullName(), true, false));

        filterView.add(new DhPatientListHeaderItem(context.getString(R.string.dh_pl_missed_encounters_headers),
                DhPatientListHeaderItem.HeaderColor.BLACK));
        filterView.add(new DhPatientListToggleItem("missed", context.getString(R.string.dh_pl_show_missed_only), filter.isMissed(), true));
        filterView.add(new DhPatientListBigButtonItem(context.getString(R.string.dh_pl_search), 0));
        return filterView;
    }
}
