package com.ixlato.lib.loko.ui.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.rx.observeInputWithDebounce
import com.ixlato.lib.component.utils.context
import com.ixlato.lib.component.utils.getDimensionPixelOffset
import com.ixlato.lib.component.utils.fragmentManager
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.loko.R
import com.ixlato.lib.loko.ui.LokoSearchActionListener
import com.ixlato.lib.loko.ui.LokoSearchData
import com.ixlato.lib.loko.ui.location.LokoLocationBottomSheetFragment
import com.ixlato.lib.loko.ui.practice.LokoPracticeBottomSheetFragment
import com.ixlato.lib.mvp2.view.MvpDhBaseRestoreViewOnCreateController
import com.ixlato.lib.rx2.bus.Rx2Bus
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Map controller showing the locations as clustered markers. The search view updates the
 * search criteria and passes them on to the hosting activity.
 */
class LokoMapController(args: Bundle) : MvpDhBaseRestoreViewOnCreateController<LokoMapContract.View, LokoMapContract.Presenter>(args),
    LokoMapContract.View,
    OnMapReadyCallback,
    GoogleMap.OnCameraMoveListener,
    ClusterManager.OnClusterClickListener<LokoMapItem>,
    ClusterManager.OnClusterItemClickListener<LokoMapItem> {

    private var onLowMemoryDisposable: Disposable? = null
    private var currentCameraPosition: CameraPosition? = null
    private var clusterManager: ClusterManager<LokoMapItem>? = null
    private var googleMap: GoogleMap? = null
    private var searchActionListener: LokoSearchActionListener? = null

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.dh_loko_map_controller, container, false)

        // if we are restoring the state, update the camera position
        if (savedViewState != null) {
            // The restored position is only applied in onMapReady, because the map is not
            // available yet.
            currentCameraPosition = savedViewState.getParcelable(OUT_MAP_CAMERA_POSITION)
        }

        view.findViewById<MapView>(R.id.lokoMapView).run {
            // The MapView lifecycle is forwarded by hand: onCreate here, onResume in onAttach,
            // onPause in onDetach, onDestroy in onDestroyView, plus onLowMemory and
            // onSaveInstanceState.
            onCreate(savedViewState)

            // set the callback to get the data from google
            getMapAsync(this@LokoMapController)
        }

        // handle any LOW_MEMORY events that we need to handle on our own, this is registered with our local rxbus
        onLowMemoryDisposable = Rx2Bus.getInstance().register(OnActivityLowMemoryEvent::class.java)
            .compose(IObservableSchedulerRx2.subscribeComputationObserveAndroidMain().schedule())
            .subscribe({
                Timber.d("onLowMemory called from the activity")
                // This subscription holds a reference to the view, so it is disposed in
                // onDestroyView.
                view.findViewById<MapView>(R.id.lokoMapView).onLowMemory()
            }, {
                Timber.e(it, "Error Handling onLowMemory in the LokoMapController")
            })

        view.findViewById<DhSearchView>(R.id.lokoMapSearchView).apply {
            // Pressing Enter does nothing. Searches come only from the debounced text input set up
            // in onAttach.
            onEnterPressedListener = { }
        }

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        view.findViewById<MapView>(R.id.lokoMapView).onResume()

        // the hosting activity handles the search actions, without a query we start with empty search data
        this.searchActionListener = (activity as LokoSearchActionListener)
        // The cast throws if the hosting activity does not implement LokoSearchActionListener.
        val searchData = this.searchActionListener?.query ?: LokoSearchData()

        // update our view with the most up to date data and query
        view.findViewById<DhSearchView>(R.id.lokoMapSearchView).editText.setText(searchData.query)
        this.presenter.getLocations(searchData)

        // setup the editext stack
        addToDisposables(view.findViewById<DhSearchView>(R.id.lokoMapSearchView).editText.observeInputWithDebounce()
            .subscribe({
                // Each update copies the search data taken at attach time, so only the query
                // changes. The other criteria stay as they were when the controller was attached.
                val updatedQuery = searchData.copy(query = it)
                this.searchActionListener?.onQueryUpdated(updatedQuery)
                this.presenter.getLocations(updatedQuery)
            }, {
                Timber.e(it, "Error with search in the map")
            })
        )
    }

    /**
     * Track the camera position locally so it can be saved with the view state
     */
    override fun onCameraMove() {
        // This stays null until the map is ready, so the saved state may hold no position.
        this.currentCameraPosition = this.googleMap?.cameraPosition
    }

    override fun onClusterClick(cluster: Cluster<LokoMapItem>?): Boolean {
        // A null cluster is treated as having no items.
        val items = cluster?.items?.toList() ?: emptyList()
        if (items.areCoordinatesTheSame()) {
            LokoLocationBottomSheetFragment.newInstance(items.toLocationParams())
                .show(this.fragmentManager, "LokoPracticeBottomSheetFragment")
        } else {
            moveMapToBoundsAndZoomIn(items)
        }

        // Returning true consumes the click, so the map's default marker handling does not run.
        return true
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        view.findViewById<MapView>(R.id.lokoMapView).onDestroy()

        // dispose of the subscription to low memory events
        if (this.onLowMemoryDisposable?.isDisposed == false) {
            this.onLowMemoryDisposable?.dispose()
        }
        this.onLowMemoryDisposable = null
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        view.findViewById<MapView>(R.id.lokoMapView).onPause()
        // Cleared on detach so the detached controller no longer refers to the activity.
        this.searchActionListener = null
    }

    override fun onMapReady(map: GoogleMap?) {
        this.googleMap = map?.apply mapApply@{
            // set the padding of the map
            setPadding(
                getDimensionPixelOffset(R.dimen.dh_loko_map_padding),
                getDimensionPixelOffset(R.dimen.dh_loko_map_top_padding),
                getDimensionPixelOffset(R.dimen.dh_loko_map_padding),
                getDimensionPixelOffset(R.dimen.dh_loko_map_padding)
            )

            // default to the united states if we don't have a position yet
            moveCamera(CameraUpdateFactory.newCameraPosition(this@LokoMapController.currentCameraPosition ?: CAMERA_POSITION_USA))
            // The move listener only records the position. Reclustering is driven by the idle
            // listener that is set on the cluster manager below.
            setOnCameraMoveListener(this@LokoMapController)

            // The cluster manager exists only after the map is ready. Before that, setLocations
            // cannot place any markers.
            this@LokoMapController.clusterManager = ClusterManager<LokoMapItem>(this@LokoMapController.context , this)
            this@LokoMapController.clusterManager?.apply {

                // recolor the markers so they have our primary color
                renderer = LokoMapClusterRenderer(
                    context = this@LokoMapController.context,
                    map = this@mapApply,
                    clusterManager = this
                )

                // Marker clicks reach these two listeners only because the map's marker click
                // listener is routed to the cluster manager below.
                setOnClusterClickListener(this@LokoMapController)
                setOnClusterItemClickListener(this@LokoMapController)

                // Point the map's listeners at the listeners implemented by the cluster manager.
                setOnCameraIdleListener(this)
                setOnMarkerClickListener(this)
            }
        }
    }

    override fun onClusterItemClick(mapItem: LokoMapItem?): Boolean {
        mapItem?.apply {
            LokoPracticeBottomSheetFragment.newInstance(mapItem.toPracticeParams())
                .show(this@LokoMapController.fragmentManager, "LokoPracticeBottomSheetFragment")
        }

        // Returning true consumes the click, so no info window or camera move follows.
        return true
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        view.findViewById<MapView>(R.id.lokoMapView).onSaveInstanceState(outState)
        // The camera position is saved under its own key, next to the MapView's own state, and may
        // be null.
        outState.putParcelable(OUT_MAP_CAMERA_POSITION, this.currentCameraPosition)
    }

    override fun setLocations(items: List<LokoMapItem>, latitude: Double?, longitude: Double?) {
        this.clusterManager?.apply {
            // The old items are cleared first so that new results replace the earlier ones instead
            // of adding to them. Calling cluster() then redraws the markers.
            clearItems()
            addItems(items)
            cluster()
        }

        if (latitude != null && longitude != null) {
            // The camera zooms to level 10 on the geocoded point, and only when both coordinates
            // are known.
            this.googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 10f))
        }
    }

    override fun createPresenter(): LokoMapContract.Presenter {
        return koin.get()
    }

    /**
     * Zoom-in on the bounds of the items
     */
    private fun moveMapToBoundsAndZoomIn(items: List<LokoMapItem>) {
        // LatLngBounds.Builder.build() throws when no point has been included, so an empty list is
        // rejected here.
        if (items.isNotEmpty()) {
            val builder = LatLngBounds.builder()
            items.forEach {
                builder.include(it.position)
            }

            googleMap?.apply {
                // A padding of 0 adds no margin beyond the map padding set in onMapReady.
                animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0))
            }
        } else {
            Timber.e("Error you cannot zoom in on no items, not doing anything")
        }
    }

    /**
     * Event for passing onLowMemory from the activity on to the map view
     */
    data class OnActivityLowMemoryEvent(val activityName: String)

    companion object {
        private const val OUT_MAP_CAMERA_POSITION = "out_map_camera_position"

        // Our "home" or default position that we load into the map as needed
        private val CAMERA_POSITION_USA = CameraPosition.Builder()
            .target(LatLng(39.0, -95.0)) // Sets the center of the map
            .zoom(3f)
            .build()

        fun newInstance() : LokoMapController {
            // The controller needs no arguments, so an empty bundle is passed.
            return LokoMapController(Bundle.EMPTY)
        }
    }
}
