/*
 * Handles the broadcast fired when a notification is clicked. It reads back the extras written by
 * getBroadcastIntent, starts the dismiss service, sends the optional analytics event, and then
 * works out which activities to start. The choice depends on whether the user is logged in and how
 * many activities are currently tracked.
 */
package com.ixlato.lib.notifications.notify

import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.DhLifecycleTracker
import com.ixlato.lib.notifications.DhNotificationsSingleton
import com.ixlato.lib.notifications.analytics.DhNotificationOpenedAnalytic
import com.ixlato.lib.notifications.dismiss.DhDismissData
import com.ixlato.lib.notifications.dismiss.DhNotificationsDismissService

class DhNotificationsClickedReceiver :
    BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        // getBroadcastIntent always puts a launch intent, so the non-null assertion holds for
        // intents built there.
        val launchIntent =
            intent.getParcelableExtra<Intent>(
                EXTRA_INTENT_TO_LAUNCH
            )!!

        // The array comes back as Parcelable elements, so each element is cast to Intent; a
        // missing array gives an empty list.
        val backStack =
            intent.getParcelableArrayExtra(
                EXTRA_INTENT_BACK_STACK
            )
        val intentStack = mutableListOf<Intent>()
        backStack
            ?.forEach {
                intentStack.add(
                    it as Intent
                )
            }
        val analytic =
            intent.getParcelableExtra<DhNotificationOpenedAnalytic?>(
                EXTRA_EXTRA_ANALYTIC
            )

        val dismissData =
            intent.getParcelableExtra<DhDismissData>(
                EXTRA_DISMISS_DATA
            )!!

        // The same dismiss handling runs on a click as on a swipe-away, since both carry the same
        // DhDismissData.
        DhNotificationsDismissService
            .start(
                context,
                dismissData
            )

        analytic?.let {
            DhTrackerSingleton
                .sendEvent(
                    it
                )
        }

        val appStateListener = DhNotificationsSingleton.getAppStateListener()
        val lifeCycleTracker: DhLifecycleTracker = appStateListener.lifeCycleTracker

        val task: Array<Intent> =
            when {
                appStateListener
                    .isLoggedIntoApp -> {
                    // With more than one tracked activity, the app is already on screen and only
                    // the target is started on top. With zero, one or a null list, a full stack is
                    // built: back stack [A, B] gives [A, B, launch].
                    if ((lifeCycleTracker.currentActivities?.size ?: 0) > 1) {
                        arrayOf(
                            launchIntent
                        )
                    } else {
                        TaskStackBuilder.create(
                            context
                        )
                            .apply {
                                intentStack
                                    .forEach {
                                        addNextIntent(
                                            it
                                        )
                                    }
                                addNextIntent(
                                    launchIntent
                                )
                            }
                            .intents
                    }
                }
                else -> appStateListener
                    .getLoggedOutIntents(
                        launchIntent,
                        intentStack
                    )
            }

        // A receiver context is not an activity, so the first intent needs FLAG_ACTIVITY_NEW_TASK;
        // the array must hold at least one intent, or this index throws.
        task[0]
            .addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
            )

        context.startActivities(
            task
        )
    }

    companion object {
        private const val EXTRA_INTENT_TO_LAUNCH =
            "extra_intent_to_launch"

        private const val EXTRA_INTENT_BACK_STACK =
            "extra_intent_back_stack"

        private const val EXTRA_DISMISS_DATA =
            "extra_dismiss_data"

        private const val EXTRA_EXTRA_ANALYTIC =
            "extra_analytic"

        /**
         * The extra keys here must match the ones read in onReceive; the analytics event may be
         * null.
         */
        @JvmStatic
        fun getBroadcastIntent(
            context: Context,
            intentToLaunch: Intent,
            intentBackStack: Array<Intent>,
            dismissData: DhDismissData,
            analyticsEvent: DhNotificationOpenedAnalytic?
        ): Intent {
            return Intent(
                context,
                DhNotificationsClickedReceiver::class.java
            )
                .putExtra(
                    EXTRA_INTENT_TO_LAUNCH,
                    intentToLaunch
                )
                .putExtra(
                    EXTRA_INTENT_BACK_STACK,
                    intentBackStack
                )
                .putExtra(
                    EXTRA_EXTRA_ANALYTIC,
                    analyticsEvent
                )
                .putExtra(
                    EXTRA_DISMISS_DATA,
                    dismissData
                )
        }
    }
}
