/*
 * Shows the backline numbers in a RecyclerView and forwards progress, errors and the subtitle to
 * the hosting activity. On attach it takes the activity as its OnNumberClicked listener and asks
 * the presenter for numbers. On detach it drops the listener, so callbacks that arrive later do
 * nothing. Header taps come back through expand, which looks up the tapped item and hands it to
 * the presenter.
 */
package com.ixlato.lib.backline.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.backline.R
import com.ixlato.lib.backline.analytics.BacklineAnalyticMainViewed
import com.ixlato.lib.backline.models.DhBacklineHeader
import com.ixlato.lib.backline.models.DhBacklineItemInterface
import com.ixlato.lib.backline.view.adapter.DhBacklineHeaderViewHolder
import com.ixlato.lib.backline.view.adapter.DhBacklineNumbersAdapter
import com.ixlato.lib.component.recycler.DhRecyclerUtils
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.mvp2.view.MvpDhBaseController

class DhBacklineNumbersController(bundle: Bundle): MvpDhBaseController<DhBacklineNumbersContract.View, DhBacklineNumbersContract.Presenter>(bundle),
        DhBacklineNumbersContract.View, DhBacklineHeaderViewHolder.OnClickListener {
    private val adapter: DhBacklineNumbersAdapter by lazy(LazyThreadSafetyMode.NONE) { DhBacklineNumbersAdapter(context, this) }

    private var listener: OnNumberClicked? =  null

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View =
        inflater.inflate(R.layout.dh_backlinenumbers_view, container, false).also { view ->
            DhRecyclerUtils.bindRecycler(view.findViewById<RecyclerView>(R.id.dhBacklineRecycler), adapter, null)
        }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The cast throws if the hosting activity does not implement OnNumberClicked;
        // BacklineActivity does.
        listener = activity as OnNumberClicked
        presenter.getNumbers()
        DhTrackerSingleton.startTrackingScreen(activity!!, BacklineAnalyticMainViewed())
    }

    override fun onDetach(view: View) = super.onDetach(view).also {
        listener = null
        DhTrackerSingleton.stopTrackingScreen()
    }

    override fun createPresenter(): DhBacklineNumbersContract.Presenter = DhBacklineNumbersPresenter.newInstance()

    override fun setNumbers(items: List<DhBacklineItemInterface>) {
        // The presenter passes the full list each time, both on the first load and after every
        // expand.
        adapter.addItems(items)
    }

    override fun setSubtitle(subTitle: String) {
        listener?.setSubtitle(subTitle)
    }

    override fun expand(position: Int) {
        // The cast assumes only header rows call expand. The position goes on so that the children
        // can be inserted right after it.
        presenter.expandHeader(adapter.getItem(position) as DhBacklineHeader, position)
    }

    override fun showProgress(show: Boolean) {
        listener?.showProgressIndicator(show)
    }

    override fun displayError(error: String) {
        listener?.displayError(error)
    }

    interface OnNumberClicked: DhBaseActionListener

    companion object {
        @JvmStatic
        fun newInstance(): DhBacklineNumbersController = DhBacklineNumbersController(Bundle.EMPTY)
    }
}
