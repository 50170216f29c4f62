/*
 * Holds the census preferences and filters and merges them into the selections the census is built
 * from, caching the merged result. Both save methods drop the cache only when the new selections
 * differ from the stored ones, and saving preferences also clears the filters. The state is
 * parcelable, so the preferences, the filters and the cached merge survive being written to and
 * read back from a Parcel.
 */
package com.ixlato.lib.chargecapture.ui.census

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.chargecapture.api.responses.UserChoiceGroup

internal class CensusSelectionsDaoImpl() : CensusSelectionsDao, Parcelable {

  /**
   * Used internally to keep track of which selections were required and which were optional.
   */
  private class InternalCensusSelections(val isRequired: Boolean, val group: UserChoiceGroup)

  /**
   * Both sets are replaced only through saveFilters and savePreferences, which keeps the cached
   * merge in step with them.
   */
  override var preferences = CensusSelections.EMPTY
    private set
  override var filters = CensusSelections.EMPTY
    private set

  /**
   * Cached result of choicesForCensus; null means it is rebuilt on the next read.
   */
  private var lastChoiceForCensus: CensusSelections? = null

  /**
   * Reads the three values in the same order writeToParcel writes them; changing one order without
   * the other would mix up the fields.
   */
  constructor(parcel: Parcel) : this() {
    preferences = parcel.readParcelable(CensusSelections::class.java.classLoader)
    filters = parcel.readParcelable(CensusSelections::class.java.classLoader)
    lastChoiceForCensus = parcel.readParcelable(CensusSelections::class.java.classLoader)
  }

  override val choicesForCensus: CensusSelections get() {
    lastChoiceForCensus?.let {
      return it
    }

    if (!hasFilters()) {
      return preferences
    }

    val internalPreferences = preferences.toInternalSelections()
    val internalFilters = filters.toInternalSelections()

    val internalSelectionsForCensus = mutableListOf<InternalCensusSelections>()
    internalSelectionsForCensus.addAll(internalFilters)

    // Filters win over preferences with the same groupId: filters required [A] and preferences
    // required [A, B] with optional [C] merge to required [A, B] and optional [C], with A taken
    // from the filters. Because the check also sees preferences already added, a later preference
    // repeating an earlier groupId is dropped.
    internalPreferences.forEach { preference ->
      val hasPreferenceMatchingFilterId = internalSelectionsForCensus
          .map { it.group.groupId }
          .contains(preference.group.groupId)

      if (!hasPreferenceMatchingFilterId) {
        internalSelectionsForCensus.add(preference)
      }
    }

    // Splitting by isRequired keeps the list order, so filters come before preferences within each
    // of required and optional.
    val selectionsForCensus = internalSelectionsForCensus.toCensusSelections()
    lastChoiceForCensus = selectionsForCensus
    return selectionsForCensus
  }

  override fun saveFilters(selections: CensusSelections) {
    if (selections == filters) {
      return
    }

    lastChoiceForCensus = null
    filters = selections
  }

  override fun savePreferences(selections: CensusSelections) {
    if (selections == preferences) {
      return
    }

    lastChoiceForCensus = null
    preferences = selections
    clearFilters() // when we set a preferences, we're clearing the filters
  }

  private fun List<InternalCensusSelections>.toCensusSelections(): CensusSelections {
    return CensusSelections(
        required = this.filter { it.isRequired }.map { it.group },
        optional = this.filter { !it.isRequired }.map { it.group }
    )
  }

  private fun CensusSelections.toInternalSelections(): List<InternalCensusSelections> =
      mutableListOf<InternalCensusSelections>().also { selections ->
        selections += required.map { InternalCensusSelections(true, it) }
        selections += optional.map { InternalCensusSelections(false, it) }
      }

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeParcelable(preferences, flags)
      writeParcelable(filters, flags)
      writeParcelable(lastChoiceForCensus, flags)
    }
  }

  companion object CREATOR : Parcelable.Creator<CensusSelectionsDaoImpl> {
    override fun createFromParcel(parcel: Parcel): CensusSelectionsDaoImpl {
      return CensusSelectionsDaoImpl(parcel)
    }

    override fun newArray(size: Int): Array<CensusSelectionsDaoImpl?> {
      return arrayOfNulls(size)
    }
  }
}
