/*
 * Hosts the historical billing screen. It reads CcHistoricalParams from the launch intent and
 * passes them to the root CcHistoricalController. It also acts as the GlobalDataListener that the
 * controller calls to toggle the loading view and fill the patient header. The loading view is
 * visible from creation until showLoading(false) arrives.
 */
package com.ixlato.lib.chargecapture.ui.historical

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.CcExtensions
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.component.utils.DhUtils

class CcHistoricalActivity : DhBaseConductorActivity(), GlobalDataListener {

    private lateinit var params: CcHistoricalParams

    override fun getContentLayoutId(): Int = R.layout.dh_cc_historical_activity

    override fun getRootController(): Controller =
        CcHistoricalController.newInstance(params)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the lateinit is set if the base class builds the root
        // controller there. Reading it unset would throw.
        params = intent.getParcelableExtra(EXTRA_PARAMS)
        super.onCreate(savedInstanceState)

        // Shown at once so the screen shows loading before the controller attaches and reports
        // progress.
        DhUtils.setViewVisibility(findViewById<View>(R.id.dh_cc_historical_loading), true)
    }

    override fun showLoading(show: Boolean) {
        DhUtils.setViewVisibility(findViewById<View>(R.id.dh_cc_historical_loading), show)
    }

    override fun updateGlobalInfo(patientName: String, dobString: String, mrn: String) {
        // The title is a fixed string resource; only the three labels below carry patient data.
        findViewById<TextView>(R.id.historicalBillingGlobalTitle)
            .text = getText(R.string.dh_cc_historical_billing_global_header_title)
        with(CcExtensions) {
            // Each row pairs a label resource with its value through createLabelSpannable. The
            // safe call skips rows whose view is absent from the layout.
            findViewById<TextView>(R.id.historicalBillingGlobalPatient)?.text =
                createLabelSpannable(this@CcHistoricalActivity, R.string.dh_cc_historical_billing_global_header_label_patient, patientName)
            findViewById<TextView>(R.id.historicalBillingGlobalDateOfBirth)?.text =
                createLabelSpannable(this@CcHistoricalActivity, R.string.dh_cc_historical_billing_global_header_label_dob, dobString)
            findViewById<TextView>(R.id.historicalBillingGlobalMrn)?.text =
                createLabelSpannable(this@CcHistoricalActivity, R.string.dh_cc_historical_billing_global_header_label_mrn, mrn)
        }
    }

    companion object {
        const val EXTRA_PARAMS = "extra_params"

        /**
         * Stores the params under EXTRA_PARAMS, the same key onCreate reads back.
         */
        @JvmStatic
        fun getLaunchIntent(context: Context, params: CcHistoricalParams) =
            Intent(context, CcHistoricalActivity::class.java)
                .putExtra(EXTRA_PARAMS, params)
    }
}
