/*
 * Shows a mixed list of bookmarks and section headers in a RecyclerView, using two row layouts
 * chosen by each item's isHeader flag. getItemViewType maps an item to a view-type code,
 * onCreateViewHolder inflates the layout for that code, and onBindViewHolder picks the binder by
 * holder class, so all three must agree on the pairing. Both row kinds display only the bookmark's
 * name.
 */
package com.ixlato.lib.bookmark.ui.bookmarks

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.bookmark.R
import com.ixlato.lib.bookmark.models.DhBookmark
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter

class DhBookmarksAdapter(context: Context) : DhBaseRecyclerAdapter<DhBookmark, RecyclerView.ViewHolder>(context) {

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder; a header item gets HEADER,
     * everything else BOOKMARK.
     */
    companion object {
        private const val BOOKMARK = 0
        private const val HEADER = 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position)!!.isHeader) HEADER else BOOKMARK
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderHeader) holder.setup(getItem(position) as DhBookmark)
        else if (holder is ViewHolderItem) holder.setup(getItem(position) as DhBookmark)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any code other than these two throws, so a new row kind needs an entry both here and in
        // getItemViewType.
        when (viewType) {
            BOOKMARK -> return ViewHolderItem(inflater.inflate(R.layout.dh_bookmarks_item_bookmark, parent, false))
            HEADER -> return ViewHolderHeader(inflater.inflate(R.layout.dh_bookmarks_item_header, parent, false))
            else -> throw IllegalArgumentException("Error unsupported view type: $viewType")
        }
    }

    class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.dhBookmarksItemTv)

        fun setup(bookmark: DhBookmark) {
            tvName.text = bookmark.name
        }
    }

    class ViewHolderHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.dhBookmarksItemHeaderTv)

        fun setup(bookmark: DhBookmark) {
            tvName.text = bookmark.name
        }
    }
}
