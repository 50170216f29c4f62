/*
 * A drawer button read from JSON, with a title and an in-app link. It is also a recycler row whose
 * view holder is built from the button list item layout.
 */
package com.ixlato.lib.drawers.models

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.drawers.R
import com.ixlato.lib.drawers.ui.adapter.DrawersItemButtonViewHolder
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DrawersItemButton(
        @Json(name = "title")
        val title: String,
        @Json(name = "in_app_link")
        val inAppLink: String) : IDhSimpleRecyclerItem, Parcelable {

    override fun createViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        // Inflates the layout returned by viewType, so the inflated view and the reported view
        // type are always the same resource; attachToRoot comes from the caller.
        return DrawersItemButtonViewHolder(
                inflater.inflate(
                        viewType,
                        parent,
                        attachToRoot))
    }

    /**
     * The id is keyed on title only, so two buttons with the same title but different links get
     * the same id.
     */
    override fun getRecyclerId(): String = "button_id_$title"

    override fun getViewType(): Int = R.layout.dh_drawers_button_list_item
}
