package com.ixlato.lib.patientlist.ui.barcode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import com.ixlato.lib.barcode.BarcodeType
import com.ixlato.lib.barcode.DhBarcodeCaptureActivity
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.permissions.DhPermissionHandler
import com.ixlato.lib.component.permissions.DhPermissionUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.ui.DhEntryFormView
import com.ixlato.lib.forms.ui.FormButtonType
import com.ixlato.lib.forms.ui.FormCallback
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.lib.patientlist.R
import com.ixlato.lib.patientlist.model.DhLocation
import com.ixlato.lib.patientlist.model.DhPatient
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormActivity
import com.google.zxing.integration.android.IntentIntegrator

class PatientBarcodeController(args: Bundle)
    : MvpDhBaseController<PatientBarcodeContract.View, PatientBarcodeContract.Presenter>(args)
        , PatientBarcodeContract.View
        , View.OnClickListener
        , FormCallback {

    companion object {
        /**
         * Request codes must stay distinct so the permission callback and onActivityResult can
         * tell their results apart.
         */
        private const val REQUEST_CODE_PERMISSION = 0x1DA
        private const val REQUEST_CODE_ENCOUNTER = 0x2016
        private const val EXTRA_TYPE = "extra_barcode_type"
        private const val EXTRA_CURRENT_LOCATION = "extra_current_location"

        fun newInstance(type: BarcodeType, currentLocation: DhLocation): PatientBarcodeController {
            val args = Bundle().apply {
                putInt(EXTRA_TYPE, type.ordinal)
                putParcelable(EXTRA_CURRENT_LOCATION, currentLocation)
            }
            return PatientBarcodeController(args)
        }
    }

    // Stored as an ordinal, so reordering BarcodeType entries changes which type an existing
    // Bundle maps to. A missing key falls back to ALL, and an out-of-range ordinal throws.
    private val barcodeType: BarcodeType = BarcodeType.values()[args.getInt(EXTRA_TYPE, BarcodeType.ALL.ordinal)]
    // Fails construction at once when the location is absent, because new patients cannot be
    // created without it.
    private val currentLocation: DhLocation = when (val location = args.getParcelable<DhLocation>(EXTRA_CURRENT_LOCATION)) {
        null -> throw IllegalArgumentException("Error need the currently selected users location for new patients")
        else -> location
    }

    // NONE means no locking, so this must only be touched from one thread. It is built on first
    // use.
    private val permissionHelper by lazy(LazyThreadSafetyMode.NONE) {
        object: DhPermissionHandler(this@PatientBarcodeController, REQUEST_CODE_PERMISSION, Manifest.permission.CAMERA) {
            // Set when the rationale's positive button asks again, so the dismissal keeps the screen open.
            private var requestingAgain = false

            override fun showRationale() {
                showPermissionRejectedDialog {
                    // Positive button on the rationale asks for the camera permission again.
                    requestingAgain = true
                    performPermissionRequest()
                }
            }

            override fun onPermissionGranted() {
                DhBarcodeCaptureActivity.launchActivityForController(this@PatientBarcodeController, barcodeType)
            }

            override fun onPermissionDenied() {
                showPermissionRejectedDialog {
                    // After a permanent denial, the positive button opens the app settings as a
                    // new task instead of asking again.
                    startActivity(DhPermissionUtils.getLaunchSettingsIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }

            private fun showPermissionRejectedDialog(action: () -> Unit) {
                AlertDialog.Builder(this@PatientBarcodeController.context).apply {
                    setTitle(R.string.dh_permission_error_title)
                    setMessage(this@PatientBarcodeController.getString(R.string.dh_pl_add_barcode_permission_rational,
                            DhPermissionUtils.getApplicationName(applicationContext)))
                    setNegativeButton(R.string.dh_permission_btn_negative, null)
                    setPositiveButton(R.string.dh_permission_btn_positive) { _, _ ->
                        action()
                    }
                    // Runs on every dismissal; unless the permission is being asked for again, the
                    // host activity is finished with RESULT_CANCELED once the dialog closes.
                    setOnDismissListener {
                        if (requestingAgain) requestingAgain = false else closeWithError()
                    }
                    show()
                }
            }
        }
    }

    private var scanContent: String? = null
    // True while the scanner is open: the screen is attached again before its result arrives.
    private var scanning = false
    private var scannedPatient: DhPatient? = null

    // Does nothing when the controller has no activity.
    override fun closeWithError() {
        activity?.apply {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * @param inflater The LayoutInflater that should be used to inflate views.
     * @param container The parent view that this Controller's view will be added to. It shouldn't be attached
     * to it in this method, but it can be useful to pull layout parameters from.
     * @return The root of the inflated view hierarchy
     */
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        // Not attached here; the container is only used for layout parameters.
        val view = inflater.inflate(R.layout.dh_pl_barcode_controller, container, false)
        view.apply {
            this.findViewById<Button>(R.id.patientBarcodeBtnAddWorklist).setOnClickListener(this@PatientBarcodeController)
            this.findViewById<Button>(R.id.patientBarcodeBtnAddEncounter).setOnClickListener(this@PatientBarcodeController)

            this.findViewById<DhEntryFormView>(R.id.patientBarcodeConfirmForm)
                    .setupView(this@PatientBarcodeController, FormSettings.createDefaultSettings(
                            context,
                            FormButtonType.NONE,
                            showProgress = false,
                            showDividers = true), this@PatientBarcodeController)
        }
        return view
    }

    /**
     * Allows Controllers to override this method to handle results from calls they've made to their host Activity
     * using [.startActivityForResult].
     *
     * @param requestCode The request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode The integer result code returned by the child activity through its setResult().
     * @param data A bundle that can carry the data that needs to be returned
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result with non-empty content is kept. It is looked up here when the view is
        // attached already (Android 10 and later), else in onAttach when the view comes back.
        scanning = false
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (scanResult != null && !scanResult.contents.isNullOrEmpty() && resultCode == Activity.RESULT_OK) {
            scanContent = scanResult.contents
            if (isAttached) presenter.getScannedPatient(scanContent, currentLocation)
        } else if (requestCode == REQUEST_CODE_ENCOUNTER) {
            scanContent = null
            activity?.apply {
                setResult(resultCode)
                finish()
            }
        } else {
            // Any other outcome, such as a cancelled scan, clears the content and closes with
            // RESULT_CANCELED.
            scanContent = null
            closeWithError()
        }
    }

    override fun onAddedToWorklist() {
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Runs on every attach but the one before the scanner's result, so scanContent may still be null here.
        if (!scanning) presenter.getScannedPatient(scanContent, currentLocation)
    }

    /**
     * @param v The view that was clicked.
     */
    override fun onClick(v: View) {
        // Clicks are ignored until a ShowConfirmation result has supplied a patient.
        val patient = scannedPatient ?: return
        when (v.id) {
            R.id.patientBarcodeBtnAddWorklist -> presenter.addScannedPatientToWorklist()
            R.id.patientBarcodeBtnAddEncounter -> {
                startAddEncounter(patient)
            }
        }
    }

    private fun startAddEncounter(patient: DhPatient) {
        startActivityForResult(DhEncounterFormActivity.getLaunchIntent(context, patient), REQUEST_CODE_ENCOUNTER)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun setScannedResults(result: PatientBarcodeContract.BarcodeResult) {
        // ShowConfirmation keeps the patient for the buttons and shows the form. GoToAddEncounter
        // hides the confirmation and opens the encounter form directly. Other results are ignored.
        if (result is PatientBarcodeContract.BarcodeResult.ShowConfirmation) {
            scannedPatient = result.patient
            view?.apply {
                this.findViewById<ScrollView>(R.id.patientBarcodeConfirmView)!!.visibility = View.VISIBLE
                // The non-null assertions throw if the layout lacks these ids.
                this.findViewById<DhEntryFormView>(R.id.patientBarcodeConfirmForm)!!.setEntryForm(result.entryForm, result.formAnswers, true)
            }
        }
        else if (result is PatientBarcodeContract.BarcodeResult.GoToAddEncounter) {
            view?.apply {
                this.findViewById<ScrollView>(R.id.patientBarcodeConfirmView)!!.visibility = View.GONE
            }

            startAddEncounter(result.patient)
        }
    }

    override fun startBarcodeScanner() {
        scanning = true
        permissionHelper.requestPermission()
    }

    override fun createPresenter(): PatientBarcodeContract.Presenter {
        return getKoin().rootScope.get(PatientBarcodeContract.Presenter::class, null, null)
    }

    override fun onEntryFormTitleChanged(newTile: CharSequence, show: Boolean) {
    }

    override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
        // Not used, the form is set up without buttons (FormButtonType.NONE)
    }

    override fun onEntryFormCancel() {
    }

    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
    }
}
