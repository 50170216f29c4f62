/*
 * Maps the API's bill status text to a display status that carries a colour resource and the side,
 * if any, that shows a coloured bar. It then paints a pair of bar views from that status.
 */
package com.ixlato.lib.chargecapture.ui.census

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.utils.DhUtils

enum class CcStatus(@ColorRes val color: Int, val barPosition: BarPosition) {
    COMPLETED(R.color.dh_cc_status_completed, BarPosition.NONE),
    BILLED_TODAY(R.color.dh_cc_status_billed_today, BarPosition.END),
    BILL_STARTED_NOT_COMPLETED(
        R.color.dh_cc_status_billing_started_not_completed, BarPosition.END
    ),
    MISSED_BILL(R.color.dh_cc_status_missed_bill, BarPosition.START);

    enum class BarPosition {
        START,
        END,
        NONE
    }

    companion object {
        private const val NOT_CREATED_STR = "NotCreated"
        private const val INCOMPLETE_STR = "Incomplete"
        private const val COMPLETED_STR = "Completed"

        @JvmStatic
        fun fromApi(billStatusDesc: String): CcStatus =
            when (billStatusDesc) {
                NOT_CREATED_STR -> MISSED_BILL
                INCOMPLETE_STR -> BILL_STARTED_NOT_COMPLETED
                COMPLETED_STR -> BILLED_TODAY
                else -> COMPLETED
            }

        @JvmStatic
        fun setupView(context: Context, end: View, start: View, status: CcStatus) {
            // Only the view on the status's side is made visible, and COMPLETED, whose position is
            // NONE, shows neither. Both views get the colour anyway.
            DhUtils.setViewVisibility(end, status.barPosition == BarPosition.END)
            DhUtils.setViewVisibility(start, status.barPosition == BarPosition.START)

            val color = ContextCompat.getColor(context, status.color)
            end.setBackgroundColor(color)
            start.setBackgroundColor(color)
        }
    }
}
