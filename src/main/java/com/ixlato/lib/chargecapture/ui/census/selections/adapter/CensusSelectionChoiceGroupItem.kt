package com.ixlato.lib.chargecapture.ui.census.selections.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.api.responses.UserChoiceGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import kotlinx.android.parcel.Parcelize

/**
 * View item that represents a group of choices in the census selections screen.
 */
@Parcelize
data class CensusSelectionChoiceGroupItem(
    private val originalApiResponse: UserChoiceGroup,
    val isRequired: Boolean,
    val isExpanded: Boolean,
    val groupId: String,
    val isMultiSelect: Boolean,
    val titleText: String,
    val items: List<CensusSelectionChoiceItem>
) : CensusSelectionItem {

    /**
     * Builds the row from the API group. It starts expanded, and every choice is tagged with this
     * group's id.
     */
    constructor(
        originalApiResponse: UserChoiceGroup,
        isRequired: Boolean
    ) : this(
        originalApiResponse,
        isRequired,
        true,
        originalApiResponse.groupId,
        originalApiResponse.multiSelect,
        originalApiResponse.title,
        originalApiResponse.choices.map { CensusSelectionChoiceItem(it, originalApiResponse.groupId) }
    )

    override fun getViewType(): Int = R.layout.dh_cc_census_pref_group_header

    override fun getRecyclerId(): String {
        // The choice count is part of the id, so a change in the group's size gives it a new id.
        // Example: group "7" with 3 items gives "group7-3".
        return "group$groupId-${items.size}"
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(getViewType(), parent, false)
        return CensusSelectionGroupHeaderViewHolder(view)
    }

    /**
     * Only the choices are rebuilt, each with its current selection. Every other field comes from
     * the original response.
     */
    fun getApiObjectAfterSelections(): UserChoiceGroup {
        return originalApiResponse.copy(
            choices = items.map { item -> item.getApiObjectAfterSelections() }
        )
    }
}
