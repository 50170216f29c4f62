/*
 * Shows a practice's details above a small map fixed on its location. inflateView adds
 * LokoPracticeView to a container, creates the MapView and asks for the map. It also subscribes to
 * low-memory events from the bus. The controller's attach, detach and destroy callbacks are passed
 * to the MapView as resume, pause and destroy. onMapReady places one marker at the params'
 * coordinates.
 */
package com.ixlato.lib.loko.ui.practice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ixlato.lib.component.ui.DhBaseRestoreViewOnCreateController
import com.ixlato.lib.component.utils.context
import com.ixlato.lib.loko.R
import com.ixlato.lib.loko.ui.map.LokoMapClusterRenderer
import com.ixlato.lib.loko.ui.map.LokoMapController
import com.ixlato.lib.rx2.bus.Rx2Bus
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import io.reactivex.disposables.Disposable
import timber.log.Timber

class LokoPracticeController(args: Bundle) :
    DhBaseRestoreViewOnCreateController(args),
    OnMapReadyCallback,
    LokoPracticeView.LokoPracticeViewListener {

    /**
     * Read in the constructor, so a bundle without EXTRA_PARAMS makes construction throw.
     * newInstance always supplies it.
     */
    private val params: LokoPracticeParams = args.getParcelable<LokoPracticeParams>(EXTRA_PARAMS)!!
    private var onLowMemoryDisposable: Disposable? = null

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.dh_loko_practice_controller, container, false)
        view.findViewById<FrameLayout>(R.id.practiceViewContainer).addView(LokoPracticeView(view.context, params, this))
        // MapView needs onCreate with the saved state before getMapAsync, so these two calls must
        // stay in this order.
        view.findViewById<MapView>(R.id.practiceMapView).onCreate(savedViewState)
        view.findViewById<MapView>(R.id.practiceMapView).getMapAsync(this)

        // The activity's low-memory events are passed on to this MapView. The subscription holds
        // the inflated view until onDestroyView disposes it.
        onLowMemoryDisposable = Rx2Bus.getInstance()
            .register(LokoMapController.OnActivityLowMemoryEvent::class.java)
            .compose(IObservableSchedulerRx2.subscribeComputationObserveAndroidMain().schedule())
            .subscribe(
                {
                    Timber.d("onLowMemory called from the activity")
                    view.findViewById<MapView>(R.id.practiceMapView).onLowMemory()
                },
                { throwable ->
                    Timber.e(throwable, "Error Handling onLowMemory in the LokoPracticeController")
                }
            )

        return view
    }

    /**
     * Errors are left to the practice view itself here, unlike the bottom sheet, which closes.
     */
    override fun onErrorShowing() { /* no-op */ }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // onResume on attach pairs with onPause in onDetach.
        view.findViewById<MapView>(R.id.practiceMapView).onResume()
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        view.findViewById<MapView>(R.id.practiceMapView).onDestroy()

        // Disposing here stops a bus event from reaching a MapView that is already destroyed.
        onLowMemoryDisposable?.let { if (!it.isDisposed) it.dispose() }
        onLowMemoryDisposable = null
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        view.findViewById<MapView>(R.id.practiceMapView).onPause()
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // A null map is skipped, so no marker or camera move happens.
        googleMap?.let { map ->

            map.uiSettings.setAllGesturesEnabled(false)
            map.uiSettings.setMapToolbarEnabled(false)

            val latLng = LatLng(params.latitude, params.longitude)

            map.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .icon(LokoMapClusterRenderer.createMapMarkerIcon(context))
            )
            // The camera jumps with no animation, centred on the marker at zoom 17.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f))
        }
    }

    companion object {

        private const val EXTRA_PARAMS = "extra_params"

        fun newInstance(
            params: LokoPracticeParams
        ) = LokoPracticeController(
            Bundle().apply {
                // This key must equal the one the constructor reads.
                putParcelable(EXTRA_PARAMS, params)
            }
        )
    }
}
