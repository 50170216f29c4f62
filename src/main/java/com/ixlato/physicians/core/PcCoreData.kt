package com.ixlato.physicians.core

import android.content.Context
import android.content.Intent
import com.ixlato.lib.component.DhLifecycleTracker
import com.ixlato.lib.login.DhLoginOAuthConfig
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.login.environment.DhLoginEnvironment
import com.ixlato.lib.login.ui.flow.DhLoginActivity
import com.ixlato.lib.login.ui.password.DhLoginChangePasswordActivity
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.core.ui.login.PcLoginActivityImpl

/**
 * What the app runs on, set up once at process start by [PcCoreSingleton.init].
 */
class PcCoreData(
        val config: ProfessionalConfig,
        val environment: DhLoginEnvironment,
        val lifecycleTracker: DhLifecycleTracker
) {

    val loginOAuthConfig: DhLoginOAuthConfig?
        get() = environment.oAuthConfig

    /** The screens other parts open by name: home, login and change password. */
    object Intents {

        @JvmStatic
        fun getHomeActivity(context: Context): Intent = Intent(context, PhysiciansMainActivity::class.java)

        @JvmStatic
        fun getLoginScreen(context: Context): Intent =
                DhLoginActivity.getLaunchIntent(context, PcLoginActivityImpl::class.java)

        @JvmStatic
        fun getChangePasswordScreen(context: Context): Intent =
                DhLoginChangePasswordActivity.getLaunchIntent(context, DhLoginPreferenceHandler.getLoggedInUser(context))

        /** Starts the intent as the only screen of a new task, so it also starts from a non-Activity context. */
        @JvmStatic
        fun addClearFlags(intent: Intent): Intent =
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
