/*
 * Wraps one choice from the API response as a parcelable list row that also records its group and
 * whether it is selected. The secondary constructor fills the default flag, text and id from the
 * response, and getApiObjectAfterSelections turns the row back into a response object.
 */
package com.ixlato.lib.chargecapture.ui.census.selections.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.api.responses.UserChoiceItem
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import kotlinx.android.parcel.Parcelize

/**
 * View item that represents a choice in the census selections screen.
 */
@Parcelize
data class CensusSelectionChoiceItem(
    private val originalApiResponse: UserChoiceItem,
    val choiceGroupId: String,
    val isSelected: Boolean,
    val isDefault: Boolean,
    val text: String,
    val choiceId: String
) : CensusSelectionItem {

    /**
     * isSelected falls back to the response's own selected flag, so a caller passes it only to
     * override that value.
     */
    constructor(
        originalApiResponse: UserChoiceItem,
        choiceGroupId: String,
        isSelected: Boolean = originalApiResponse.selected
    ) : this(
        originalApiResponse,
        choiceGroupId,
        isSelected,
        originalApiResponse.isDefault,
        originalApiResponse.description,
        originalApiResponse.id
    )

    override fun getViewType(): Int = R.layout.dh_cc_census_pref_choice_item

    override fun getRecyclerId(): String {
        // Adding the group id keeps equal choice ids in different groups apart. Example: group
        // "g1" and choice "c2" give "choiceg1-c2".
        return "choice$choiceGroupId-$choiceId"
    }

    /**
     * attachToRoot is ignored, and the view is always inflated with false, which leaves adding it
     * to the list to the caller.
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(getViewType(), parent, false)
        return CensusSelectionItemViewHolder(view)
    }

    /**
     * Only the selected flag is replaced; every other field of the response is copied back
     * unchanged.
     */
    fun getApiObjectAfterSelections(): UserChoiceItem {
        return originalApiResponse.copy(
            selected = isSelected
        )
    }
}
