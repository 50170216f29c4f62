/*
 * A recycler row for a profile that shows a name, plus the list of titles as one multi-line
 * subtitle, and keeps the profile object as a Parcelable.
 */
package com.ixlato.lib.drawers.models

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.drawers.R
import com.ixlato.lib.drawers.ui.adapter.DrawersItemProfileProfViewHolder
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * subs is declared in the class body, so it is left out of equals and the parcel and is rebuilt
 * from titles when the item is recreated. For example, titles [A, B] fold to "\nA\nB", and trim
 * gives "A\nB"; null or empty titles give an empty string.
 */
@Parcelize
data class DrawersItemProfileProf(
        val name: String,
        val titles: List<String>?,
        val profile: Parcelable) : IDhSimpleRecyclerItem, Parcelable {

    // Titles joined one per line
    @IgnoredOnParcel
    val subs = (titles ?: emptyList())
            .fold("") { acc, s ->
                "$acc\n$s"
            }.trim()

    override fun createViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        // Inflates the layout returned by viewType, using the caller's attachToRoot.
        return DrawersItemProfileProfViewHolder(
                inflater.inflate(viewType, parent, attachToRoot))
    }

    override fun getRecyclerId(): String = "profile_name_$name"

    override fun getViewType(): Int = R.layout.dh_drawers_profile_prof
}
