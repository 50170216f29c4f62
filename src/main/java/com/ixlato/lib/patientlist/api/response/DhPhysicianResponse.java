/*
 * Holds one physician and a list of physicians from the response and builds two views of the list:
 * plain rows in server order, and indexable rows sorted by section index without regard to case.
 * Both views build one DhPatientListPhysicianItem per physician and need the list to be non-null.
 */
package com.ixlato.lib.patientlist.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListIndexable;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPhysicianItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DhPhysicianResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("physician")
    private DhPhysician physician;

    @Expose
    @SerializedName("physicians")
    private List<DhPhysician> physicians;

    public DhPhysician getPhysician() {
        return physician;
    }

    public List<DhPhysician> getPhysicians() {
        return physicians;
    }

    public List<IDhPatientListItemInterface> getPhysicianView() {
        List<IDhPatientListItemInterface> items = new ArrayList<>();
        // Every item is constructed with this same sectionIndex string, which the loop never
        // changes.
        String sectionIndex = "";
        int physicianCount = physicians.size();

        for (int i = 0; i < physicianCount; i++) {
            DhPhysician physician = physicians.get(i);
            DhPatientListPhysicianItem item = new DhPatientListPhysicianItem(sectionIndex, physician);
            items.add(item);
        }

        return items;
    }

    /**
     * Shares the build loop with getPhysicianView but returns the rows typed as indexable and
     * sorted.
     */
    public List<IDhPatientListIndexable> getIndexableView() {
        List<IDhPatientListIndexable> items = new ArrayList<>();
        String sectionIndex = "";
        int physicianCount = physicians.size();

        for (int i = 0; i < physicianCount; i++) {
            DhPhysician physician = physicians.get(i);
            DhPatientListPhysicianItem item = new DhPatientListPhysicianItem(sectionIndex, physician);
            items.add(item);
        }
        // Collections.sort is stable, so items whose section indexes compare equal ignoring case
        // keep their server order; for example "b", "A", "a" sorts to "A", "a", "b".
        Collections.sort(items, new Comparator<IDhPatientListIndexable>() {
            @Override
            public int compare(IDhPatientListIndexable lhs, IDhPatientListIndexable rhs) {
                return lhs.getSectionIndex().compareToIgnoreCase(rhs.getSectionIndex());
            }
        });
        return items;
    }

}
