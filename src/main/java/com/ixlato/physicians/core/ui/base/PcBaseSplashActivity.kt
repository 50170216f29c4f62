package com.ixlato.physicians.core.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.login.ui.flow.DhLoginActivity
import com.ixlato.lib.profile.DhProfileProvider
import com.ixlato.lib.profile.ProfileStatus
import com.ixlato.lib.profile.data.DhProfileFormRepository
import com.ixlato.lib.profile.data.MegaUserDao
import com.ixlato.lib.splash.DhSplashActivity
import com.ixlato.physicians.core.PcCoreData
import com.ixlato.physicians.core.ProfessionalConfig
import com.ixlato.physicians.core.analytics.PcAnalytics
import com.ixlato.physicians.core.preferences.PcPreferences
import com.ixlato.physicians.core.providers.PcProfileProvider
import com.ixlato.physicians.core.ui.login.PcLoginActivityImpl
import io.reactivex.Observable
import timber.log.Timber

/**
 * this is the base class for the entry point of the app.
 * Checks authentication and profile setup status to determine where the app should start
 * (e.g. login screen, home screen, etc).
 */
abstract class PcBaseSplashActivity : DhSplashActivity() {

    private val userScope = getKoin().rootScope
    private val formScope = getKoin().rootScope
    private val profileScope = getKoin().rootScope
    private val configScope = getKoin().rootScope

    /**
     * Resolved on first access, so nothing is looked up until the status check reads it.
     */
    protected val userDao: MegaUserDao by lazy {
        userScope.get(
            MegaUserDao::class
            , null
            , null
        )
    }

    protected val formRepository: DhProfileFormRepository by lazy {
        formScope.get(
            DhProfileFormRepository::class
            , null
            , null
        )
    }

    protected val profileProvider: DhProfileProvider by lazy {
        profileScope.get(
            DhProfileProvider::class
            , null
            , null
        )
    }

    protected val config: ProfessionalConfig by lazy {
        configScope.get(
            ProfessionalConfig::class
            , null
            , null
        )
    }

    /**
     * Returns an rx binding that does all of the set up and profile loading, and produces the page you're supposed to go to.
     * If theres an exception, it catches it in an onErrorResumeNext and returns the login activity.
     * If the profile is not setup you go to [getSetupActivity], which defaults to [PcProfileProvider.getSetupLaunchIntent].
     * If the profile is setup and the user is logged in, you go to [getHomeActivity], which defaults to [PcCoreData.Intents.getHomeActivity]
     */
    protected fun getCheckUserStatusObservable(appContext: Context): Observable<Intent> =
        Observable.just(appContext)
            .flatMap { context ->
                if (PcPreferences.isLoggedIn(context)) {
                    // The status check can still report NOT_LOGGED_IN even though the preference
                    // says logged in. That case routes to login.
                    PcProfileProvider.isSetupCompleted(context, userDao, formRepository, profileProvider)
                        .map { status ->
                            when (status) {
                                ProfileStatus.SETUP -> getHomeActivity(context)
                                ProfileStatus.NOT_SETUP -> getSetupActivity(context)
                                ProfileStatus.NOT_LOGGED_IN -> getLoginIntent(context)
                            }
                        }
                } else {
                    // Logged-out users skip the profile check entirely.
                    Observable.just(getLoginIntent(context))
                }
            }
            .onErrorResumeNext { error: Throwable ->
                Timber.e(error, "Error with the splash screen rx flow, defaulting to the login page...")
                // Any error in the flow, including one thrown by an overridden intent builder,
                // ends in a single login intent. This uses applicationContext instead of the
                // context that was passed in.
                Observable.just(getLoginIntent(applicationContext))
            }


    /**
     * Open so subclasses can pick the login, setup and home targets. Each is also used by the
     * status mapping above.
     */
    protected open fun getLoginIntent(context: Context): Intent {
        return DhLoginActivity.getLaunchIntent(
            context,
            PcLoginActivityImpl::class.java
        )
    }

    protected open fun getSetupActivity(context: Context) : Intent {
        return PcProfileProvider.getSetupLaunchIntent(context)
    }

    protected open fun getHomeActivity(context: Context) : Intent {
        return PcCoreData.Intents.getHomeActivity(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs on every creation, including when savedInstanceState is non-null, so a
        // recreated activity logs app_open again.
        PcAnalytics.log(this, "app_open")
        super.onCreate(savedInstanceState)
    }

}
