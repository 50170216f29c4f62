/*
 * Shows a swipe-refreshable list of CPT groups for the params read from the bundle, and passes
 * clicks and the empty case to the hosting activity. The presenter is built through Koin with
 * those params. It is asked for groups on each attach and on each swipe refresh, and it answers
 * through setGroups or onNoCptGroups. The activity listener is held only between attach and
 * detach, so callbacks that arrive after detach are dropped by the safe calls.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptGroup
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptParams
import com.ixlato.lib.component.bundle.BundleBuilder
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.bindRefresh
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import org.koin.core.parameter.parametersOf
import kotlinx.android.synthetic.main.dh_cc_cpt_group_controller.view.*

class CcCptGroupController(args: Bundle) : MvpDhBaseController<CcCptGroupContract.View, CcCptGroupContract.Presenter>(
    args
),
    CcCptGroupContract.View,
    SwipeRefreshLayout.OnRefreshListener,
    RecyclerItemClickSupport.OnItemClickListener {

    companion object {
        private const val EXTRA_PARAMS = "extra_params"

        @JvmStatic
        fun newInstance(params: CcCptParams): CcCptGroupController {
            return CcCptGroupController(BundleBuilder().putParcelable(EXTRA_PARAMS, params).build())
        }
    }

    // Read once from the bundle written by newInstance; null if the bundle has no such entry.
    private val params: CcCptParams? = args.getParcelable(EXTRA_PARAMS)

    private var activityListener: ActivityListener? = null
    // Built on first access, which happens in inflateView, and without synchronization.
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        DhSimpleRecyclerAdapter<CcCptGroup>(context)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View =
        inflater.inflate(R.layout.dh_cc_cpt_group_controller, container, false)
        .also { v ->
            v.cptGroupRecycler.bind(
                adapter,
                this
            )
            // Swipe gestures call onRefresh, which asks the presenter for groups again.
            v.cptGroupRecycler.bindRefresh(v.cptGroupSwipeRefresh, this)
        }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The hosting activity must implement ActivityListener, or this cast throws
        // ClassCastException.
        activityListener = activity as ActivityListener
        presenter.getGroups()
        activityListener?.setSubtitle("")
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        activityListener = null
    }

    override fun onItemClick(parent: RecyclerView?, view: View, position: Int, id: Long) {
        // The position comes from the click support bound in inflateView and indexes the adapter's
        // items.
        val group = adapter.getItem(position)
        activityListener?.onCptGroupClicked(view, group)
    }

    override fun onNoCptGroups() {
        displayAlert(
            Alert.DialogMessage(
                title = Alert.Text(textResId = R.string.dh_cc_cpt_group_empty_state_title),
                message = Alert.Text(textResId = R.string.dh_cc_cpt_group_empty_state),
                positiveAction = Alert.Action(Alert.Text(textResId = R.string.dh_cc_cpt_group_msg_pos)) {
                    // The positive button hands the empty case to the activity; it does nothing
                    // once the controller is detached.
                    activityListener?.onNoCpts()
                },
                cancellable = true
            )
        )
    }

    override fun onRefresh() {
        presenter.getGroups()
    }

    override fun setGroups(groups: List<CcCptGroup>) {
        adapter.addItems(groups)
        // Stops the refresh spinner after the data is applied; the safe calls skip this when no
        // view is attached.
        view?.cptGroupSwipeRefresh?.isRefreshing = false
    }

    override fun createPresenter(): CcCptGroupContract.Presenter {
        // The params, which may be null, are handed to the Koin presenter definition as its
        // parameter.
        return getKoin().get<CcCptGroupContract.Presenter> {
            parametersOf(
                params
            )
        }
    }

    // Implemented by the hosting activity, which receives group clicks and the empty-list outcome.
    interface ActivityListener : DhBaseActionListener {
        fun onCptGroupClicked(view: View, cptGroup: CcCptGroup)
        fun onNoCpts()
    }
}
