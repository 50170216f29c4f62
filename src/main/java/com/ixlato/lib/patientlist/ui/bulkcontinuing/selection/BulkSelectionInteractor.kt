/*
 * Loads the rows for the bulk selection list from either the group list source or the worklist
 * source, depending on the params type. Both paths fetch data for the given sort and location and
 * turn it into view items. A final map then sets each worklist row's selection in place from the
 * supplied ids.
 */
package com.ixlato.lib.patientlist.ui.bulkcontinuing.selection

import com.ixlato.lib.patientlist.ui.bulkcontinuing.BulkContinueType
import com.ixlato.lib.patientlist.ui.grouplist.DhPatientListGroupContract
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderExpandableItem
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListWorklistItem
import com.ixlato.lib.patientlist.ui.worklist.DhPatientListWorklistContract
import io.reactivex.Observable

class BulkSelectionInteractor(private val params: BulkSelectionParams,
                              val worklistInteractor: DhPatientListWorklistContract.Interactor,
                              private val grouplistInteractor: DhPatientListGroupContract.Interactor): BulkSelectionContract.Interactor {

    override fun getItems(sort: String, selectedIds: List<String>): Observable<List<IDhPatientListItemInterface>> =
            when (params.type) {
                // Group list path: fetch data for the sort and location, then build view items
                // with the flag passed as true.
                BulkContinueType.GROUP_LIST -> grouplistInteractor
                        .getWorklist(sort, params.locationId)
                        .flatMap { grouplistInteractor.getWorklistView(it, true) }
                BulkContinueType.WORK_LIST -> worklistInteractor
                        .getWorklists(sort, params.locationId)
                        .flatMap {
                            worklistInteractor.getWorklistView(it, true)
                                    .flatMap {
                                        // Every expandable header in the built items is flagged
                                        // expanded before the list is handed to expandHeader.
                                        it.forEach {
                                            if (it is DhPatientListHeaderExpandableItem) {
                                                it.isExpanded = true
                                            }
                                        }
                                        worklistInteractor.expandHeader(it)
                                    }
                        }
            }.map {
                it.forEach {
                    if (it is DhPatientListWorklistItem) {
                        val worklist = it.worklist
                        // Overwrites each worklist item's flag: it is selected only if its
                        // worklist id is in selectedIds. For example, ids [a] over rows a and b
                        // selects a and clears b. The same list instance is emitted, not a copy.
                        it.isSelected = selectedIds.contains(worklist.id)
                    }
                }
                return@map it
            }
}
