/*
 * Hosts one CcProfileController as the root of a Conductor activity, built from the
 * CcProfileParams carried in the launch intent. onCreate reads those params before the base class
 * runs, and getRootController uses them. The controller calls back through ActivityListener to
 * open the patient edit, historical billing or bill summary screens. Finishing or restoring a
 * patient ends the activity with RESULT_OK.
 */
package com.ixlato.lib.chargecapture.ui.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalActivity
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalParams
import com.ixlato.lib.chargecapture.ui.patient.CcPatientActivity
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.DhCcSummaryActivity
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseConductorActivity

class DhCcProfileActivity : DhBaseConductorActivity(), CcProfileController.ActivityListener {

    companion object {
        private const val EXTRA_PARAMS = "extra_params"

        @JvmStatic
        fun getLaunchIntent(context: Context, params: CcProfileParams): Intent =
                Intent(context, DhCcProfileActivity::class.java)
                        .putExtra(EXTRA_PARAMS, params)
    }

    private lateinit var params: CcProfileParams

    override fun getContentLayoutId(): Int = R.layout.dh_activity_conductor

    override fun getRootController(): Controller = CcProfileController.newInstance(params)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so params is ready if the base class asks for the root
        // controller during its own onCreate; reading an unassigned lateinit property throws.
        params = intent.getParcelableExtra(EXTRA_PARAMS)
        super.onCreate(savedInstanceState)
    }

    /**
     * Empty on purpose: subtitle requests from the controller are dropped in this screen.
     */
    override fun setSubtitle(subtitle: String, show: Boolean, selectable: Boolean) {}

    override fun onEditProfileClicked(
            view: View,
            controller: Controller,
            item: CcProfile,
            requestCode: Int
    ) {
        // The patient screen gets params.toEditProfile(), built from this activity's params rather
        // than from item; controller and requestCode go along with the intent.
        ActivityUtils.startActivityForResultController(
                controller,
                view,
                CcPatientActivity.getLaunchIntent(this,
                        params.toEditProfile()),
                requestCode
        )
    }

    override fun onHistoricalBillingClicked(profile: CcProfile, view: View) {
        // History is keyed only by the profile's patientId and is started without asking for a
        // result.
        ActivityUtils.startActivity(this, view,
                CcHistoricalActivity.getLaunchIntent(this, CcHistoricalParams(profile.patientId))
        )
    }

    override fun onProfileBillClicked(
            view: View,
            controller: Controller,
            billId: String?,
            lastUpdated: Long?,
            billSelection: CcSelection?,
            patientName: String,
            requestCode: Int,
            isInOfflineUpdate: Boolean,
            lastBilledDateTime: Long?
    ) {
        // billId, lastUpdated, billSelection and lastBilledDateTime may be null and are passed to
        // toEditViewBillSummary as they are.
        ActivityUtils.startActivityForResultController(
                controller,
                view,
                DhCcSummaryActivity.getLaunchIntent(this,
                        params.toEditViewBillSummary(
                                billId,
                                lastUpdated,
                                patientName,
                                lastBilledDateTime,
                                billSelection
                        )
                ),
                requestCode
        )
    }

    /**
     * Completion and restore both give the caller the same RESULT_OK outcome.
     */
    override fun onPatientCompleted() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onPatientRestored() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Nothing to update here when a bill is deleted.
     */
    override fun onProfileBillDeleted(billId: String) {}
}
