/*
 * Recycler adapter that shows each DhCalculator as a single row holding its title. The item list
 * and inflater come from DhBaseRecyclerAdapter. onCreateViewHolder inflates the row layout into a
 * ViewHolder, and onBindViewHolder passes the item at that position to the holder's setup.
 */
package com.ixlato.lib.calculator2.ui.calculators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.calculator2.R
import com.ixlato.lib.calculator2.models.DhCalculator
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter

class DhCalculatorsAdapter internal constructor(
	context: Context
) : DhBaseRecyclerAdapter<DhCalculator, DhCalculatorsAdapter.ViewHolder>(context) {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		// attachToRoot is false because RecyclerView attaches the row itself.
		val view = inflater.inflate(R.layout.dh_calc_2_calculators_item, parent, false)
		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		holder.setup(getItem(position))
	}

	class ViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

		private val tvTitle: TextView

		init {
			// Looked up once per holder, so each bind only sets text.
			tvTitle = itemView.findViewById(R.id.calculator_tv_title)
		}

		fun setup(group: DhCalculator) {
			tvTitle.text = group.title
		}
	}
}
