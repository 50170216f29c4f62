/*
 * Conductor controller for the historical billing list. It gets CcHistoricalParams from its args
 * bundle and obtains its presenter from Koin with those params. On every attach it stores the host
 * activity as its GlobalDataListener and asks the presenter to load data. The view callbacks then
 * fill the recycler adapter and pass progress and the patient header to that activity.
 */
package com.ixlato.lib.chargecapture.ui.historical

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalContract.ICcHistoricalItem
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalContract.Presenter
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalContract.View
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import org.koin.core.parameter.parametersOf

class CcHistoricalController(args: Bundle) : MvpDhBaseController<View, Presenter>(args), View {

    /**
     * The !! throws if the bundle lacks the params, so instances should come from newInstance.
     */
    private val params: CcHistoricalParams = args.getParcelable<CcHistoricalParams>(EXTRA_PARAMS)!!

    /**
     * Built on first use in inflateView with no locking, so it must only be touched from one
     * thread.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { DhSimpleRecyclerAdapter<ICcHistoricalItem>(context) }

    private var historicalListener: GlobalDataListener? = null

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): android.view.View =
        inflater.inflate(R.layout.dh_cc_historical_controller, container, false)
            .apply {
                // The adapter is attached here, before any items arrive through
                // showHistoricalBilling.
                findViewById<RecyclerView>(R.id.historicalRecycler).bind(adapter, null)
            }

    override fun onAttach(view: android.view.View) {
        super.onAttach(view)
        // The cast throws if the host activity does not implement GlobalDataListener. The listener
        // must be set before the load starts so progress and header callbacks reach it.
        historicalListener = activity as GlobalDataListener
        presenter.getHistoricalData()
    }

    override fun showHistoricalBilling(items: List<ICcHistoricalItem>) {
        // addItems appends to whatever the adapter already holds.
        adapter.addItems(items)
    }

    override fun showProgress(show: Boolean) {
        super.showProgress(show)

        // Before the first attach the listener is null, so progress only reaches the base
        // controller.
        historicalListener?.showLoading(show)
    }

    override fun updateGlobalInfo(patientName: String, dobString: String, mrn: String) {
        historicalListener?.updateGlobalInfo(patientName, dobString, mrn)
    }

    /**
     * parametersOf passes the params into the Koin definition that builds the presenter.
     */
    override fun createPresenter(): Presenter = koin.get { parametersOf(params) }

    // Builds the arguments bundle with the given initializer.
    constructor(args: Bundle.() -> Unit) : this(Bundle().apply(args))

    companion object {
        private const val EXTRA_PARAMS = "extra_params"

        // Puts the params under the same key the primary constructor reads with getParcelable.
        @JvmStatic
        fun newInstance(params: CcHistoricalParams) =
            CcHistoricalController { putParcelable(EXTRA_PARAMS, params) }
    }
}
