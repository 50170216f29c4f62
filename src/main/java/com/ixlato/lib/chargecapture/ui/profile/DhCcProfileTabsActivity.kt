/*
 * Shows a patient profile in a Conductor pager, sometimes with a bill summary tab before it, both
 * built from the CcProfileParams in the launch intent. getItems chooses the tabs from isActive,
 * the user's skip flag, isNewPatient and whether the launch came from start billing. params is
 * saved and restored across recreation. Saving a bill can replace it with a copy that has a new
 * last-bill flag, and an update event is then posted on Rx2Bus. Listener callbacks open the
 * patient, history or summary screens, and completion ends the activity with RESULT_OK.
 */
package com.ixlato.lib.chargecapture.ui.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.chargecapture.CcEvents
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalActivity
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalParams
import com.ixlato.lib.chargecapture.ui.patient.CcPatientActivity
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryController
import com.ixlato.lib.chargecapture.ui.summary.DhCcSummaryActivity
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseConductorPagerActivity
import com.ixlato.lib.component.viewpager.DhViewPagerItemController
import com.ixlato.lib.rx2.bus.Rx2Bus

class DhCcProfileTabsActivity : DhBaseConductorPagerActivity(),
        CcProfileController.ActivityListener, CcSummaryController.ActivityListener {

    companion object {
        private const val EXTRA_PARAMS = "extra_params"
        private const val EXTRA_IS_START_BILLING = "extra_is_start_billing"
        private const val OUT_STATE_PARAMS = "out_state_params"

        @JvmStatic
        fun getLaunchIntent(context: Context, isFromStartBilling: Boolean, params: CcProfileParams): Intent {
            return Intent(context, DhCcProfileTabsActivity::class.java)
                .putExtra(EXTRA_IS_START_BILLING, isFromStartBilling)
                .putExtra(EXTRA_PARAMS, params)
        }
    }

    private lateinit var params: CcProfileParams

    override fun getContentLayoutId(): Int = R.layout.dh_activity_conductor_pager

    /**
     * This is an index into the list from getItems, which holds either summary at 0 and profile at
     * 1, or profile alone.
     */
    override fun getDefaultTabPosition(): Int = params.initialTabPosition

    override fun getItems(): List<DhViewPagerItemController> {
        val profileController = CcProfileController.newInstance(params)
        val profileItem = DhViewPagerItemController(
            getString(R.string.dh_cc_profile_subtitle), profileController
        )
        // Examples: active with skip flag false gives [summary, profile]. Active, skip flag true
        // and not a new patient gives [profile]. Inactive gives [profile] whatever the flags are.
        return if (params.isActive) {
            if (!params.ccUser.skipBillingTabExceptOnStartBilling || params.isNewPatient) {
                // A missing extra counts as false. Only a start-billing launch seeds the summary
                // with firstBillingDate.
                val summaryParams = if (intent.getBooleanExtra(EXTRA_IS_START_BILLING, false))
                    params.toNewBillSummaryForNewUser(params.firstBillingDate)
                else
                    params.toNewBillSummary()
                val summaryController = CcSummaryController.newInstance(summaryParams)
                val summaryItem = DhViewPagerItemController(
                        getString(R.string.dh_cc_summary_subtitle),
                        summaryController
                )
                listOf(summaryItem, profileItem)
            } else {
                listOf(profileItem)
            }
        } else {
            listOf(profileItem)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so pager setup in the base class can read it; an
        // unassigned lateinit throws.
        params = intent.getParcelableExtra(EXTRA_PARAMS)
        super.onCreate(savedInstanceState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // On Android this runs after onCreate, so the restored value replaces the intent value
        // only from here on. A missing entry keeps the intent params.
        params = savedInstanceState.getParcelable<CcProfileParams>(OUT_STATE_PARAMS) ?: params
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving params keeps any lastBillFlag change made in onSummaryBillSaved through
        // recreation.
        outState.putParcelable(OUT_STATE_PARAMS, params)
    }

    override fun setSubtitle(subtitle: String, show: Boolean, selectable: Boolean) {}

    /**
     * Shared exit path for bill submission, patient completion and patient restore.
     */
    override fun onScreenFinished() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onSummaryBillSubmitted() {
        onScreenFinished()
    }

    override fun onSummaryBillSaved(billId: String, patientLastBillFlagSet: Boolean) {
        // A copy is made only when the flag actually changed. The update event is posted on every
        // save and is built from the current params.
        if (params.lastBillFlag != patientLastBillFlagSet) {
            params = params.copy(lastBillFlag = patientLastBillFlagSet)
        }
        Rx2Bus.getInstance().post(params.createUpdateEvent())
    }

    override fun onEditProfileClicked(
        view: View,
        controller: Controller,
        item: CcProfile,
        requestCode: Int
    ) {
        ActivityUtils.startActivityForResultController(
            controller,
            view,
            CcPatientActivity.getLaunchIntent(
                this,
                params.toEditProfile()
            ),
            requestCode
        )
    }

    override fun onHistoricalBillingClicked(profile: CcProfile, view: View) {
        ActivityUtils.startActivity(
            this,
            view,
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
        ActivityUtils.startActivityForResultController(
            controller,
            view,
            DhCcSummaryActivity.getLaunchIntent(
                this,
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

    override fun onPatientCompleted() { onScreenFinished() }

    override fun onPatientRestored() { onScreenFinished() }

    /**
     * Other screens are told through the global bus, with this patient's id and the deleted bill's
     * id.
     */
    override fun onProfileBillDeleted(billId: String) {
        Rx2Bus.getInstance().post(CcEvents.CcEncounterDeletedEvent(params.patientId, billId))
    }
}
