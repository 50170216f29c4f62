/*
 * Lists the thread filters offered in the spinner. Each one has a string resource for its label,
 * and its toString returns the matching DhMessageThreadsFilterBus constant, which is the string
 * sent on the bus and passed to the threads API.
 */
package com.ixlato.lib.messaging.ui.threads

import androidx.annotation.StringRes
import com.ixlato.lib.messaging.R

enum class DhMessageThreadsFilter(@StringRes val displayResId: Int) {
    ALL(displayResId = R.string.dh_mes_filter_all) {
        override fun toString() = DhMessageThreadsFilterBus.FILTER_ALL
    },
    INBOX(displayResId = R.string.dh_mes_filter_inbox) {
        override fun toString() = DhMessageThreadsFilterBus.FILTER_RECEIVED
    },
    SENT(displayResId = R.string.dh_mes_filter_sent) {
        override fun toString() = DhMessageThreadsFilterBus.FILTER_SENT
    },
    UNREAD(displayResId = R.string.dh_mes_filter_unread) {
        override fun toString() = DhMessageThreadsFilterBus.FILTER_UNREAD
    }
}
