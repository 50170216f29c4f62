/*
 * Runs the searchable location list screen. On attach it builds search data from the host
 * activity's query, reports it back to the activity and asks the presenter for locations. After
 * that it re-queries on every debounced edit. Results come back through setLocations, which fills
 * the adapter and switches the sort icon. Row clicks push either a practice detail screen or
 * another instance of this controller with new params. Address and phone clicks record the
 * location as recent before opening the map or dialer.
 */
package com.ixlato.lib.loko.ui.list

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.rx.observeInputWithDebounce
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.locationhelper.DhLocationHelper
import com.ixlato.lib.loko.R
import com.ixlato.lib.loko.ui.LokoSearchActionListener
import com.ixlato.lib.loko.ui.LokoSearchData
import com.ixlato.lib.loko.ui.adapter.LokoListAdapter
import com.ixlato.lib.loko.ui.adapter.LokoListCategory
import com.ixlato.lib.loko.ui.adapter.LokoListItem
import com.ixlato.lib.loko.ui.adapter.LokoListLocation
import com.ixlato.lib.loko.ui.practice.LokoPracticeController
import com.ixlato.lib.mvp2.view.MvpDhBaseController

import org.koin.core.parameter.parametersOf

import kotlinx.android.synthetic.main.dh_loko_list_controller.view.*

import timber.log.Timber

