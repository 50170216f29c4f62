package com.ixlato.physicians.app

import android.content.pm.ApplicationInfo
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.notifications.DhNotificationsSingleton
import stubs.backend.AppEnvironment
import stubs.backend.Backend

/**
 * The app as the manifest starts it, pointed first at the in-process backend replacement (the saved
 * environment the app reads in onCreate). Robolectric doesn't run the manifest's start-up provider, so
 * WorkManager is set up here the way that provider would. Each test starts the app again in the same
 * JVM where a device would start a new process, so the process-wide singletons are emptied first. Use with
 * @Config(application = StartTestApplication::class).
 */
open class StartTestApplication : PhysiciansApplication() {
    override fun onCreate() {
        AppEnvironment.point(this, Backend.shared())
        val config = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(this, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        (DhTrackerSingleton::class.java.getDeclaredField("trackers").apply { isAccessible = true }
                .get(null) as MutableList<*>).clear()
        DhNotificationsSingleton.clearAll()
        super.onCreate()
    }
}

/** The app as a debug build installs it (debuggable): the tester screen and the environment switcher open. */
class DebugStartTestApplication : StartTestApplication() {
    override fun onCreate() {
        applicationInfo.flags = applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        super.onCreate()
    }
}
