/*
 * Controller for the calculator list screen. It takes a DhCalcCalculators group from its arguments
 * and builds a recycler list with dividers and item clicks. On attach it casts the activity to
 * ActionListener and asks the presenter for the calculators. The presenter answers through
 * setCalculators, which fills the adapter and sets the toolbar subtitle. Errors, progress and
 * clicks reach the activity only while attached, because onDetach clears the listener.
 */
package com.ixlato.lib.calculator2.ui.calculators

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.calculator2.R
import com.ixlato.lib.calculator2.models.DhCalcCalculators
import com.ixlato.lib.calculator2.models.DhCalculator
import com.ixlato.lib.calculator2.ui.DhCalcBaseActionListener
import com.ixlato.lib.component.recycler.DhDividerItemDecoration
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.mvp2.view.MvpDhBaseController

class DhCalculatorsController(args: Bundle) : MvpDhBaseController<DhCalculatorsContract.View, DhCalculatorsContract.Presenter>(args),
	DhCalculatorsContract.View, RecyclerItemClickSupport.OnItemClickListener {

	/**
	 * Callbacks arriving while this is null are dropped.
	 */
	private var actionListener: ActionListener? = null
	private lateinit var adapter: DhCalculatorsAdapter
	/**
	 * Read from the arguments when the controller is constructed. createPresenter requires it to
	 * be non-null, which newInstance ensures.
	 */
	private val group: DhCalcCalculators? = args.getParcelable(EXTRA_GROUP)

	override fun inflateView(inflater: LayoutInflater, viewGroup: ViewGroup): View {
		val view = inflater.inflate(R.layout.dh_calc_2_calculators_controller, viewGroup, false)

		val rv = view.findViewById<RecyclerView>(R.id.calculators_recycler)
		adapter = DhCalculatorsAdapter(context)
		rv.adapter = adapter
		rv.layoutManager = LinearLayoutManager(context)
		rv.addItemDecoration(DhDividerItemDecoration(context, DhDividerItemDecoration.VERTICAL_LIST))

		// Clicks are routed to onItemClick below.
		RecyclerItemClickSupport.addTo(rv).setOnItemClickListener(this)

		return view
	}

	override fun onAttach(view: View) {
		super.onAttach(view)
		// The cast throws ClassCastException if the host activity does not implement
		// ActionListener.
		this.actionListener = activity as ActionListener
		presenter.getCalculators()
	}

	override fun onDetach(view: View) {
		super.onDetach(view)
		this.actionListener = null
	}

	override fun displayError(error: String) {
		actionListener?.displayError(error)
	}

	override fun onItemClick(recycler: RecyclerView, view: View, position: Int, id: Long) {
		if (actionListener != null) {
			// The clicked position indexes directly into the adapter's items.
			actionListener!!.onCalculatorClick(view, adapter.getItem(position))
		}
	}

	override fun setCalculators(group: DhCalcCalculators) {
		// Called after the presenter's first fetch and again with its cached group on later
		// attaches.
		adapter.addItems(group.calculators)

		if (actionListener != null) {
			// A null title becomes an empty subtitle.
			actionListener!!.setSubtitleToolbar(group.title ?: "")
		}
	}

	override fun showProgress(show: Boolean) {
		actionListener?.showProgressToolbar(show)
	}

	interface ActionListener : DhCalcBaseActionListener {

		fun onCalculatorClick(view: View, calculator: DhCalculator)
	}

	/**
	 * The presenter is built from the same group that came in through the arguments.
	 */
	override fun createPresenter(): DhCalculatorsContract.Presenter = DhCalculatorsPresenter.newInstance(group!!)

	companion object {
		private val EXTRA_GROUP = "extra_group"

		fun newInstance(group: DhCalcCalculators): DhCalculatorsController {
			val args = Bundle()
			args.putParcelable(EXTRA_GROUP, group)

			return DhCalculatorsController(args)
		}
	}
}
