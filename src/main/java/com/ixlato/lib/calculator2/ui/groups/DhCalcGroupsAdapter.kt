/*
 * Shows each calculator group as one list row holding only its title. DhCalcGroupsAdapter's base
 * class supplies getItem and the inflater; onCreateViewHolder inflates a row and looks up its
 * title view once, and onBindViewHolder passes the item at that position to setup.
 */
package com.ixlato.lib.calculator2.ui.groups

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.calculator2.R
import com.ixlato.lib.calculator2.models.DhCalcCalculators
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter

class DhCalcGroupsAdapter(context: Context) : DhBaseRecyclerAdapter<DhCalcCalculators, DhCalcGroupsAdapter
.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setup(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves attaching the row to the RecyclerView, which requires it.
        val view = inflater.inflate(R.layout.dh_calc_2_groups_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val tvTitle: TextView = view.findViewById(R.id.calc_group_tv_title)

        fun setup(group: DhCalcCalculators) {
            tvTitle.text = group.title
        }

    }

}
