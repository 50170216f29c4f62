package com.ixlato.lib.barcode

import android.app.Activity

import androidx.fragment.app.Fragment

import com.bluelinelabs.conductor.Controller
import com.google.zxing.integration.android.IntentIntegrator
import com.journeyapps.barcodescanner.CaptureActivity

/**
 * [DhBarcodeCaptureActivity]
 * This is a child class of [CaptureActivity] from zxing library. You must declare it in the manifest.
 */
class DhBarcodeCaptureActivity : CaptureActivity() {

    companion object {

        /**
         * ### IMPORTANT ###
         *
         * you need to say what you are going to capture, the scan is restricted to the barcode types
         * of [barcodeType].
         *
         */
        @JvmStatic
        @JvmOverloads
        fun launchActivity(activity: Activity, barcodeType: BarcodeType = BarcodeType.ALL) {
            // A NONE barcodeType throws at the toTypes() call below.
            val integrator = IntentIntegrator(activity)
            integrator.setCaptureActivity(DhBarcodeCaptureActivity::class.java)
            integrator.setOrientationLocked(true)
            integrator.setDesiredBarcodeFormats(barcodeType.toTypes())
            integrator.apply { initiateScan(barcodeType.toTypes()) }
        }

        /**
         * ### IMPORTANT ###
         *
         * Same thing than [launchActivity] with the exception we got here a method specific for Fragments
         *
         */
        @JvmStatic
        @JvmOverloads
        fun launchActivityForFragment(fragment: Fragment, barcodeType: BarcodeType = BarcodeType.ALL) {
            val integrator = IntentIntegrator.forSupportFragment(fragment)
            integrator.setCaptureActivity(DhBarcodeCaptureActivity::class.java)
            integrator.setOrientationLocked(true)
            integrator.setDesiredBarcodeFormats(barcodeType.toTypes())
            integrator.apply { initiateScan(barcodeType.toTypes()) }
        }

        /**
         * ### IMPORTANT ###
         *
         * Like [launchActivity], but for Controllers: the scan intent is started from the controller
         * with startActivityForResult
         *
         */
        @JvmStatic
        @JvmOverloads
        fun launchActivityForController(controller: Controller, barcodeType: BarcodeType = BarcodeType.ALL) {
            // Built from the controller's activity, but the intent is started from the controller
            // so the result is delivered to that controller.
            val integrator = IntentIntegrator(controller.activity)
            integrator.setCaptureActivity(DhBarcodeCaptureActivity::class.java)
            integrator.setOrientationLocked(true)
            // toTypes() runs before createScanIntent, so passing NONE throws before any intent
            // exists.
            integrator.setDesiredBarcodeFormats(barcodeType.toTypes())
            // request code the scan result comes back with
            controller.startActivityForResult(integrator.createScanIntent(), IntentIntegrator.REQUEST_CODE)
        }
    }
}
