/*
 * Hosts the prior CPT list. It inflates the layout, binds a single-select adapter, wires the two
 * save buttons to the presenter and forwards selection changes to it. The presenter comes from
 * Koin with the CptCodeParams stored in args. Results go out through the host activity, which is
 * cast to CptCodeActivityListener on attach and dropped on detach. The last clicked row is kept as
 * the anchor view passed to the activity, falling back to the controller's root view.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.prior

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeActivityListener
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeParams
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.adapter.CptCodeSharedItem
import com.ixlato.lib.component.bundle.BundleBuilder
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.simple.single.DhSimpleRecyclerAdapterSingleSelect
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvp2.view.MvpDhBaseController

import org.koin.core.parameter.parametersOf

class CcCptPriorController(args: Bundle) :
    MvpDhBaseController<CcCptPriorContract.View, CcCptPriorContract.Presenter>(args),
    CcCptPriorContract.View, RecyclerItemClickSupport.OnItemClickListener,
    DhSimpleRecyclerAdapterSingleSelect.SingleSelectListener {

    /**
     * Built on first use in inflateView with no locking, which assumes main-thread access; it
     * needs `activity` to be non-null at that point.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        DhSimpleRecyclerAdapterSingleSelect<CptCodeSharedItem>(activity!!, this)
    }

    private var cptCodeActivityListener: CptCodeActivityListener? = null
    /**
     * Last clicked row; cleared when the single selection is cleared.
     */
    private var viewForSelectionAnim: View? = null

    companion object {
        private const val EXTRA_PARAMS = "extra_params"

        /**
         * Stores the params under EXTRA_PARAMS, the key createPresenter reads back.
         */
        @JvmStatic
        fun newInstance(params: CptCodeParams): CcCptPriorController {
            return CcCptPriorController(
                BundleBuilder()
                    .putParcelable(EXTRA_PARAMS, params)
                    .build()
            )
        }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_cc_cpt_prior_controller, container, false)
        view.findViewById<RecyclerView>(R.id.cptPriorRecycler).bind(adapter, this)
        view.findViewById<Button>(R.id.cptNextBtnAddAnother).setOnClickListener {
            presenter.onSaveAndAddAnotherClicked()
        }
        view.findViewById<Button>(R.id.cptNextBtnAddDiagnoses).setOnClickListener {
            presenter.onSaveAndAddDiagnosesClicked()
        }
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Throws ClassCastException if the host activity does not implement
        // CptCodeActivityListener.
        cptCodeActivityListener = activity as CptCodeActivityListener
        // The list is requested on every attach, not only the first.
        presenter.getPriorCpts()
    }

    override fun onCptWithModifierClicked(item: CptCodeSharedItem) {
        val cpt = item.cptItem
        // Falls back to the root view when no row was clicked; if both are null, nothing is sent.
        val anchorView = viewForSelectionAnim ?: view
        if (anchorView != null) {
            cptCodeActivityListener?.onCptModifierClicked(anchorView, cpt)
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // After detach, presenter callbacks reach no activity, because the calls through `?.` do
        // nothing.
        cptCodeActivityListener = null
    }

    override fun onItemClick(parent: RecyclerView, v: View, position: Int, id: Long) {
        // Stored before notifying the presenter so the view callbacks it triggers can use this row
        // as the anchor.
        viewForSelectionAnim = v
        val item = adapter.getItem(position)
        presenter.onCptSelection(item)
    }

    override fun onSaveAndAddAnotherClicked(cptCode: CcCptCode) {
        val anchorView = viewForSelectionAnim ?: view
        if (anchorView != null) {
            cptCodeActivityListener?.onSaveAndAddAnotherClicked(anchorView, cptCode)
        }
    }

    override fun onSaveAndAddDiagnosesClicked(cptCode: CcCptCode) {
        val anchorView = viewForSelectionAnim ?: view
        if (anchorView != null) {
            cptCodeActivityListener?.onSaveAndAddDiagnosesClicked(anchorView, cptCode)
        }
    }

    override fun onSingleSelectItemCleared() {
        viewForSelectionAnim = null
        presenter.onCptSelection(null)
    }

    override fun onSingleSelectItemToggled(pos: Int) {
        val item = adapter.getItem(pos)
        presenter.onCptSelection(item)
    }

    override fun setPriorCpt(items: List<CptCodeSharedItem>, selected: CptCodeSharedItem?) {
        // Shows the no-results view only for an empty list and the recycler only for a non-empty
        // one.
        DhUtils.setViewVisibility(view?.findViewById(R.id.cptPriorNoResults), items.isEmpty())
        DhUtils.setViewVisibility(view?.findViewById(R.id.cptPriorRecycler), items.isNotEmpty())
        adapter.setItems(items, selected)
    }

    override fun showNextButtons(show: Boolean) {
        DhUtils.setViewVisibility(view?.findViewById(R.id.cptNextBtnContainer), show)
    }

    override fun createPresenter(): CcCptPriorContract.Presenter {
        // The params are passed as a Koin parameter to the presenter's factory.
        return koin.get<CcCptPriorContract.Presenter> {
            parametersOf(args.getParcelable<CptCodeParams>(EXTRA_PARAMS))
        }
    }
}
