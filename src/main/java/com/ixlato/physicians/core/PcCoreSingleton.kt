package com.ixlato.physicians.core

import android.app.Application
import android.content.pm.ApplicationInfo
import com.ixlato.lib.component.DhLifecycleTracker
import com.ixlato.lib.login.environment.DhLoginEnvironment
import com.ixlato.lib.login.environment.DhLoginEnvironmentPreferences
import com.ixlato.physicians.R

/**
 * Holds the app's one [PcCoreData]: the config it runs on and the environment (API base URL) chosen
 * at process start.
 */
object PcCoreSingleton {

    private var coreData: PcCoreData? = null

    /**
     * The environment is the one saved by the environment switcher (`selected_environment`), else the
     * first of R.string.dh_app_environments, which is also saved as the default.
     */
    @JvmStatic
    fun init(application: Application, lifecycleTracker: DhLifecycleTracker): PcCoreData {
        val preferences = DhLoginEnvironmentPreferences(application)
        val defaultEnvironment = DhLoginEnvironment.environmentsFromJson(
                application.getString(R.string.dh_app_environments)).first()
        preferences.setDefaultLoginEnvironment(defaultEnvironment)
        val environment = preferences.loginEnvironment ?: defaultEnvironment

        val isDebugBuild = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        val config = ProfessionalConfig(isDebugBuild = isDebugBuild)

        return PcCoreData(config, environment, lifecycleTracker).also { coreData = it }
    }

    @JvmStatic
    fun getInstance(): PcCoreData =
            coreData ?: throw IllegalStateException("Error PcCoreSingleton.init must be called first")
}
