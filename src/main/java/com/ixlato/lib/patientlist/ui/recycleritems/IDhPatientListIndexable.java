package com.ixlato.lib.patientlist.ui.recycleritems;

import com.ixlato.lib.component.recycler.indexable.IDhIndex;

/**
 * This can be used to extend an item to comply with the sectionIndexing in the recycler view
 */
public interface IDhPatientListIndexable extends IDhPatientListItemInterface, IDhIndex
{
}
