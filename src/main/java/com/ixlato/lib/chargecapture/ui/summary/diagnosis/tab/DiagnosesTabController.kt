/*
 * Hosts one diagnoses tab as a controller that shows the items the presenter sends and reports
 * selection and favorite changes to the hosting activity. The tab type and DiagnosesParams come
 * from the arguments Bundle and reach the presenter through Koin. For searchable types, typed
 * queries are debounced into presenter searches, and scrolling near the end asks for the next
 * page. setItems with resetPagination returns the list to the top and rearms paging. The activity
 * listener is set on attach and cleared on detach, so callbacks after detach are dropped.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesParams
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosisType
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.adapter.DiagnosesTabAdapter
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.adapter.DiagnosesTabEmpty
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.adapter.DiagnosisViewHolder
import com.ixlato.lib.component.bundle.BundleBuilder
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.recycler.DhEndlessRecyclerScrollListener
import com.ixlato.lib.component.recycler.addEndlessScrollListener
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.simple.multi.DhSimpleRecyclerAdapterMultiSelect
import com.ixlato.lib.component.rx.observeInput
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.lib.rxscheduler.extensions.subscribeIoObserveMain
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import org.koin.core.parameter.parametersOf
import kotlinx.android.synthetic.main.dh_cc_diagnoses_controller.view.*
import timber.log.Timber

class DiagnosesTabController(args : Bundle) : MvpDhBaseController<DiagnosesTabContract.View, DiagnosesTabContract.Presenter>(args),
    DiagnosesTabContract.View,
    DhSimpleRecyclerAdapterMultiSelect.MultiSelectListener,
    RecyclerItemClickSupport.OnItemClickListener,
    DiagnosisViewHolder.DiagnosisFavoriteListener {

    /**
     * Rebuilds the type from the ordinal that newInstance stored, so reordering the DiagnosisType
     * entries changes which type a saved Bundle restores.
     */
    private val type = DiagnosisType.values()[args.getInt(EXTRA_TYPE)]
    /**
     * Throws a NullPointerException if the Bundle lacks the params; newInstance always puts them.
     */
    private val params = args.getParcelable<DiagnosesParams>(EXTRA_PARAMS)!!

    /**
     * Created on first use without synchronization, so it must only be touched from a single
     * thread.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        DiagnosesTabAdapter(context, this, this)
    }

    private var endlessRecyclerScrollListener: DhEndlessRecyclerScrollListener? = null
    private var listener: OnDiagnosisUpdatedListener? = null

    interface OnDiagnosisUpdatedListener : DhBaseActionListener {
        fun onDiagnosisFavoriteClicked(diagnosis: CcDiagnosis)
        fun onDiagnosisSelectedUpdated(selected: List<CcDiagnosis>)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_cc_diagnoses_controller, container, false)
        view.diagnosesRecycler.bind(adapter, this)

        view.diagnosesSearchView.run {
            hint = getString(R.string.dh_cc_diagnoses_search)
            enableSpellCheck = false
            enableClearSearchBeforeClose = false
        }

        // The search view is shown only for searchable types, and the extra top padding below
        // leaves room for it in that case.
        DhUtils.setViewVisibility(view.diagnosesSearchView, type.searchable)

        if (type.searchable) {
            view.diagnosesRecycler.setPadding(0,
                    context.resources.getDimensionPixelOffset(R.dimen.dh_searchview_recycler_top_padding),
                    0,
                    context.resources.getDimensionPixelOffset(R.dimen.dh_cc_recycler_bottom_padding_one_button))
        } else {
            view.diagnosesRecycler.setPadding(0, 0, 0,
                    context.resources.getDimensionPixelOffset(R.dimen.dh_cc_recycler_bottom_padding_one_button))
        }

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Throws ClassCastException if the hosting activity does not implement
        // OnDiagnosisUpdatedListener.
        listener = activity as OnDiagnosisUpdatedListener
        presenter.afterViewAttach()

        if (type.searchable) {
            // Asks the presenter for the next page when the endless listener fires, using a
            // threshold argument of 15.
            endlessRecyclerScrollListener = view.diagnosesRecycler.addEndlessScrollListener(15) {
                presenter.getNextPage()
            }

            // Empty queries are emitted immediately, others after a short pause in typing
            val disposable = view.diagnosesSearchView.editText
                    .observeInput()
                    .debounce { (if (it.isEmpty()) Observable.empty<Long>() else Observable.timer(400, TimeUnit.MILLISECONDS)).subscribeIoObserveMain() }
                    .subscribe({
                        // Each debounced query goes to the presenter; an error ends the
                        // subscription after logging, so typing after that is no longer observed.
                        presenter.getDiagnosesSearch(it)
                    }, {
                        Timber.e(it, "Error with typing in the search")
                    })

            addToDisposables(disposable)
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Drops the activity reference so that no callbacks reach an activity the tab is detached
        // from.
        listener = null
        endlessRecyclerScrollListener?.invalidateScrollListener()
    }

    override fun onDiagnosisFavoriteClicked(position: Int) {
        // Tells the presenter first, then passes the diagnosis at that position to the activity;
        // the cast expects the item to be a CcDiagnosis.
        presenter.onSearchDxItemToggled()
        listener?.onDiagnosisFavoriteClicked(adapter.getItem(position) as CcDiagnosis)
    }

    override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
        // The empty placeholder row cannot be selected, so clicks on it are ignored.
        if (adapter.getItem(position) as CcDiagnosis is DiagnosesTabEmpty) return
        adapter.toggleSelection(position)
    }

    override fun onMultiSelectItemToggled(pos: Int) {
        // Sends the adapter's whole current selection to the activity, not just the toggled
        // position.
        listener?.onDiagnosisSelectedUpdated(adapter.getSelectedItems())
    }

    override fun onMultiSelectItemsCleared() {}

    override fun setItems(items: List<CcDiagnosis>, selected: List<CcDiagnosis>, resetPagination: Boolean) {
        adapter.setItems(items, selected)

        // On a reset the list scrolls back to the top and the endless listener is invalidated, so
        // paging starts over for the new items.
        if (resetPagination) {
            view?.findViewById<RecyclerView>(R.id.diagnosesRecycler)?.scrollTo(0, 0)
            endlessRecyclerScrollListener?.invalidateScrollListener()
        }
    }

    override fun showPaginationProgress(show: Boolean) = DhUtils.setViewVisibility(view?.diagnosesPagingProgress, show)

    /**
     * Resolves the presenter from Koin, passing params and then type as its parameters.
     */
    override fun createPresenter() : DiagnosesTabContract.Presenter = getKoin().get<DiagnosesTabContract.Presenter> { parametersOf(params, type) }

    override fun displayError(error: String) {
        listener?.displayError(error)
    }

    companion object {
        private const val EXTRA_TYPE = "extra_type"
        private const val EXTRA_PARAMS = "extra_params"

        fun newInstance(params: DiagnosesParams, type: DiagnosisType): DiagnosesTabController {
            // Stores the type by ordinal, which the type field reads back as an index into
            // values().
            val args = BundleBuilder().putParcelable(EXTRA_PARAMS, params).putInt(EXTRA_TYPE, type.ordinal).build()
            return DiagnosesTabController(args)
        }
    }
}
