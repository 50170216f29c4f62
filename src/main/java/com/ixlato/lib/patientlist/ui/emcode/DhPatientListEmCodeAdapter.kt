/*
 * Adapter that delegates to its items: each item reports its own view type and binds itself to the
 * holder, while DhPatientListRecyclerUtil builds holders from that view type. A new item kind
 * therefore needs both a view type and a matching holder there.
 */
package com.ixlato.lib.patientlist.ui.emcode

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter
import com.ixlato.lib.patientlist.ui.recycleritems.DhPatientListRecyclerUtil
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface

internal class DhPatientListEmCodeAdapter(context: Context) :
    DhBaseRecyclerAdapter<IDhPatientListItemInterface, RecyclerView.ViewHolder>(context) {
    /**
     * This value is passed on to onCreateViewHolder and selects the holder kind.
     */
    override fun getItemViewType(position: Int) = getItem(position).viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position).bindViewViewHolder(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        DhPatientListRecyclerUtil.getViewHolder(context, parent, viewType)
}
