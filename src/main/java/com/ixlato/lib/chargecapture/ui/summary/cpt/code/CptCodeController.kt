/*
 * Shows a swipe-refreshable, single-select list of CPT codes and passes user actions to a
 * presenter that Koin builds from the parcelled params and group id. Attaching and pull-to-refresh
 * call presenter.getCodes, and the results come back through setCodes. A tap on a row either opens
 * that code's modifiers through the hosting activity or toggles the adapter selection, and the
 * adapter's single-select callbacks report selection changes to presenter.onCptToggled. The two
 * next buttons go through the presenter, which calls back with the selected item, and the
 * controller hands it to the activity along with a view to animate from. The activity listener is
 * held only between attach and detach.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeActivityListener
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeParams
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeUtils
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.adapter.CptCodeSharedItem
import com.ixlato.lib.component.bundle.BundleBuilder
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.bindRefresh
import com.ixlato.lib.component.recycler.simple.single.DhSimpleRecyclerAdapterSingleSelect
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvp2.view.MvpDhBaseController

import kotlinx.android.synthetic.main.dh_cc_cpt_code_controller.view.*

import org.koin.core.parameter.parametersOf

class CptCodeController(args: Bundle) :
    MvpDhBaseController<CptCodeContract.View, CptCodeContract.Presenter>(args),
    CptCodeContract.View,
    RecyclerItemClickSupport.OnItemClickListener,
    SwipeRefreshLayout.OnRefreshListener,
    DhSimpleRecyclerAdapterSingleSelect.SingleSelectListener {

    companion object {
        private const val EXTRA_PARAMS = "extra_params"
        private const val EXTRA_CPT_DESC = "extra_cpt_desc"
        private const val EXTRA_CPT_GROUP_ID = "extra_cpt_group_id"

        @JvmStatic
        fun newInstance(params: CptCodeParams, cptCodeDesc: String, cptGroupId: String): CptCodeController {
            val args = BundleBuilder()
                .putParcelable(EXTRA_PARAMS, params)
                .putString(EXTRA_CPT_DESC, cptCodeDesc)
                .putString(EXTRA_CPT_GROUP_ID, cptGroupId)
                .build()
            return CptCodeController(args)
        }
    }

    /**
     * newInstance always stores this; if the key is missing, the !! throws while the controller is
     * being constructed.
     */
    private val params: CptCodeParams = args.getParcelable(EXTRA_PARAMS)!!

    private var activityListener: CptCodeActivityListener? = null

    private var viewForSelectionAnim: View? = null

    /**
     * Built on first use in inflateView, where activity must already be non-null or the !! throws;
     * selection changes are reported back to this controller.
     */
    private val adapter by lazy { DhSimpleRecyclerAdapterSingleSelect<CptCodeSharedItem>(activity!!, this) }

    override fun createPresenter(): CptCodeContract.Presenter {
        return getKoin().get<CptCodeContract.Presenter> {
            // Koin passes these by position, so the presenter's definition receives the params
            // first and the group id second; the group id is null if the args lack it.
            parametersOf(params, args.getString(EXTRA_CPT_GROUP_ID))
        }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_cc_cpt_code_controller, container, false)
        view.cptCodeRecycler.bind(adapter, this)
        view.cptCodeRecycler.bindRefresh(view.cptCodeSwipeRefresh, this)

        view.cptNextBtnAddAnother.setOnClickListener {
            presenter.onSaveAndAddAnotherClicked()
        }
        view.cptNextBtnAddDiagnoses.setOnClickListener {
            presenter.onSaveAndAddDiagnosesClicked()
        }

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The cast throws a ClassCastException when the hosting activity does not implement
        // CptCodeActivityListener.
        activityListener = activity as CptCodeActivityListener

        // If we have codes, should be restored on presenter.
        presenter.getCodes(false)
        activityListener?.setSubtitle(args.getString(EXTRA_CPT_DESC))
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        activityListener = null
    }

    override fun onItemClick(parent: RecyclerView?, view: View, position: Int, id: Long) {
        // Keeps the tapped row so the save callbacks can start their transition from it rather
        // than from the whole screen.
        viewForSelectionAnim = view
        val cptItem = adapter.getItem(position) as CptCodeSharedItem
        if (CptCodeUtils.cptHasModifiers(cptItem.cptItem, params)) {
            // Clear any selection before opening the modifiers of this item.
            adapter.clearSelection()
            activityListener?.onCptModifierClicked(view, cptItem.cptItem)
        } else {
            adapter.toggleSelection(position)
        }
    }

    override fun onRefresh() {
        presenter.getCodes(true)
    }

    override fun onSaveAndAddAnotherClicked(cptCode: CptCodeSharedItem) {
        // We need a view, but if anim was not started then this will be called from button.
        (viewForSelectionAnim ?: view)?.let {
            activityListener?.onSaveAndAddAnotherClicked(it, cptCode.cptItem)
        }
    }

    override fun onSaveAndAddDiagnosesClicked(cptCode: CptCodeSharedItem) {
        // We need a view, but if anim was not started then this will be called from button.
        (viewForSelectionAnim ?: view)?.let {
            activityListener?.onSaveAndAddDiagnosesClicked(it, cptCode.cptItem)
        }
    }

    override fun onSingleSelectItemCleared() {
        // Forgets the tapped row, so a later save from a button animates from the root view.
        viewForSelectionAnim = null
        presenter.onCptToggled(null)
    }

    override fun onSingleSelectItemToggled(pos: Int) {
        // The presenter compares this item with its current selection, so sending the already
        // selected item clears the selection there.
        presenter.onCptToggled(adapter.getItem(pos))
    }

    override fun setCodes(
        codes: List<CptCodeSharedItem>,
        selected: CptCodeSharedItem?,
        showEmptyState: Boolean
    ) {
        adapter.setItems(codes, selected)
        // Stops the swipe spinner whether or not this load came from a pull-to-refresh.
        view?.cptCodeSwipeRefresh?.isRefreshing = false
        DhUtils.setViewVisibility(view?.cptCodeTvEmpty, showEmptyState)
    }

    override fun showNextButtons(show: Boolean) {
        DhUtils.setViewVisibility(view?.cptNextBtnContainer, show)
    }

    override fun showProgress(show: Boolean) {
        super.showProgress(show)

        // Both save buttons are disabled while progress shows, so neither can be tapped during a
        // load.
        view?.cptNextBtnAddAnother?.isEnabled = !show
        view?.cptNextBtnAddDiagnoses?.isEnabled = !show
    }
}
