/*
 * Hosts the bulk continuing flow as a Conductor stack. BulkSelectionController, built from the
 * BulkSelectionParams in the launch intent, is the root, and choosing patients pushes
 * BulkConfirmController for those ids. When the confirm step reports completion, the activity
 * finishes with RESULT_OK and the names that were not continued. The toolbar cancel icon finishes
 * it with RESULT_CANCELED.
 */
package com.ixlato.lib.patientlist.ui.bulkcontinuing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.ixlato.lib.component.toolbar.DhToolbarHelper
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.patientlist.R
import com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm.BulkConfirmActionListener
import com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm.BulkConfirmController
import com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm.BulkConfirmParams
import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionActionListener
import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionController
import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionParams

class DhPatientListsBulkContinuingActivity : DhBaseConductorActivity(),
        BulkSelectionActionListener, BulkConfirmActionListener {

    companion object {
        private const val EXTRA_BULK_TYPE = "extra_bulk_params"

        /**
         * Public key that callers read from the result Intent to get the list of names not
         * continued.
         */
        const val EXTRA_RESULT_NOT_CONTINUED = "extra_result_not_continued"

        @JvmStatic
        fun getLaunchIntent(context: Context, params: BulkSelectionParams): Intent {
            return Intent(context, DhPatientListsBulkContinuingActivity::class.java)
                    .putExtra(EXTRA_BULK_TYPE, params)
        }
    }

    private lateinit var params: BulkSelectionParams

    override fun getContentLayoutId() = R.layout.dh_activity_conductor

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so params is already set if getRootController runs during
        // that call; reading the lateinit field earlier would throw.
        params = intent.getParcelableExtra(EXTRA_BULK_TYPE)
        super.onCreate(savedInstanceState)
        toolbarHelper.setNavigationIcon(R.drawable.dh_ic_action_cancel)
        toolbarHelper.setNavigationSetAsUp(true, object : DhToolbarHelper.NavigationListener {
            override fun onPerformNavigation(): Boolean {
                // Cancelling sets RESULT_CANCELED with no data, so the caller gets no names extra.
                setResult(Activity.RESULT_CANCELED)
                finish()
                return true
            }
        })
    }

    override fun getRootController() = BulkSelectionController.newInstance(params)

    override fun onPatientsToContinueClicked(view: View, patientIds: List<String>) {
        // Horizontal handlers are set for both push and pop, so going back from confirmation
        // slides the same way it came in.
        router.pushController(RouterTransaction.with(BulkConfirmController.newInstance(BulkConfirmParams(patientIds)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }

    override fun onBulkCompleted(notCompletedNames: List<String>) {
        // An empty list still gives RESULT_OK, with an empty extra.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RESULT_NOT_CONTINUED, notCompletedNames.toArrayList()))
        finish()
    }
}
