/*
 * A recycler row for one profile in the drawer. It carries a display name, module name, unread
 * count and current-profile flag, plus the profile itself as an opaque Parcelable.
 */
package com.ixlato.lib.drawers.models

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.drawers.R
import com.ixlato.lib.drawers.ui.adapter.DrawersItemProfilePatViewHolder
import kotlinx.android.parcel.Parcelize

/**
 * The profile field accepts any Parcelable, so this item can be parcelled whatever concrete
 * profile type it holds.
 */
@Parcelize
data class DrawersItemProfilePat(
        val name: String,
        val moduleName: String,
        val unreadCount: Int,
        val isCurrent: Boolean,
        val profile: Parcelable) : IDhSimpleRecyclerItem, Parcelable {

    override fun createViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        return DrawersItemProfilePatViewHolder(
                inflater.inflate(
                        viewType,
                        parent,
                        attachToRoot))
    }

    /**
     * Shares the profile_name_ prefix with the other profile row type, so a row of either type
     * with the same name gives the same id string.
     */
    override fun getRecyclerId(): String = "profile_name_$name"

    override fun getViewType(): Int = R.layout.dh_drawers_profile_pat
}
