/*
 * Controller for one location category screen. When attached, it sets the host activity's
 * subtitle, asks its presenter for items and sends debounced search text to the presenter. The
 * presenter answers through setItems, setSortedParams, showProgress and displayError. A row tap
 * does one of three things: it opens a location detail through the host activity, it starts a
 * last-location request whose result asks the presenter for distance ordering, or it opens a
 * header link. The host activity must implement ActionListener, and the search subscription and
 * location updates are stopped in onDetach.
 */
package com.ixlato.lib.locations2.ui.category

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.ixlato.lib.component.recycler.DhRecyclerUtils
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.rx.observeInputWithDebounce
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.locationhelper.DhLocationHelper
import com.ixlato.lib.locationhelper.DhLocationHelperUtils
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.models.LocationCategory
import com.ixlato.lib.locations2.models.LocationDetail
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item
import com.ixlato.lib.locations2.ui.adapter.DhLocationsAdapter
import com.ixlato.lib.locations2.ui.category.adapter.LocationCategoryDetailItem
import com.ixlato.lib.locations2.ui.category.adapter.LocationSortNearestItem
import com.ixlato.lib.locations2.ui.category.adapter.LocationsCategoryHeader
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.google.android.gms.location.FusedLocationProviderClient

import io.reactivex.disposables.Disposable

import timber.log.Timber

class DhLocations2CategoryController(args: Bundle)
    : MvpDhBaseController<DhLocations2CategoryContract.View, DhLocations2CategoryContract.Presenter>(args),
        DhLocations2CategoryContract.View,
        RecyclerItemClickSupport.OnItemClickListener,
        DhLocationHelper.LastLocationListener {

    companion object {

        private const val EXTRA_PARAMS = "extra_category_params"

        @JvmStatic
        fun newInstance(params: DhLocations2CategoryParams): DhLocations2CategoryController {
            // The params go into the args bundle, and the params property reads them back from
            // there.
            return DhLocations2CategoryController(Bundle().apply { putParcelable(EXTRA_PARAMS, params) })
        }
    }

    /**
     * Throws when the bundle lacks the params, so instances should come from newInstance.
     */
    private val params: DhLocations2CategoryParams = args.getParcelable(EXTRA_PARAMS)!!

    /**
     * Built on first use, when the controller already has a context. NONE skips locking, so access
     * has to stay on one thread.
     */
    private val adapter: DhLocationsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DhLocationsAdapter(context)
    }
    private val fusedLocationClient: FusedLocationProviderClient by lazy(LazyThreadSafetyMode.NONE) {
        FusedLocationProviderClient(context)
    }
    /**
     * Asks for a coarse last-known location and reports it to this controller's
     * onLastLocationFetched.
     */
    private val locationHelper: DhLocationHelper by lazy(LazyThreadSafetyMode.NONE) {
        DhLocationHelper(this, DhLocationHelperUtils.getRationalSortedBy(context),
                DhLocationHelper.Type.Last(DhLocationHelper.Accuracy.COARSE, this))
    }

    /**
     * Holds the search subscription made in onAttach so that onDetach can dispose it; each attach
     * creates a new one.
     */
    private var searchDisposable: Disposable? = null

    private var actionListener: ActionListener? = null

    override fun displayError(error: String) {
        actionListener?.displayError(error)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View =
            inflater.inflate(R.layout.dh_locations2_category_controller, container, false).apply {
                // Registers this controller as the recycler's item click listener, which is what
                // drives onItemClick.
                DhRecyclerUtils.bindRecycler(findViewById(R.id.locations2CategoryRecycler),
                        adapter, this@DhLocations2CategoryController)
                findViewById<DhSearchView>(R.id.locations2CategorySearch)
                        .hint = getString(R.string.dh_locations2_category_search_hint)
            }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Throws ClassCastException if the host activity does not implement ActionListener. The
        // subtitle falls back to the "all" string when the params carry no category.
        actionListener = activity as ActionListener
        actionListener?.setSubtitle(params.category?.name ?:
        context.getString(R.string.dh_locations2_category_all_subtitle))
        // Items are requested on every attach, not only the first one.
        presenter.getItems()

        // Each debounced change of the search text goes to the presenter. An error is only logged,
        // and in RxJava an error also ends the subscription.
        searchDisposable = view.findViewById<DhSearchView>(R.id.locations2CategorySearch)
                .editText.observeInputWithDebounce()
                .subscribe({ query ->
                    presenter.getSearchResults(query)
                }, { e ->
                    Timber.e(e, "Error searching")
                })
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        actionListener = null
        searchDisposable?.dispose()
        searchDisposable = null
        // Stops the helper's location updates so a request is not left running after detach.
        locationHelper.stopLocationUpdates()
    }

    override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
        val item = adapter.getItem(position)
        if (item is LocationCategoryDetailItem) {
            actionListener?.onLocationDetailClicked(view, item.location)
        } else if (item is LocationSortNearestItem) {
            // Only starts the request; the sorted list arrives later through
            // onLastLocationFetched.
            locationHelper.startLocationRequest()
        } else if (item is LocationsCategoryHeader) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.link))
            // The link is opened only if some app can handle it.
            if (DhUtils.isIntentAvailable(context, intent)) {
                ActivityUtils.startActivity(context as Activity, view, intent)
            }
        }
    }

    override fun onLastLocationFetched(location: Location) {
        presenter.getItemsOrderedByDistance(location.latitude, location.longitude)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the helper can continue its request once the permission result arrives.
        locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun setItems(items: List<DhLocations2Item>, showSearch: Boolean) {
        // The search view is hidden when showSearch is false. The recycler's top padding is the
        // search view padding dimension when search is shown and 0 otherwise.
        DhUtils.setViewVisibility(view?.findViewById<DhSearchView>(R.id.locations2CategorySearch), showSearch)
        view?.findViewById<RecyclerView>(R.id.locations2CategoryRecycler)?.let {
            it.setPadding(0, if (showSearch)
                resources!!.getDimensionPixelOffset(R.dimen.dh_searchview_recycler_top_padding) else 0, 0, 0)
        }
        adapter.addItems(items)
    }

    override fun setSortedParams(sortedViewParams: DhLocations2CategoryParams) {
        // Open the sorted list as a new controller, with the same change handler type for push and pop
        router.pushController(RouterTransaction.with(newInstance(sortedViewParams)).apply {
            pushChangeHandler(FadeChangeHandler())
            popChangeHandler(FadeChangeHandler())
        })
    }

    override fun showProgress(show: Boolean) {
        actionListener?.showProgressIndicator(show)
    }

    /**
     * The presenter gets the same params this controller was created with.
     */
    override fun createPresenter(): DhLocations2CategoryPresenter =
            DhLocations2CategoryPresenter.newInstance(params)

    /**
     * Implemented by the host activity; onAttach casts the activity to this type.
     */
    interface ActionListener : DhBaseActionListener {
        fun onLocationCategoryClicked(view: View, locationCategory: LocationCategory)
        fun onLocationDetailClicked(view: View, locationDetail: LocationDetail)
    }
}
