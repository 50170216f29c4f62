package com.ixlato.lib.locationhelper

import android.Manifest
import android.content.Context
import android.location.Location
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.permissions.DhPermissionHandler
import com.ixlato.lib.locationhelper.rx.LastLocationUpdated
import com.ixlato.lib.locationhelper.rx.LocationUpdated
import com.ixlato.lib.rx2.bus.Rx2Bus
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult

/**
 * Helper class to use the location services, there a few ways to set it/use it
 *
 * 1st - create the class with the [Type] to be executed and start the flow with [startLocationRequest]
 *
 * 2st - send the onRequestPermissionsResult callback to this class
 *
 * Example:
 *
 * class WeatherActivity: AppCompatActivity() {
 *
 *      private val helper = DhLocationHelper(activity = this, permissionRational = rational, type = type)
 *
 *      override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
 *          helper.onRequestPermissionsResult(requestCode, permissions, grantResults)
 *      }
 * }
 *
 * 3st - the listener of the [Type] will be called and the values will be delivered
 */
class DhLocationHelper {

    private val permissionHandler: DhPermissionHandler
    private val context: Context

    private var mockLocation: Location? = null

    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null

    /**
     * Variable to say that we will use the RX to broadcast the Location
     */
    private var useRx = false

    /**
     * Enum to define the location permission to be requested
     */
    enum class Accuracy constructor(val permission: String) {
        COARSE(Manifest.permission.ACCESS_COARSE_LOCATION),
        FINE(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Sealed class to define which is the type of permission/listener to be executed
     */
    sealed class Type constructor(val accuracy: Accuracy) {
        /**
         * One-shot fetch of the last known location.
         */
        class Last(accuracy: Accuracy, val listener: LastLocationListener) : Type(accuracy)
        /**
         * Continuous updates. If no request is supplied, LocationRequest.create() defaults are
         * used.
         */
        class Updating(accuracy: Accuracy, val listener: UpdatingLocationListener, val locationRequest: LocationRequest = LocationRequest.create()) : Type(accuracy)
    }

    interface LastLocationListener {
        fun onLastLocationFetched(location: Location)
    }

    interface UpdatingLocationListener {
        fun onLocationUpdated(newLocation: Location)
    }

    companion object {

        /**
         * Permission request code in this location helper
         */
        const val PERMISSION_REQUEST_CODE_DEFAULT = 7205
    }

    /**
     * Exactly one host is used, checked in the order activity, fragment, controller. If none is
     * given, IllegalArgumentException is thrown. A controller must already be attached to an
     * activity when this runs.
     */
    private constructor(activity: AppCompatActivity?, fragment: Fragment?, controller: Controller?, permissionRequestCode: Int, permissionRational: String, type: Type) {

        this.permissionHandler = when {

            // From activity
            activity != null -> {
                this.context = activity

                LocationPermissionHandlerActivity(activity, (initHelper(activity,
                        permissionRequestCode,
                        permissionRational,
                        type)))
            }

            // From fragment
            fragment != null -> {
                this.context = fragment.requireContext()

                LocationPermissionHandlerFragment(fragment, (initHelper(fragment.requireContext(),
                        permissionRequestCode,
                        permissionRational,
                        type)))
            }

            // From conductor controller
            controller != null -> {
                this.context = controller.activity!!

                LocationPermissionHandlerController(controller, (initHelper(this.context,
                        permissionRequestCode,
                        permissionRational,
                        type)))
            }

            else -> throw IllegalArgumentException("Error need to provider an Activity, Fragment or Controller")
        }

    }

    /** Constructor where we define the type of permission/listener to be executed
     *  Will check if the permission was already granted or not and then flow from here */

    @JvmOverloads
    constructor(activity: AppCompatActivity, permissionRational: String, type: Type, permissionRequestCode: Int = PERMISSION_REQUEST_CODE_DEFAULT) : this(activity = activity, fragment = null, controller = null, permissionRequestCode = permissionRequestCode, permissionRational = permissionRational, type = type)

    @JvmOverloads
    constructor(fragment: Fragment, permissionRational: String, type: Type, permissionRequestCode: Int = PERMISSION_REQUEST_CODE_DEFAULT) : this(activity = null, fragment = fragment, controller = null, permissionRequestCode = permissionRequestCode, permissionRational = permissionRational, type = type)

    @JvmOverloads
    constructor(controller: Controller, permissionRational: String, type: Type, permissionRequestCode: Int = PERMISSION_REQUEST_CODE_DEFAULT) : this(activity = null, fragment = null, controller = controller, permissionRequestCode = permissionRequestCode, permissionRational = permissionRational, type = type)

    /**
     * The block below holds the location work. It reads fusedLocationClient, mockLocation and
     * useRx when it runs, not when the helper is built. Values set by setMockLocation or
     * startLocationRequest beforehand therefore apply.
     */
    private fun initHelper(context: Context, permissionRequestCode: Int, permissionRational: String, type: Type) =

            LocationPermissionHelper(context, type.accuracy,
                    requestCode = permissionRequestCode,
                    permissionRational = permissionRational) {

                // The client is created once and reused, so stopLocationUpdates removes the
                // callback from the same client that registered it.
                if (fusedLocationClient == null)
                    fusedLocationClient = FusedLocationProviderClient(context)

                // If the location mocker was set up, then we define the mock location
                mockLocation
                        ?.let {
                            fusedLocationClient?.setMockMode(true)
                            fusedLocationClient?.setMockLocation(it)
                        }

                when (type) {
                // Request last location configured
                    is Type.Last -> {
                        fusedLocationClient?.lastLocation?.addOnCompleteListener { task ->

                            task.takeIf { it.isSuccessful }?.result?.also {
                                type.listener.onLastLocationFetched(it)

                                if (useRx)
                                    // The Rx event carries only latitude and longitude, and it is
                                    // sent in addition to the listener call.
                                    Rx2Bus.getInstance().post(LastLocationUpdated(it.latitude, it.longitude))
                            }
                        }
                    }

                    // Requesting location updates configured
                    is Type.Updating ->
                        run {
                            // The callback is built once, so repeated starts register the same
                            // object, and stopLocationUpdates can remove it.
                            if (locationCallback == null)
                                locationCallback = object : LocationCallback() {
                                    override fun onLocationResult(locationResult: LocationResult?) {
                                        super.onLocationResult(locationResult)
                                        locationResult?.lastLocation?.also {
                                            type.listener.onLocationUpdated(it)

                                            if (useRx)
                                                Rx2Bus.getInstance().post(LocationUpdated(it.latitude, it.longitude))
                                        }
                                    }
                                }

                            locationCallback?.also {
                                // A null looper delivers callbacks on the calling thread's looper.
                                fusedLocationClient?.requestLocationUpdates(type.locationRequest, it, null)
                            }
                        }
                }
            }

    /**
     * @param requestCode The requestCode send on the onRequestPermissionsResult method
     * @param permissions The permissions send on the onRequestPermissionsResult method
     * @param grantResults The grantResults send on the onRequestPermissionsResult method
     *
     * Method to be called to start to flow the action, need to be placed on the onRequestPermissionsResult method
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        // The host must forward its own permission result here, otherwise the location block never
        // runs after the user answers.
        permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     *  To provide more flexibility we will offer the ability to mock the location
     *  Example: useful when testing in different places and locations configured by us
     */
    fun setMockLocation(mockLocation: Location?) {
        this.mockLocation = mockLocation
    }

    @JvmOverloads
    fun startLocationRequest(useRx: Boolean = false, checkGpsStatus: Boolean = true) {

        // Stored before the permission flow, so the block uses the flag from the most recent call.
        this.useRx = useRx

        // Check if the GPS status is on before continuing
        if (!checkGpsStatus || DhLocationHelperUtils.checkGpsStatus(context)) {
            permissionHandler.requestPermission()
        }
    }

    /**
     * If the [startLocationRequest] was used with [Type.Updating] then the call back was set up with the Google services and needs to be removed before we finish our work
     */
    fun stopLocationUpdates() {
        // Only Type.Updating creates a callback, so for Type.Last this does nothing. The callback
        // is kept, and a later start registers it again.
        locationCallback?.also {
            fusedLocationClient?.removeLocationUpdates(it)
        }
    }
}
