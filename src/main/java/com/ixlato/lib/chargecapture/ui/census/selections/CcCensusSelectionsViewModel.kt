/*
 * Immutable parcelable state for the selection screen, made of a list of choice groups. Each user
 * action returns a copy in which only the matching group is rebuilt. In single-select groups the
 * tapped choice becomes the only one selected. Multi-select groups toggle choices and keep the
 * default choice exclusive of the others. The state is also turned into API objects, split by each
 * group's required flag.
 */
package com.ixlato.lib.chargecapture.ui.census.selections

import android.os.Parcelable

import com.ixlato.lib.chargecapture.ui.census.CensusSelections
import com.ixlato.lib.chargecapture.ui.census.selections.adapter.CensusSelectionChoiceGroupItem
import com.ixlato.lib.chargecapture.ui.census.selections.adapter.CensusSelectionChoiceItem

import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CcCensusSelectionsViewModel(
    val choiceGroups: List<CensusSelectionChoiceGroupItem>
) : Parcelable {

    /**
     * Not parceled, so it is recomputed from choiceGroups whenever an instance is built, including
     * after unparceling. It captures only item lists, not expansion.
     */
    @IgnoredOnParcel
    val itemListAsString = choiceGroups.map { it.items.toList() }.toString()

    private fun handleMultiSelection(
        choiceGroupModel: CensusSelectionChoiceGroupItem,
        userChoiceSelection: CensusSelectionChoiceItem
    ): CensusSelectionChoiceGroupItem {
        // Picking the default resets the group to its default choices alone.
        return if (userChoiceSelection.isDefault) {
            selectDefault(choiceGroupModel)
        } else {
            choiceGroupModel.copy(
                items = choiceGroupModel.items.map { choice ->
                    if (choice.choiceId == userChoiceSelection.choiceId) {
                        // Toggling a non-default choice clears any selected default. For example,
                        // with D (default, selected), X and Y, tapping X gives X on and D off;
                        // tapping X again leaves none selected, so the check below restores D.
                        choice.copy(isSelected = choice.isSelected.not())
                    } else if (choice.isDefault) {
                        choice.copy(isSelected = false)
                    } else {
                        choice
                    }
                }
            ).let {
                // let's test that a selection hasn't ended up in a non-selected state
                if (it.items.none { choice -> choice.isSelected }) {
                    // we got into a non-selected state - automatically select the default
                    selectDefault(it)
                } else it // user selection was good
            }
        }
    }

    private fun handleSingleSelection(
        choiceGroupModel: CensusSelectionChoiceGroupItem,
        userChoiceSelection: CensusSelectionChoiceItem
    ): CensusSelectionChoiceGroupItem {
        return choiceGroupModel.copy(
            items = choiceGroupModel.items.map {
                // Exactly the tapped choice ends up selected; tapping an already selected one
                // keeps it selected.
                it.copy(isSelected = it.choiceId == userChoiceSelection.choiceId)
            }
        )
    }

    /**
     * Selects every choice flagged default and clears the rest; a group with no default ends up
     * with nothing selected.
     */
    private fun selectDefault(choiceGroupModel: CensusSelectionChoiceGroupItem) =
        choiceGroupModel.copy(items = choiceGroupModel.items.map { it.copy(isSelected = it.isDefault) })

    /**
     * Required groups come first, then optional ones, each in list order.
     */
    fun getCensusSelectionChoiceApiItems() =
        CensusSelections(getRequiredChoiceApiItems(), getOptionalChoiceApiItems())

    fun getOptionalChoiceApiItems() =
        choiceGroups.filter { it.isRequired.not() }.map { it.getApiObjectAfterSelections() }

    fun getRequiredChoiceApiItems() =
        choiceGroups.filter { it.isRequired }.map { it.getApiObjectAfterSelections() }

    fun newViewModelForRadioSelection(
        choiceItem: CensusSelectionChoiceItem
    ) = copy(
        choiceGroups = choiceGroups.map { group ->
            if (group.groupId == choiceItem.choiceGroupId) {
                // The group is matched by the choice's group id; an id matching no group leaves
                // every group unchanged.
                if (group.isMultiSelect) handleMultiSelection(group, choiceItem)
                else handleSingleSelection(group, choiceItem)
            } else group
        }
    )

    fun newViewModelForToggleChoiceGroupHeader(
        choiceGroupId: String
    ) = copy(
        choiceGroups = choiceGroups.map { group ->
            if (choiceGroupId == group.groupId) {
                // Only expansion changes; the choices and their selections are untouched.
                group.copy(isExpanded = group.isExpanded.not())
            } else group
        }
    )
}
