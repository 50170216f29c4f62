/*
 * Shows a searchable list of CPT codes, passing typed text, Enter presses and row selection to a
 * presenter and passing chosen codes back to the hosting activity. inflateView binds the recycler,
 * search view and buttons. onAttach then takes the activity as both listener interfaces, restores
 * the shared query, runs a first search and subscribes to debounced input and tab events. The
 * presenter answers through setCptResults and the show methods. viewForSelectionAnim holds the
 * last tapped row so activity callbacks animate from it, and they fall back to the root view.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.chargecapture.CcEvents
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeActivityListener
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeParams
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.adapter.CptCodeSharedItem
import com.ixlato.lib.component.bundle.BundleBuilder
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.recycler.DhEndlessRecyclerScrollListener
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.addEndlessScrollListener
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.simple.single.DhSimpleRecyclerAdapterSingleSelect
import com.ixlato.lib.component.rx.observeInput
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.lib.rx2.bus.Rx2Bus
import com.ixlato.lib.rxscheduler.extensions.subscribeIoObserveMain
import io.reactivex.Observable
import org.koin.core.parameter.parametersOf
import kotlinx.android.synthetic.main.dh_cc_cpt_search_controller.view.*
import timber.log.Timber
import java.util.concurrent.TimeUnit

class CcCptSearchController(args: Bundle)
    : MvpDhBaseController<CcCptSearchContract.View, CcCptSearchContract.Presenter>(args),
        CcCptSearchContract.View,
        RecyclerItemClickSupport.OnItemClickListener,
        DhSimpleRecyclerAdapterSingleSelect.SingleSelectListener {

    companion object {
        /**
         * Key under which newInstance stores the params and from which the lazy params property
         * reads them back.
         */
        private const val EXTRA_PARAMS = "extra_params"

        @JvmStatic
        fun newInstance(params: CptCodeParams): CcCptSearchController = CcCptSearchController(BundleBuilder().putParcelable(EXTRA_PARAMS, params).build())
    }

    //////////////////////////
    // Instance Variables
    //////////////////////////

    private val params: CptCodeParams by lazy(LazyThreadSafetyMode.NONE) { args.getParcelable<CptCodeParams>(EXTRA_PARAMS) }
    /**
     * Built on first access with activity!!, so it throws if first touched while no activity is
     * attached; its first use is the bind in inflateView.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { DhSimpleRecyclerAdapterSingleSelect<CptCodeSharedItem>(activity!!, this) }
    /**
     * Stays null until setCptResults creates it, and is reset in inflateView so each newly
     * inflated recycler gets its own listener.
     */
    private var endlessRecyclerScrollListener: DhEndlessRecyclerScrollListener? = null
    private var cptCodeActivityListener: CptCodeActivityListener? = null
    private var cptSearchActivityListener: CptSearchListener? = null
    /**
     * Row view from the last onItemClick, used as the animation anchor; onSingleSelectItemCleared
     * sets it back to null.
     */
    private var viewForSelectionAnim: View? = null


    //////////////////////////
    // MvpDhBaseController overrides
    //////////////////////////

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_cc_cpt_search_controller, container, false)
        view.cptSearchRecycler.bind(adapter, this)
        // Forces setCptResults to attach a fresh paging listener to this new recycler instead of
        // keeping one tied to an old view.
        endlessRecyclerScrollListener = null

        view.cptSearchView.apply {
            enableSpellCheck = false
            enableClearSearchBeforeClose = false
            // Enter searches at once and skips the 400 ms input debounce.
            onEnterPressedListener = {
                presenter.searchCpt(it)
            }
        }

        view.cptNextBtnAddAnother.setOnClickListener { presenter.onSaveAndAddAnotherClicked() }
        view.cptNextBtnAddDiagnoses.setOnClickListener { presenter.onSaveAndAddDiagnosesClicked() }
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Both casts throw ClassCastException unless the hosting activity implements
        // CptCodeActivityListener and CptSearchListener.
        cptCodeActivityListener = activity as CptCodeActivityListener
        cptSearchActivityListener = activity as CptSearchListener

        // Clear the subtitle
        cptCodeActivityListener?.setSubtitle("")
        // Restores the query kept by the activity, so the typed text survives the controller being
        // detached and attached again.
        view.cptSearchView.editText.setText(cptSearchActivityListener?.query)

        // The debounce selector lets empty text through at once, because Observable.empty
        // completes immediately. Non-empty text waits until 400 ms pass with no new input, so
        // typing then pausing sends one search.
        addToDisposables(view.cptSearchView.editText.observeInput()
                .debounce {
                    (if (it.isEmpty()) Observable.empty<Long>() else Observable.timer(400, TimeUnit.MILLISECONDS)).subscribeIoObserveMain()
                }
                .subscribe({
                    cptSearchActivityListener?.updateQuery(it)
                    presenter.searchCpt(it)
                }, { Timber.e(it, "Error with typing in the search") }))

        // Searches the restored text once on attach, apart from the debounced input stream.
        presenter.searchCpt(view.cptSearchView.editText.text.toString(), true, false)
		
		// Tab events within 30 ms of each other collapse into one, and the search view is opened
		// only when its field is not already focused.
		addToDisposables(Rx2Bus.getInstance()
				.register(CcEvents.CcCptSearchTabEvent::class.java)
				.debounce(30, TimeUnit.MILLISECONDS)
				.subscribeIoObserveMain()
				.subscribe({
					if (!view.cptSearchView.editText.hasFocus()) {
						view.cptSearchView.startSearch()
					}
				}, { Timber.d("Error starting cpt search after RxBus subscription") }))
    }

    /**
     * Passes the item's CPT code to the activity with the last tapped row, or the root view, as
     * the anchor.
     */
    override fun onCptWithModifierClicked(item: CptCodeSharedItem) {
        val cptCodeItem = item.cptItem

        // Animate from the selected item, falling back to the whole view
        (viewForSelectionAnim ?: view)?.let { cptCodeActivityListener?.onCptModifierClicked(it, cptCodeItem) }
    }

	/**
	 * Drops the activity listeners so no callback reaches the activity after detach, and
	 * invalidates the paging listener.
	 */
	override fun onDetach(view: View) {
		super.onDetach(view)
        cptCodeActivityListener = null
        cptSearchActivityListener = null
		endlessRecyclerScrollListener?.invalidateScrollListener()
	}
	
	override fun createPresenter(): CcCptSearchContract.Presenter {
		// Resolves the presenter from Koin, passing this controller's params as its parameter.
		return getKoin().get<CcCptSearchContract.Presenter> { parametersOf(params) }
	}

	//////////////////////////
	// RecyclerItemClickSupport.OnItemClickListener overrides
	//////////////////////////
	
	override fun onItemClick(parent: RecyclerView?, view: View, position: Int, id: Long) {
        // Stores the row before notifying the presenter, so view callbacks that the selection
        // triggers can animate from it.
        viewForSelectionAnim = view
        presenter.onCptSelection(adapter.getItem(position))
	}

    ////////////////////////////////
    // Contract.View implementations
    ////////////////////////////////

    override fun onSaveAndAddAnotherClicked(cptCode: CcCptCode) {
        // Clears the search field before the presenter and activity are told to add another code.
        view?.cptSearchView?.editText?.setText("")
        presenter.onCptSearchAddAnother()
        (viewForSelectionAnim ?: view)?.let { cptCodeActivityListener?.onSaveAndAddAnotherClicked(it, cptCode) }
    }

    override fun onSaveAndAddDiagnosesClicked(cptCode: CcCptCode) {
        (viewForSelectionAnim ?: view)?.let { cptCodeActivityListener?.onSaveAndAddDiagnosesClicked(it, cptCode) }
    }

    /**
     * An empty result invalidates the paging listener. The listener is created once, on the first
     * result set after inflation, and calls presenter.getNextPage when the recycler scrolls near
     * its end.
     */
    override fun setCptResults(items: List<CptCodeSharedItem>, selected: CptCodeSharedItem?) {
        if (items.isEmpty()) {
            endlessRecyclerScrollListener?.invalidateScrollListener()
        }

        adapter.setItems(items, selected)
        if (endlessRecyclerScrollListener == null) {
            // If the view is already gone this stays null, and creation is tried again on the next
            // result set.
            endlessRecyclerScrollListener = view?.cptSearchRecycler?.addEndlessScrollListener(15) {
                presenter.getNextPage()
            }
        }
    }

    override fun showNextButtons(show: Boolean) {
        DhUtils.setViewVisibility(view?.cptNextBtnContainer, show)
    }

    override fun showNoResultsView(show: Boolean) {
        DhUtils.setViewVisibility(view?.cptSearchNoResults, show)
    }

    /**
     * Hides both next buttons while progress is shown and shows them again when it ends.
     */
    override fun showProgress(show: Boolean) {
        super.showProgress(show)
        view?.let {
            DhUtils.setViewVisibility(it.cptNextBtnAddAnother, !show)
            DhUtils.setViewVisibility(it.cptNextBtnAddDiagnoses, !show)
        }
    }


	//////////////////////////
	// SingleSelectListener overrides
	//////////////////////////
	
	@Suppress("unchecked_cast")
	override fun onSingleSelectItemCleared() {
        // Forgets the anchor row and tells the presenter that nothing is selected.
        viewForSelectionAnim = null
        presenter.onCptSelection(null)
	}
	
	@Suppress("unchecked_cast")
	override fun onSingleSelectItemToggled(itemPosition: Int) {
        // Toggling does not update viewForSelectionAnim, so the anchor stays whatever onItemClick
        // last stored.
        presenter.onCptSelection(adapter.getItem(itemPosition))
	}

    /**
     * Implemented by the hosting activity, which holds the search query across attachments of this
     * controller.
     */
    interface CptSearchListener {
        fun searchTabIsShowing(): Boolean
        val query: String
        fun updateQuery(updatedQuery: String)
    }
}