@Suppress("TooManyFunctions")
class LokoListController(args: Bundle) :
    MvpDhBaseController<LokoListContract.View, LokoListContract.Presenter>(args),
    LokoListContract.View,
    RecyclerItemClickSupport.OnItemClickListener,
    DhLocationHelper.LastLocationListener,
    LokoListAdapter.OnSubItemInLocationClicked {

    // region Instancing

    companion object {
        /**
         * newInstance writes the params under this key and the constructor reads them back, so
         * both sides depend on this one key.
         */
        private const val EXTRA_PARAMS = "extra_params"

        fun newInstance(params: LokoListParams = LokoListParams.Main) =
            LokoListController(Bundle().apply {
                putParcelable(EXTRA_PARAMS, params)
            })
    }

    // endregion

    // region Attributes

    private val adapter by lazy(LazyThreadSafetyMode.NONE) { LokoListAdapter(context, this) }

    /**
     * The !! throws if the args Bundle holds no params under this key, so a Bundle without them
     * cannot build this controller.
     */
    private val params: LokoListParams = args.getParcelable(EXTRA_PARAMS)!!

    /**
     * This is set in onAttach and cleared in onDetach, so no activity reference is kept while
     * detached.
     */
    private var searchActionListener: LokoSearchActionListener? = null

    // endregion

    // region Controller Lifecycle

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): android.view.View {
        val v = inflater.inflate(R.layout.dh_loko_list_controller, container, false)
        v.lokoListRecycler.bind(adapter, this)
        // The icon starts in the off state, and setLocations swaps it whenever the presenter
        // reports the current sort mode.
        v.lokoListSearchView.addSecondIconAndListener(R.drawable.dh_loko_ic_list_location_sort_off) {
            presenter.toggleSortByLocation()
        }
        // Enter is deliberately ignored, because searching runs off the debounced text stream set
        // up in onAttach.
        v.lokoListSearchView.onEnterPressedListener = { }
        return v
    }

    override fun onAttach(view: android.view.View) {
        super.onAttach(view)
        // This cast throws ClassCastException if the host activity does not implement
        // LokoSearchActionListener.
        searchActionListener = activity as LokoSearchActionListener
        // This keeps the activity's stored query but overrides practiceType. For example, query
        // "abc" under PracticeFilter("Dental") yields query "abc" with practiceType "Dental",
        // while other params clear practiceType. If the listener or its query is null, it falls
        // back to a default LokoSearchData.
        val data = searchActionListener?.query?.copy(
            practiceType = if (params is LokoListParams.PracticeFilter) params.typeFilter else ""
        ) ?: LokoSearchData()
        searchActionListener?.onQueryUpdated(data)
        // The field shows the restored query, so the text matches the data just sent to the
        // presenter.
        view.lokoListSearchView.editText.setText(data.query)
        presenter.getLocations(data)
        // Each debounced string replaces only the query in a copy of data, so practiceType is
        // preserved. An error is only logged, and under Rx rules it ends the stream, so later
        // edits trigger no search.
        addToDisposables(view.lokoListSearchView.editText
            .observeInputWithDebounce()
            .subscribe(
                { s ->
                    data.copy(query = s)
                        .also {
                            searchActionListener?.onQueryUpdated(it)
                            presenter.getLocations(it)
                        }
                },
                { e -> Timber.e(e, "Error searching in the list") }
            )
        )
    }

    override fun onDetach(view: android.view.View) {
        super.onDetach(view)
        searchActionListener = null
    }

    // endregion

    // region LokoListAdapter.OnSubItemInLocationClicked

    override fun onAddressClicked(view: android.view.View, location: LokoListLocation) {
        // The location is recorded as recent before the map launches, and the Completable is
        // handled inside the presenter.
        presenter.saveToRecents(location)
        location.address.launchMap(context, view)
    }

    override fun onPhoneNumberClicked(view: android.view.View, location: LokoListLocation) {
        presenter.saveToRecents(location)
        location.phone.launchDialer(context, view)
    }

    // endregion

    // region DhLocationHelper.LastLocationListener

    override fun onLastLocationFetched(location: Location) {
        // The fetched Location value is unused; its arrival only triggers a sort toggle in the
        // presenter.
        presenter.toggleSortByLocation()
    }

    // endregion

    // region LokoListContract.View

    override fun setLocations(
        items: List<LokoListItem>,
        isSortByLocation: Boolean,
        scrollToTop: Boolean
    ) {
        adapter.addItems(items)
        // The adapter is updated even while the view is null, but the icon and scroll changes are
        // applied only when a view exists.
        view?.let { v ->
            v.lokoListSearchView?.setSecondIcon(
                if (isSortByLocation) R.drawable.dh_loko_ic_list_location_sort_on
                else R.drawable.dh_loko_ic_list_location_sort_off
            )
            if (scrollToTop) {
                v.lokoListRecycler.scrollToPosition(0)
            }
        }
    }

    // endregion

    // region RecyclerItemClickSupport.OnItemClickListener

    override fun onItemClick(parent: RecyclerView, view: android.view.View, position: Int, id: Long) {
        // Only LokoListLocation and LokoListCategory rows react here; any other item type falls
        // through the when and does nothing.
        with<LokoListItem, Unit>(adapter.getItem(position)) {
            when (this) {
                is LokoListLocation -> with(this) {
                    // The keyboard is closed before pushing the practice screen, so it does not
                    // carry over into the detail view.
                    DhUtils.closeKeyboard(activity)
                    baseActionListener?.pushController(
                        LokoPracticeController.newInstance(toPracticeParams()),
                        HorizontalChangeHandler(),
                        HorizontalChangeHandler()
                    )
                }
                is LokoListCategory -> {
                    // The practice types header opens this same list in PracticeTypeSelection mode
                    // rather than filtering.
                    if (textResId == R.string.dh_loko_list_header_practice_types) {
                        baseActionListener?.pushController(newInstance(LokoListParams.PracticeTypeSelection))
                    } else {
                        // Empty category text can't form a PracticeFilter, so the item is passed
                        // to Timber.e instead of navigating.
                        if (text.isNullOrEmpty()) {
                            Timber.e("Error handling LokoListCategory: $this")
                        } else {
                            // Pushes a new list filtered by the category text, which that
                            // instance's onAttach then copies into practiceType.
                            baseActionListener?.pushController(
                                newInstance(
                                    LokoListParams.PracticeFilter(
                                        text
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    // endregion

    // region Presenter

    // Resolves the presenter from Koin, handing it the list params
    override fun createPresenter(): LokoListContract.Presenter =
        koin.get(LokoListContract.Presenter::class, null) { parametersOf(params) }

    // endregion
}
