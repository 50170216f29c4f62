/*
 * Configures and launches the patient-list screen from a homescreen action whose JSON may carry an
 * "add_patient_barcode_type" string. At launch it picks a list flavour from the API base URL and
 * stores it on the shared patient-list singleton. It then builds the activity intent with the
 * parsed barcode type, so the singleton's type is set before the intent exists.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.barcode.BarcodeType
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.patientlist.DhPatientListSingleton
import com.ixlato.lib.patientlist.ui.DhPatientListActivity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import timber.log.Timber
import java.util.Locale

data class PatientListProperties(
        @field:Expose
        @field:SerializedName("add_patient_barcode_type")
        private val addPatientBarcodeType: String? = null): HsBaseActionProperties(){
    /**
     * Parsed on every read, not cached. Matching ignores case because the string is upper-cased
     * with Locale.ROOT first, so "abc" is looked up as "ABC". Null, empty and unknown names all
     * fall back to BarcodeType.NONE, and unknown names are also logged.
     */
    private val addPatientBarCodeTypeType: BarcodeType
        get() {
            return if (!DhUtils.isEmpty(addPatientBarcodeType)) {
                try {
                    BarcodeType.valueOf(addPatientBarcodeType!!.toUpperCase(Locale.ROOT))
                } catch (e: Exception) {
                    Timber.e(e, "Error unsupported addPatientBarcodeType: %s", addPatientBarcodeType)
                    BarcodeType.NONE
                }

            } else {
                BarcodeType.NONE
            }
        }

    override fun getActivityLaunchIntent(context: Context): Intent {
        val baseUrl = DhApi2Singleton.getInstance().baseUrl

        // The patient list flavour depends on the API base URL
        val apiType = when {
            // Branches are checked in order and the first match wins, so a URL containing
            // substrings from both branches gets this flavour.
            baseUrl.contains("riverside") || baseUrl.contains("meadowview") -> DhPatientListSingleton.Type.BAPTIST
            baseUrl.contains("hilltop") -> DhPatientListSingleton.Type.STBERNARDS
            else -> DhPatientListSingleton.Type.NORMAL
        }

        // This writes shared state on the singleton, so the type set here replaces any earlier
        // value for every later reader.
        DhPatientListSingleton.getInstance().type = apiType

        return DhPatientListActivity.getLaunchIntent(context, addPatientBarCodeTypeType)
    }

    companion object {
        const val TYPE = "patient_lists"
    }
}
