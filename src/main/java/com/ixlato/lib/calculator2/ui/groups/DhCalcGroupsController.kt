/*
 * Hosts the list of calculator groups and forwards user actions to the hosting activity, which
 * must implement ActionListener. The Bundle built by newInstance carries the asset name, passed on
 * to the presenter, and the subtitle for the toolbar. inflateView builds the list and adapter, and
 * onAttach takes the activity as listener and asks the presenter for groups. The presenter answers
 * through setTopGroups, showProgress and displayError, which all go to the listener and are
 * dropped while detached.
 */
package com.ixlato.lib.calculator2.ui.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.calculator2.R
import com.ixlato.lib.calculator2.models.DhCalcCalculators
import com.ixlato.lib.calculator2.models.DhCalcGroups
import com.ixlato.lib.calculator2.models.DhCalculator
import com.ixlato.lib.calculator2.ui.DhCalcBaseActionListener
import com.ixlato.lib.component.recycler.DhDividerItemDecoration
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.mvp2.view.MvpDhBaseController

class DhCalcGroupsController(args: Bundle) : MvpDhBaseController<DhCalcGroupsContract.View,
        DhCalcGroupsContract.Presenter>(args), DhCalcGroupsContract.View, RecyclerItemClickSupport.OnItemClickListener {

    companion object {
        private const val EXTRA_ASSET_NAME = "extra_asset_name"
        private const val EXTRA_SUBTITLE = "extra_subtitle"

        @JvmStatic
        fun newInstance(assetName: String, subtitle: String): DhCalcGroupsController {
            val args = Bundle().also {
                it.putString(EXTRA_ASSET_NAME, assetName)
                it.putString(EXTRA_SUBTITLE, subtitle)
            }
            return DhCalcGroupsController(args)
        }
    }

    private var actionListener: ActionListener? = null

    /**
     * An absent value becomes empty, which makes the interactor load from the network client
     * rather than an asset.
     */
    private val assetName = args.getString(
        EXTRA_ASSET_NAME
    ) ?: ""
    /**
     * When empty, setTopGroups uses the loaded data's title as the subtitle instead.
     */
    private val subtitle = args.getString(EXTRA_SUBTITLE) ?: ""
    private lateinit var adapter: DhCalcGroupsAdapter

    override fun displayError(error: String) {
        actionListener?.displayError(error)
    }

    override fun inflateView(inflater: LayoutInflater, viewGroup: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_calc_2_groups_controller, viewGroup, false).also {
            val recycler = it.findViewById<RecyclerView>(R.id.calc_groups_recycler)
            this.adapter = DhCalcGroupsAdapter(context)
            recycler.adapter = adapter
            recycler.layoutManager = LinearLayoutManager(context)
            recycler.addItemDecoration(DhDividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            RecyclerItemClickSupport.addTo(recycler).setOnItemClickListener(this)
        }
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The cast throws ClassCastException if the hosting activity does not implement
        // ActionListener.
        actionListener = activity as ActionListener
        actionListener?.setSubtitleToolbar(subtitle)
        // Called on every attach; after the first load the presenter hands back its cached groups
        // without a new request.
        presenter.getTopGroups()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Cleared so that callbacks arriving after detach are ignored instead of reaching the old
        // activity.
        actionListener = null
    }

    override fun onItemClick(recycler: RecyclerView, view: View, position: Int, id: Long) {
        val group = adapter.getItem(position)
        // A group holding exactly one calculator opens it directly; a null list or any other size
        // opens the group instead.
        if (group.calculators?.size == 1) {
            actionListener?.onCalculatorClick(view, group.calculators!![0])
        } else {
            actionListener?.onGroupClicked(view, group)
        }
    }

    override fun setTopGroups(top: DhCalcGroups) {
        adapter.addItems(top.groups)
        if (subtitle.isEmpty()) {
            top.title?.let {
                actionListener?.setSubtitleToolbar(it)
            }
        }
    }

    override fun showProgress(show: Boolean) {
        actionListener?.showProgressToolbar(show)
    }

    override fun createPresenter(): DhCalcGroupsContract.Presenter = DhCalcGroupsPresenter.newInstance(
        context, assetName
    )

    interface ActionListener : DhCalcBaseActionListener {
        fun onGroupClicked(view: View, group: DhCalcCalculators)
        fun onCalculatorClick(view: View, calculator: DhCalculator)
    }

}
