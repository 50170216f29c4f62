package com.ixlato.lib.locationhelper

import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.max

/**
 * Plays Google Play services' part under Robolectric, where neither the maps module nor the fused
 * location service nor a geocoder runs: the device's last known location, the places a geocoder
 * finds by name, and maps that keep their camera and markers and take the user's taps on a marker.
 * A test names [SHADOWS] in @Config(shadows = ...); the app's code runs on from each answer.
 */
object PlayServicesHost {

    /** The device's last known location, as the fused location provider reports it. */
    var lastLocation: Location? = null

    /** The places the geocoder finds, by lower-case name. */
    val places = mutableMapOf<String, LatLng>()

    /** The maps handed to the app, the latest last. */
    val maps = mutableListOf<HostMap>()

    fun reset() {
        lastLocation = null
        places.clear()
        maps.clear()
    }

    /** A stand-in for an interface of the maps module: the handler answers each call by name. */
    @Suppress("UNCHECKED_CAST")
    fun <T> host(type: Class<T>, answer: (Method, Array<Any?>) -> Any?): T =
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
                val given = args ?: emptyArray()
                when {
                    method.name == "equals" && given.size == 1 -> proxy === given[0]
                    method.name == "hashCode" && given.isEmpty() -> System.identityHashCode(proxy)
                    method.name == "toString" -> type.simpleName
                    else -> answer(method, given)
                }
            } as T

    /** What a call the host doesn't track answers: nothing, zero, or an interface that answers so too. */
    fun nothing(method: Method): Any? = when (val type = method.returnType) {
        java.lang.Boolean.TYPE -> false
        Integer.TYPE -> 0
        java.lang.Float.TYPE -> 0f
        java.lang.Double.TYPE -> 0.0
        java.lang.Long.TYPE -> 0L
        IObjectWrapper::class.java -> ObjectWrapper.wrap(Any())
        else -> if (type.isInterface) host(type) { m, _ -> nothing(m) } else null
    }

    /** What the maps module hands the app when it starts: camera updates and marker icons as plain values. */
    private fun startMaps() {
        val cameras = host(ICameraUpdateFactoryDelegate::class.java) { m, args ->
            when (m.name) {
                "newCameraPosition" -> ObjectWrapper.wrap(args[0])
                "newLatLngZoom" -> ObjectWrapper.wrap(CameraPosition(args[0] as LatLng, args[1] as Float, 0f, 0f))
                "newLatLngBounds" -> (args[0] as LatLngBounds).let { b ->
                    val span = max(abs(b.northeast.latitude - b.southwest.latitude), abs(b.northeast.longitude - b.southwest.longitude))
                    ObjectWrapper.wrap(CameraPosition(b.center, (ln(360 / max(span, 1e-4)) / ln(2.0)).toFloat(), 0f, 0f))
                }
                else -> nothing(m)
            }
        }
        staticSetter(CameraUpdateFactory::class.java).invoke(null, cameras)
        val icons = staticSetter(BitmapDescriptorFactory::class.java)
        icons.invoke(null, host(icons.parameterTypes[0]) { m, args ->
            if (m.returnType == IObjectWrapper::class.java) ObjectWrapper.wrap(args.firstOrNull() ?: Any()) else nothing(m)
        })
    }

    /** The one static method through which the maps module hands a factory its delegate. */
    private fun staticSetter(factory: Class<*>): Method = factory.methods.single {
        Modifier.isStatic(it.modifiers) && it.returnType == Void.TYPE && it.parameterTypes.size == 1 && it.parameterTypes[0].isInterface
    }

    /** A map as the maps module runs one: its camera, its markers, the listeners the app set. */
    class HostMap {
        var camera = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        val markers = mutableListOf<HostMarker>()
        private var idleListener: Pair<Any, Method>? = null
        private var markerClickListener: Pair<Any, Method>? = null
        private val main = Handler(Looper.getMainLooper())

        val googleMap = GoogleMap(host(IGoogleMapDelegate::class.java) { m, args ->
            when (m.name) {
                "getCameraPosition" -> camera
                "moveCamera", "animateCamera", "animateCameraWithCallback", "animateCameraWithDurationAndCallback" -> {
                    camera = ObjectWrapper.unwrap(args[0] as IObjectWrapper) as CameraPosition
                    // the camera comes to rest after the move
                    main.post { idleListener?.let { (listener, call) -> call.invoke(listener) } }
                    null
                }
                "addMarker" -> HostMarker(m.returnType, args[0] as MarkerOptions).also { markers += it }.delegate
                "setOnCameraIdleListener" -> { idleListener = args[0]?.let { it to m.parameterTypes[0].declaredMethods.single() }; null }
                "setOnMarkerClickListener" -> { markerClickListener = args[0]?.let { it to m.parameterTypes[0].declaredMethods.single() }; null }
                "getProjection" -> host(m.returnType) { p, _ ->
                    if (p.name == "getVisibleRegion") WORLD.let { VisibleRegion(it.southwest, LatLng(it.southwest.latitude, it.northeast.longitude),
                            LatLng(it.northeast.latitude, it.southwest.longitude), it.northeast, it) } else nothing(p)
                }
                else -> nothing(m)
            }
        })

        /** The markers shown at this point. */
        fun markersAt(point: LatLng) = markers.filter { it.visible && abs(it.position.latitude - point.latitude) < 1e-4 && abs(it.position.longitude - point.longitude) < 1e-4 }

        /** The user taps the marker shown at this point. */
        fun tap(point: LatLng) {
            val (listener, call) = markerClickListener!!
            call.invoke(listener, markersAt(point).last().delegate)
        }

        inner class HostMarker(type: Class<*>, options: MarkerOptions) {
            var position: LatLng = options.position
            var visible = options.isVisible
            val delegate: Any = host(type) { m, args ->
                when (m.name) {
                    "getPosition" -> position
                    "setPosition" -> { position = args[0] as LatLng; null }
                    "isVisible" -> visible
                    "setVisible" -> { visible = args[0] as Boolean; null }
                    "remove" -> { markers.remove(this); null }
                    "getId" -> "m${System.identityHashCode(this)}"
                    else -> when {
                        // the map tells markers apart by identity
                        args.size == 1 && m.returnType == java.lang.Boolean.TYPE -> args[0] === delegateOf(this)
                        args.isEmpty() && m.returnType == Integer.TYPE -> System.identityHashCode(this)
                        else -> nothing(m)
                    }
                }
            }
        }

        private fun delegateOf(marker: HostMarker) = marker.delegate
    }

    private val WORLD = LatLngBounds(LatLng(-85.0, -179.9), LatLng(85.0, 179.9))

    /** The map view's map: the maps module makes one and hands it over once it is ready. */
    @Implements(MapView::class)
    class ShadowHostMapView : ShadowViewGroup() {
        @Implementation
        fun getMapAsync(callback: OnMapReadyCallback) {
            startMaps()
            val map = HostMap()
            maps += map
            Handler(Looper.getMainLooper()).post { callback.onMapReady(map.googleMap) }
        }
    }

    /** The fused location provider's last known location. */
    @Implements(FusedLocationProviderClient::class)
    class ShadowHostLocationClient {
        @Implementation
        fun getLastLocation(): Task<Location> = Tasks.forResult(lastLocation)
    }

    /** The device geocoder, finding the known places by name. */
    @Implements(Geocoder::class)
    class ShadowHostGeocoder {
        @Implementation
        fun getFromLocationName(name: String, maxResults: Int): List<Address> =
                places[name.trim().lowercase()]?.let { listOf(Address(Locale.US).apply { latitude = it.latitude; longitude = it.longitude }) } ?: emptyList()

        companion object {
            @JvmStatic
            @Implementation
            fun isPresent() = true
        }
    }
}
