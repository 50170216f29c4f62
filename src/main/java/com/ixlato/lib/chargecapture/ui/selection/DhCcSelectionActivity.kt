/*
 * Hosts the selection screen in a single-controller activity and returns the user's pick to the
 * caller. Each launch intent carries a CcUserType and the ordinal of a CcSelectionContract.Type.
 * getRootController turns these back into a CcSelectionController. onItemSelected sends the chosen
 * item back under EXTRA_SELECTION with RESULT_OK and closes the activity.
 */
package com.ixlato.lib.chargecapture.ui.selection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.selection.adapter.CcSelectionNone
import com.ixlato.lib.component.ui.DhBaseConductorActivity

class DhCcSelectionActivity : DhBaseConductorActivity(), CcSelectionController.ActionListener {

    companion object {
        /**
         * Public so that callers can read the result, and the same key is used for every selection
         * type.
         */
        const val EXTRA_SELECTION = "extra_physician"
        private const val EXTRA_TYPE = "extra_type"
        private const val EXTRA_CC_USER_TYPE = "extra_cc_user_type"

        @JvmStatic
        fun getLaunchIntentPhysicians(context: Context, ccUserType: CcUserType): Intent {
            // The type is sent as its enum ordinal and rebuilt with values()[...], so the enum
            // order must stay the same for both sender and receiver.
            return Intent(context, DhCcSelectionActivity::class.java)
                .putExtra(EXTRA_CC_USER_TYPE, ccUserType)
                .putExtra(EXTRA_TYPE, CcSelectionContract.Type.PHYSICIAN.ordinal)
        }

        @JvmStatic
        fun getLaunchIntentSupervising(context: Context, ccUserType: CcUserType): Intent {
            return Intent(context, DhCcSelectionActivity::class.java)
                .putExtra(EXTRA_CC_USER_TYPE, ccUserType)
                .putExtra(EXTRA_TYPE, CcSelectionContract.Type.SUPERVISING.ordinal)
        }

        @JvmStatic
        fun getLaunchIntentDepartment(context: Context, ccUserType: CcUserType): Intent {
            return Intent(context, DhCcSelectionActivity::class.java)
                    .putExtra(EXTRA_TYPE, CcSelectionContract.Type.DEPARTMENT.ordinal)
                    .putExtra(EXTRA_CC_USER_TYPE, ccUserType)
        }
    }

    private lateinit var type: CcSelectionContract.Type

    override fun getContentLayoutId(): Int {
        return R.layout.dh_activity_conductor
    }

    override fun getRootController(): Controller {
        // An intent without the type extra falls back to PHYSICIAN, and an ordinal outside the
        // enum range throws an index exception.
        val ccType = CcSelectionContract.Type.values()[intent.getIntExtra(
            EXTRA_TYPE, CcSelectionContract.Type.PHYSICIAN.ordinal)]
        val parcelableExtra = intent.getParcelableExtra<CcUserType>(EXTRA_CC_USER_TYPE)
        return CcSelectionController.newInstance(ccType, parcelableExtra)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        type = CcSelectionContract.Type.values()[intent.getIntExtra(
            EXTRA_TYPE, CcSelectionContract.Type.PHYSICIAN.ordinal
        )]
        super.onCreate(savedInstanceState)
        toolbarHelper.setNavigationIcon(R.drawable.dh_ic_action_cancel)
    }

    override fun onItemSelected(view: View, selection: CcSelection) {
        // The CcSelectionNone entry is sent as a null extra, so the caller gets no selection when
        // the user chose to clear it.
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra(EXTRA_SELECTION, if (selection == CcSelectionNone.INSTANCE) null else selection))
        finish()
    }
}
