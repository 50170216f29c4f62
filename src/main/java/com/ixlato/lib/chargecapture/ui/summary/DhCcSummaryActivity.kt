/*
 * Hosts the summary controller as the root of a Conductor router, taking its params from the
 * launch Intent. The params live in a field that is replaced from saved state on restore and
 * written back on save, so a recreated activity keeps the latest copy. The controller reports back
 * through the listener methods, and finishing or submitting ends the activity with RESULT_OK.
 */
package com.ixlato.lib.chargecapture.ui.summary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.chargecapture.CcActivityRouterHandler
import com.ixlato.lib.chargecapture.CcEvents
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.rx2.bus.Rx2Bus

class DhCcSummaryActivity : DhBaseConductorActivity(), CcSummaryController.ActivityListener {

    override fun getContentLayoutId() = R.layout.dh_activity_conductor

    private lateinit var params: CcSummaryParams

    override fun onCreate(savedInstanceState: Bundle?) {
        // params is lateinit, so it is assigned before super.onCreate runs to avoid a read of an
        // unset field; the !! throws if the Intent was not built by getLaunchIntent.
        params = intent.getParcelableExtra(EXTRA_PARAMS)!!
        super.onCreate(savedInstanceState)
        router.addChangeListener(CcActivityRouterHandler(toolbarHelper))
    }

    override fun getRootController(): Controller {
        // Builds the controller from whatever params holds at the time of the call.
        return CcSummaryController.newInstance(params)
    }

    /**
     * Left empty, so subtitle requests from the controller have no effect here.
     */
    override fun setSubtitle(subtitle: String, show: Boolean, selectable: Boolean) {
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Replaces the Intent copy with the saved one, which may carry a lastBillFlagSet changed
        // by onSummaryBillSaved.
        params = savedInstanceState.getParcelable(OUT_STATE_PARAMS)!!
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(OUT_STATE_PARAMS, params)
    }

    companion object {
        private const val EXTRA_PARAMS = "extra_params"
        private const val OUT_STATE_PARAMS = "out_state_params"

        @JvmStatic
        fun getLaunchIntent(context: Context, params: CcSummaryParams): Intent {
            return Intent(context, DhCcSummaryActivity::class.java)
                .putExtra(EXTRA_PARAMS, params)
        }
    }

    override fun onScreenFinished() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onSummaryBillSubmitted() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onSummaryBillSaved(billId: String, patientLastBillFlagSet: Boolean) {
        // The updated copy is what onSaveInstanceState stores. A new copy is made, and the other
        // summaries of the patient are told, only when the flag actually changed.
        if (params.lastBillFlagSet != patientLastBillFlagSet) {
            params = params.copy(lastBillFlagSet = patientLastBillFlagSet)
            Rx2Bus.getInstance().post(CcEvents.CcSummaryBillUpdatedEvent(billId, patientLastBillFlagSet))
        }
    }
}
