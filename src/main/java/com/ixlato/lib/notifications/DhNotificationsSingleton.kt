/*
 * Keeps process-wide sets of values grouped by string key, along with the app state listener
 * supplied through init. Each key maps to a set, so adding the same value twice counts it only
 * once. clearAllNotifications stops any playing sound, cancels every posted notification of the
 * app, and then forgets all tracked entries. getAppStateListener may only be called after init.
 */
package com.ixlato.lib.notifications

import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationManagerCompat

import com.ixlato.lib.component.DhLifecycleTracker
import com.ixlato.lib.notifications.notify.DhNotificationsSoundService

object DhNotificationsSingleton {
    private val counterMap = mutableMapOf<String, MutableSet<Any>>()

    fun count(key: String) : Int {
        // An unknown key counts as 0 rather than failing.
        return counterMap[key]?.size ?: 0
    }

    fun add(key: String, value: Any) {
        counterMap.getOrPut(key) { mutableSetOf() }.add(value)
    }

    fun exists(key: String, value: Any): Boolean {
        return counterMap[key]?.contains(value) ?: false
    }

    fun remove(key: String, value: Any) {
        // Removing the last value keeps an empty set under the key, which still counts as 0;
        // removeAll drops the key itself.
        counterMap[key]?.remove(value)
    }

    fun getData(key: String): List<Any> {
        // Returns a copy, so callers can iterate over it while the set changes.
        return counterMap[key]?.toList() ?: emptyList()
    }

    fun removeAll(key: String) {
        counterMap.remove(key)
    }

    fun clearAll() {
        counterMap.clear()
    }

    fun clearAllNotifications(context: Context) {
        DhNotificationsSoundService.stopPlayingSound(context)
        NotificationManagerCompat.from(context).cancelAll()
        clearAll()
    }

    private var appStateListener: AppStateListener? = null

    interface AppStateListener {
        val isLoggedIntoApp: Boolean

        fun getLoggedOutIntents(intentToLaunch: Intent, intentBackStack: List<Intent>): Array<Intent>

        val lifeCycleTracker: DhLifecycleTracker
    }

    /**
     * Throws a NullPointerException if init has not been called yet.
     */
    fun getAppStateListener() = appStateListener!!

   fun init(appStateListener: AppStateListener) {
        this.appStateListener = appStateListener
    }
}
