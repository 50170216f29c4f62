/*
 * Declares storage for census filters and preferences, with default methods that test against and
 * save CensusSelections.EMPTY.
 */
package com.ixlato.lib.chargecapture.ui.census

import android.os.Parcelable

interface CensusSelectionsDao : Parcelable {

    val filters: CensusSelections

    val preferences: CensusSelections

    val choicesForCensus: CensusSelections

    fun saveFilters(selections: CensusSelections)

    fun savePreferences(selections: CensusSelections)

    /**
     * True when either list is non-empty, since equality with EMPTY needs both sizes to be zero.
     */
    fun hasFilters(): Boolean = filters != CensusSelections.EMPTY

    fun hasPreferences(): Boolean = preferences != CensusSelections.EMPTY

    fun clearFilters() = saveFilters(CensusSelections.EMPTY)

    fun clearPreferences() = savePreferences(CensusSelections.EMPTY)

    fun reset() {
        clearFilters()
        clearPreferences()
    }
}
