/*
 * A recycler item that shows one text blurb. The dh_drawers_purpose layout builds its view holder
 * and is also its view type.
 */
package com.ixlato.lib.drawers.models

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.drawers.R
import com.ixlato.lib.drawers.ui.adapter.DrawersItemBlurbViewHolder
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DrawersItemBlurb(
        val blurb: String) : IDhSimpleRecyclerItem, Parcelable {

    override fun createViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        // Unlike the other drawer items, this names the layout directly and always inflates with
        // attachToRoot false, ignoring the caller's flag.
        return DrawersItemBlurbViewHolder(
                inflater.inflate(
                        R.layout.dh_drawers_purpose,
                        parent,
                        false))
    }

    /**
     * The id comes from the text alone, so two blurbs with the same text get the same id; for
     * example, "Hi" gives blurb_item_Hi.
     */
    override fun getRecyclerId(): String = "blurb_item_$blurb"

    override fun getViewType(): Int = R.layout.dh_drawers_purpose
}
