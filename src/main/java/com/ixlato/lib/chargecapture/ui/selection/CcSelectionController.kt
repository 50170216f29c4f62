/*
 * Shows a searchable, paged list of selections of one kind and reports the chosen item to the
 * hosting activity. The arguments carry the kind and a CcUserType, which are handed to the
 * presenter resolved through Koin. Scrolling near the end asks the presenter for the next page,
 * typed text reaches it after a debounce, and the presenter answers through setSelections and
 * showPaginationProgress. The search subscription and the action listener exist only between
 * onAttach and onDetach.
 */
package com.ixlato.lib.chargecapture.ui.selection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.bundle.BundleBuilder
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.recycler.DhEndlessRecyclerScrollListener
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar
import org.koin.core.parameter.parametersOf
import timber.log.Timber
import java.util.concurrent.TimeUnit

class CcSelectionController(args: Bundle) :
    MvpDhBaseController<CcSelectionContract.View, CcSelectionContract.Presenter>(args),
    CcSelectionContract.View, RecyclerItemClickSupport.OnItemClickListener {

    /**
     * The kind is rebuilt from the ordinal written by newInstance, so reordering the enum changes
     * what stored arguments mean, and an ordinal outside the enum throws.
     */
    private val type = CcSelectionContract.Type.values()[args.getInt(EXTRA_TYPE)]
    /**
     * Created on first use, which happens in inflateView, so the activity must be present by then;
     * the lazy is unsynchronised, so it must be touched from one thread.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { DhSimpleRecyclerAdapter<CcSelection>(activity!!) }
    private var actionListener: ActionListener? = null
    private var disposable: Disposable? = null
    private lateinit var endlessRecyclerScrollListener: DhEndlessRecyclerScrollListener

    override fun displayError(error: String) {
        actionListener?.displayError(error)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_cc_selection_controller, container, false)

        with(view.findViewById<RecyclerView>(R.id.physiciansRecycler)) {
            bind(this@CcSelectionController.adapter, this@CcSelectionController)
        }

        with(view.findViewById<DhSearchView>(R.id.physiciansSearchView)) {
            hint = context.getString(type.hintStringResId)
            enableSpellCheck = false
            enableClearSearchBeforeClose = false
        }

        // Each load-more signal from the scroll listener becomes a next-page request to the
        // presenter; the page number the listener passes is not used here.
        endlessRecyclerScrollListener = object : DhEndlessRecyclerScrollListener(view.findViewById<RecyclerView>(R.id.physiciansRecycler).layoutManager as LinearLayoutManager) {
            override fun onLoadMore(currentPage: Int) {
                presenter.getNextSelectionsPage()
            }
        }
        endlessRecyclerScrollListener.setVisibleThreshold(15)
        view.findViewById<RecyclerView>(R.id.physiciansRecycler).addOnScrollListener(endlessRecyclerScrollListener)

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The host activity must implement ActionListener, or this cast throws.
        actionListener = activity as ActionListener
        // skipInitialValue keeps attaching from firing a search; distinctUntilChanged runs before
        // trim, so typing 'abc' then 'abc ' can send the same trimmed query twice, and the 400 ms
        // debounce turns quick typing of 'abc' into one search.
        disposable = RxTextView.afterTextChangeEvents(view.findViewById<DhSearchView>(R.id.physiciansSearchView).editText)
            .skipInitialValue()
            .map { it.editable().toString() }
            .distinctUntilChanged()
            .debounce(400, TimeUnit.MILLISECONDS)
            .map { it.trim() }
            .subscribe({ search ->
                presenter.getSelectionSearch(search)
            }) { throwable -> Timber.e(throwable, "Error with typing in the search") }
        presenter.getSelections()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Disposing here stops search events reaching the presenter while detached; onAttach
        // builds a new subscription each time.
        disposable?.dispose()
        disposable = null
        actionListener = null
    }

    override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
        val item = adapter.getItem(position) as CcSelection
        DhUtils.closeKeyboard(activity!!)
        actionListener?.onItemSelected(view, item)
    }

    /**
     * When resetPagination is set, the list is scrolled to the top and the scroll listener is
     * invalidated so paging starts over for the new results.
     */
    override fun setSelections(items: List<CcSelection>, resetPagination: Boolean) {
        adapter.addItems(items)
        if (resetPagination) {
            view?.findViewById<RecyclerView>(R.id.physiciansRecycler)?.scrollTo(0, 0)
            endlessRecyclerScrollListener.invalidateScrollListener()
        }
    }

    override fun showPaginationProgress(show: Boolean) {
        DhUtils.setViewVisibility(view?.findViewById<SmoothProgressBar>(R.id.physiciansPagingProgress), show)
    }

    override fun createPresenter(): CcSelectionContract.Presenter {
        return koin.get<CcSelectionContract.Presenter> {
            parametersOf(type, args.getParcelable<CcUserType>(EXTRA_CC_USER_TYPE))
        }
    }

    interface ActionListener : DhBaseActionListener {
        fun onItemSelected(view: View, selection: CcSelection)
    }

    companion object {

        private const val EXTRA_CC_USER_TYPE = "extra_cc_user_type"
        private const val EXTRA_TYPE = "extra_type"

        /**
         * The kind is stored by ordinal, which the constructor reads back.
         */
        fun newInstance(type: CcSelectionContract.Type, ccUserType: CcUserType): CcSelectionController {
            return CcSelectionController(BundleBuilder()
                .putParcelable(EXTRA_CC_USER_TYPE, ccUserType)
                .putInt(EXTRA_TYPE, type.ordinal)
                .build())
        }
    }
}
