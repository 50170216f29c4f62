/*
 * Two list kinds, WORK_LIST and GROUP_LIST, for bulk continuing.
 */
package com.ixlato.lib.patientlist.ui.bulkcontinuing

enum class BulkContinueType {
    WORK_LIST,
    GROUP_LIST
}
