/*
 * Sets up the whole application once per process: onCreate builds shared core data, the HTTP layer
 * and the Koin container, then configures each feature module's singleton in turn. A lifecycle
 * tracker, the core config, the API singleton and a few Koin-resolved objects are created early
 * and handed to the providers and builders that follow. Order matters: values such as the API
 * instance, the Koin graph and several module form properties are read only after the calls that
 * set them up. The method ends with logging and crash-reporting setup and a check that stops
 * release builds from talking to a staging endpoint.
 */
package com.ixlato.physicians.app

import android.app.Application

import com.crashlytics.android.Crashlytics
import com.jakewharton.threetenabp.AndroidThreeTen
import com.ixlato.analytics.DhAnalyticsSingleton
import com.ixlato.analytics.DhAnalyticsTracker
import com.ixlato.homescreen.DhHomescreenSingleton
import com.ixlato.homescreen.data.HomescreenPreferenceRepository
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.api2.DhApi2DefaultInterceptor
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.api2.picasso.DhPicassoInstance
import com.ixlato.lib.applinker.DhAppLinkerSingleton
import com.ixlato.lib.backline.DhBacklineNumbersSingleton
import com.ixlato.lib.bookmark.DhBookmarkSingleton
import com.ixlato.lib.calculator2.DhCalculator2Singleton
import com.ixlato.lib.cast.CastSingleton
import com.ixlato.lib.chargecapture.DhCcSingleton
import com.ixlato.lib.component.DhLifecycleTracker
import com.ixlato.lib.component.di.modules
import com.ixlato.lib.component.di.DhKoinLogger
import com.ixlato.lib.component.toolbar.DhToolbarClickFunctionalityProvider
import com.ixlato.lib.component.toolbar.DhToolbarHelper
import com.ixlato.lib.content3.DhContent3Singleton
import com.ixlato.lib.content3.view.DhContent3ViewSingleton
import com.ixlato.lib.discussions.DhDiscussionsSingleton
import com.ixlato.lib.drawers.DhDrawerSingleton
import com.ixlato.lib.drawers.api.DhDrawerApiClient
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.hypertension.DhHypertensionSingleton
import com.ixlato.lib.lectures.DhLecturesSingleton
import com.ixlato.lib.locations2.DhLocations2Singleton
import com.ixlato.lib.login.DhLoginInstance
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.login.api.DhLoginApiClient
import com.ixlato.lib.logout.DhLogoutSingleton
import com.ixlato.lib.medialibrary.DhMediaLibSingleton
import com.ixlato.lib.messaging.DhMessageSingleton
import com.ixlato.lib.notes.DhNotesSingleton
import com.ixlato.lib.notes.NotesType
import com.ixlato.lib.notifications.DhNotificationsSingleton
import com.ixlato.lib.oncall2.DhOnCall2Singleton
import com.ixlato.lib.outofoffice.DhOutOfOfficeSingleton
import com.ixlato.lib.patientlist.DhPatientListSingleton
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerProvider
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerSingleton
import com.ixlato.lib.profile.data.DhProfileFormRepository
import com.ixlato.lib.profile.data.MegaUserDao
import com.ixlato.lib.push.fcm.DhFcmHelper
import com.ixlato.lib.push.fcm.DhFcmPrefs
import com.ixlato.lib.webview.DhWebViewSingleton
import com.ixlato.physician.directory.PcDirSingleton
import com.ixlato.physicians.R
import com.ixlato.physicians.core.CrashReportingTree
import com.ixlato.physicians.core.PcCoreData
import com.ixlato.physicians.core.PcCoreSingleton
import com.ixlato.physicians.core.properties.BacklineNumbersProperties
import com.ixlato.physicians.core.properties.CalculatorsProperties
import com.ixlato.physicians.core.properties.CategoriesTabbedProperty
import com.ixlato.physicians.core.properties.CategoryProperties
import com.ixlato.physicians.core.properties.ChargeCaptureProperties
import com.ixlato.physicians.core.properties.ContentDetailProperties
import com.ixlato.physicians.core.properties.DirectoryProperties
import com.ixlato.physicians.core.properties.DiscussionsProperties
import com.ixlato.physicians.core.properties.ExternalAppProperty
import com.ixlato.physicians.core.properties.ExternalLinkProperties
import com.ixlato.physicians.core.properties.LecturesProperties
import com.ixlato.physicians.core.properties.LocationsProperties
import com.ixlato.physicians.core.properties.LokoLocationsProperties
import com.ixlato.physicians.core.properties.MediaLibraryProperties
import com.ixlato.physicians.core.properties.MessagingProperties
import com.ixlato.physicians.core.properties.MyOnCallProperties
import com.ixlato.physicians.core.properties.NotesProperties
import com.ixlato.physicians.core.properties.OnCallProperties
import com.ixlato.physicians.core.properties.PatientListProperties
import com.ixlato.physicians.core.properties.PhoneBookProperties
import com.ixlato.physicians.core.properties.WebViewProperties
import com.ixlato.physicians.core.providers.PcAnalyticsProvider
import com.ixlato.physicians.core.providers.PcAppLinkHandler
import com.ixlato.physicians.core.providers.PcAppStateProvider
import com.ixlato.physicians.core.providers.PcBookmarkHandler
import com.ixlato.physicians.core.providers.PcChargeCaptureProvider
import com.ixlato.physicians.core.providers.PcDirectoryProvider
import com.ixlato.physicians.core.providers.PcDrawersProvider
import com.ixlato.physicians.core.providers.PcGlobalErrorHandler
import com.ixlato.physicians.core.providers.PcHomescreenProvider
import com.ixlato.physicians.core.providers.PcLecturesHeaderProvider
import com.ixlato.physicians.core.providers.PcLoginProvider
import com.ixlato.physicians.core.providers.PcLogoutHandler
import com.ixlato.physicians.core.providers.PcMediaLibraryProvider
import com.ixlato.physicians.core.providers.PcMessagingProvider
import com.ixlato.physicians.core.providers.PcOnCallProvider
import com.ixlato.physicians.core.providers.PcWebViewProvider
import com.ixlato.physicians.core.ui.profile.form.MaterialChangeNpiProperty
import com.ixlato.physicians.core.ui.profile.form.MaterialChangePasswordProperty
import com.ixlato.physicians.core.ui.profile.form.MaterialEditDirectoryProperty
import com.ixlato.physicians.core.ui.profile.form.MaterialLogoutProperty
import com.ixlato.physicians.core.ui.profile.form.MaterialNotificationSoundProperty
import com.ixlato.physicians.di.professionalAppModule

import io.fabric.sdk.android.Fabric

import org.koin.android.ext.android.getKoin
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

import timber.log.Timber

/**
 * Declared open so the Application can be subclassed and onCreate extended.
 */
open class PhysiciansApplication : Application() {
    /**
     * Runs on the main thread before any activity is created. Each later step relies on the steps
     * above it, so reordering blocks can make a later call read a singleton that has not been set
     * up yet.
     */
    override fun onCreate() { super.onCreate()
        // Initialises the ThreeTen backport's time zone data first, so any java.time-style date
        // handling in the modules below can use it.
        AndroidThreeTen.init(this)

        // One tracker instance is shared with core data, the global API error handler and the
        // notifications app-state provider, so they all see the same activity state. It is
        // registered here, before any activity starts, so it observes every activity.
        val lifecycleTracker = DhLifecycleTracker()
        registerActivityLifecycleCallbacks(lifecycleTracker)

        // Core data supplies the environment URL, the OAuth login config and the config flags that
        // most builders below read.
        val coreData = PcCoreSingleton.init(this, lifecycleTracker)
        val config = coreData.config

        // Must run before DhApi2Singleton.getInstance() below and before Picasso and analytics,
        // which reuse this instance's base URL and client.
        DhApi2Singleton.init(DhApi2Singleton.Builder()
                .baseUrl(coreData.environment.url)
                .globalErrorHandler(PcGlobalErrorHandler(this@PhysiciansApplication, lifecycleTracker))
                .defaultErrorMessage(getString(R.string.dh_api2_default_error))
                .headerInterceptor(object : DhApi2DefaultInterceptor(this) {
                    // Reads the token from login preferences on each call, so requests made after
                    // a login or logout pick up the current token.
                    override fun getAuthToken() = DhLoginPreferenceHandler.getAuthToken(context)
                    // Returns null for the profile id, so only the auth token comes from stored
                    // login data.
                    override fun getProfileId(): String? = null
                })
                .logLevel(config.apiLogging))

        // Held in a local so that analytics, crash reporting and the staging check all use the
        // same base URL and client.
        val api2Singleton = DhApi2Singleton.getInstance()

        // Inside this block `this` is the KoinApplication receiver, which is why the Android
        // context is passed as this@PhysiciansApplication.
        startKoin {
            DhKoinLogger(true)
            androidContext(this@PhysiciansApplication) //inject Android context
            androidLogger() // Koin Android logger
            //use modules
            modules(
                    listOf(
                        com.ixlato.lib.component.di.aclModule,
                        com.ixlato.lib.api2.di.api2Module,
                        com.ixlato.lib.mvp2.presenter.rx2.di.mvp2Rx2Module,
                        com.ixlato.lib.loko.di.locations4LokoModule,
                        com.ixlato.lib.login.di.loginModule,
                        professionalAppModule,
                        com.ixlato.lib.profile.di.profileModule,
                        com.ixlato.lib.pdfviewer.api.di.pdfViewerModule,
                        com.ixlato.lib.patientlist.di.patientListModule,
                        com.ixlato.lib.push.fcm.di.fcmModule

                    )
            )
            // Here `this` is the KoinApplication, not the Application, so the charge capture
            // modules register on the same container.
            com.ixlato.lib.chargecapture.di.chargeCaptureModules(this)
        }


        // Resolved from Koin, so this must follow startKoin. The same DAO instance is passed to
        // the homescreen provider, the logout handler and the drawers provider.
        val megaUserDao: MegaUserDao = getKoin().get()
        val profileFormRepository: DhProfileFormRepository = getKoin().get()


        // Login
        DhLoginInstance.init(DhLoginInstance.Builder()
                .type(config.loginType)
                .isUsingFingerprintLogin(config.loginUsingFingerprintLogin)
                .requestTermsAndConditionsText(true)
                .provider(PcLoginProvider(this))
                .isAuthSecureDevice(config.isAuthSecureDevice)
                .oAuthConfig(coreData.loginOAuthConfig)
        )

        // Homescreen
        DhHomescreenSingleton.setSingletonInstance(DhHomescreenSingleton.Builder()
                .provider(PcHomescreenProvider(megaUserDao, HomescreenPreferenceRepository.init(this)))
                .addHomeScreenButton("chargecapture", ChargeCaptureProperties::class.java)
                .addHomeScreenButton("category", CategoryProperties::class.java)
                .addHomeScreenButton("content_detail", ContentDetailProperties::class.java)
                .addHomeScreenButton("content", ContentDetailProperties::class.java)
                .addHomeScreenButton("messaging", MessagingProperties::class.java)
                .addHomeScreenButton("media", MediaLibraryProperties::class.java)
                .addHomeScreenButton("directory", DirectoryProperties::class.java)
                .addHomeScreenButton("webview", WebViewProperties::class.java)
                .addHomeScreenButton("discussions", DiscussionsProperties::class.java)
                .addHomeScreenButton("on_call", OnCallProperties::class.java)
                .addHomeScreenButton("my_on_call", MyOnCallProperties::class.java)
                .addHomeScreenButton("calculators", CalculatorsProperties::class.java)
                .addHomeScreenButton("patient_lists", PatientListProperties::class.java)
                .addHomeScreenButton("content_tabbed", CategoriesTabbedProperty::class.java)
                .addHomeScreenButton("lectures", LecturesProperties::class.java)
                .addHomeScreenButton("hotlines", BacklineNumbersProperties::class.java)
                .addHomeScreenButton("notes", NotesProperties::class.java)
                .addHomeScreenButton("phonebook", PhoneBookProperties::class.java)
                .addHomeScreenButton("external_link", ExternalLinkProperties::class.java)
                .addHomeScreenButton("locations", LocationsProperties::class.java)
                .addHomeScreenButton("external_app", ExternalAppProperty::class.java)
                .addHomeScreenButton("mednax_locations", LokoLocationsProperties::class.java)
                .build())

        // Content 3
        DhContent3Singleton.init(DhContent3Singleton.Builder())
        // The YouTube API key comes from the build config, so content views use whatever key that
        // config holds.
        DhContent3ViewSingleton.init(DhContent3ViewSingleton.Builder().googleApiKeyForYoutube(config.googleApiKey))

        // Bookmark
        DhBookmarkSingleton.init(DhBookmarkSingleton.Builder().handler(PcBookmarkHandler(this)))

        // Messaging
        val messagingProvider = PcMessagingProvider(this)
        // One messaging provider serves as both the notification-dismiss listener and the sender
        // provider.
        DhMessageSingleton.init(DhMessageSingleton.Builder(config.messageType)
                .dismissNotificationListener(messagingProvider)
                .senderProvider(messagingProvider)
                .canDeletedThreads(config.canDeleteMessageThreads))

        // Directory
        PcDirSingleton.init(PcDirSingleton.Builder()
                .defaultSecureMsgIcon(config.showDefaultSecureMsgIconDirectory)
                .intentProvider(PcDirectoryProvider(this)))

        // MediaLibrary
        val mediaLibProvider = PcMediaLibraryProvider(this)
        // The same media provider supplies both the download headers and the messaging intents.
        DhMediaLibSingleton.setInstance(this, DhMediaLibSingleton.Builder()
                .downloadHeaderProvider(mediaLibProvider)
                .canDownloadFiles(true)
                .messagingIntentProvider(mediaLibProvider))

        // PatientList
        DhPatientListSingleton.init(DhPatientListSingleton.Builder()
                .populateNotes(config.isPopulatingNotesInRounds))

        // BacklineNumbers
        DhBacklineNumbersSingleton.init()

        // Picasso
        DhPicassoInstance.init(this, DhApi2Singleton.getInstance())

        // Push Notifications
        DhNotificationsSingleton.init(PcAppStateProvider(this, lifecycleTracker))

        // Analytics
        val analyticsProvider = PcAnalyticsProvider(this)
        // Uses the API singleton's base URL and HTTP client, so analytics goes to the same host
        // with the same client setup.
        val analyticsBuilder = DhAnalyticsSingleton.Builder()
                .sendType(config.analyticsSendType)
                .url(api2Singleton.baseUrl)
                .tokenProvider(analyticsProvider)
                .client(api2Singleton.client)
        // The provider is passed twice: once inside the builder as token provider and once
        // directly to the tracker.
        val analyticsTracker = DhAnalyticsTracker(this, analyticsBuilder, analyticsProvider)
        // Adds to the tracker list rather than replacing it, so events sent through
        // DhTrackerSingleton reach this tracker.
        DhTrackerSingleton.addTracker(analyticsTracker)


        // Toolbar helper
        DhToolbarClickFunctionalityProvider.getInstance().setListener(object : DhToolbarHelper.NavigationListener {
            // Toolbar navigation always goes to the home activity with the flags from
            // addClearFlags. It starts from the application context and returns true to report
            // that navigation was handled.
            override fun onPerformNavigation(): Boolean {
                val intent = PcCoreData.Intents.getHomeActivity(applicationContext)
                PcCoreData.Intents.addClearFlags(intent)
                applicationContext.startActivity(intent)
                return true
            }
        })

        // A login API client for the logout handler. The logout handler also gets the DAO and
        // profile repository, so it can reach the user data that those objects hold.
        val dhLoginApiClient = DhLoginApiClient()
        // Logout
        DhLogoutSingleton.init(PcLogoutHandler(this@PhysiciansApplication, megaUserDao, dhLoginApiClient,
                profileFormRepository))

        // OnCall2
        val onCallProvider = PcOnCallProvider(this)
        // The same on-call provider supplies both messaging and directory intents.
        DhOnCall2Singleton.init(DhOnCall2Singleton.Builder().messagingIntentProvider(onCallProvider)
                .directoryIntentProvider(onCallProvider))

        // AppLinker
        DhAppLinkerSingleton.init(this, DhAppLinkerSingleton.Builder().linkHandler(PcAppLinkHandler(this)))

        // OutOfOffice
        DhOutOfOfficeSingleton.init(DhOutOfOfficeSingleton.Builder())

        // Push token registration
        if (!DhFcmPrefs.isTokenSyncedWithServer(this)) {
            // Runs only while preferences show the push token as not yet synced with the server.
            // Once it is marked synced, later launches skip the check.
            DhFcmHelper(this).performGcmRegistrationCheck()
        }

        // Discussions
        DhDiscussionsSingleton.init(DhDiscussionsSingleton.Builder())

        // Calculators
        DhCalculator2Singleton.init(DhCalculator2Singleton.Builder())

        // Lectures
        DhLecturesSingleton.init(DhLecturesSingleton.Builder()
                .headerProvider(PcLecturesHeaderProvider(this)))

        // FormBuilder
        DhFormBuilderSingleton.setSingletonInstance(DhFormBuilderSingleton.Builder()
                .properties(DhCalculator2Singleton.getFormFields())
                .properties(DhLecturesSingleton.getFormViewProperties())
                .properties(DhPatientListSingleton.getFormProperties())
                .property("material_logout", MaterialLogoutProperty::class.java)
                .property("material_change_password", MaterialChangePasswordProperty::class.java)
                .property("material_change_npi", MaterialChangeNpiProperty::class.java)
                .property("material_notification_sounds", MaterialNotificationSoundProperty::class.java)
                .property("material_edit_directory", MaterialEditDirectoryProperty::class.java)
                .build())

        // Charge Capture
        DhCcSingleton.init(DhCcSingleton.Builder().analyticsListener(object : DhCcSingleton.AnalyticsListener {
            // Implements the charge capture analytics callback with an empty body.
            override fun sendEvent(action: String, value: String?) {
            }
        })
                .paramProvider(PcChargeCaptureProvider(this)))

        // Notes
        DhNotesSingleton.init(DhNotesSingleton.Builder(NotesType.PROFESSIONAL))

        // Locations
        DhLocations2Singleton.init()

        // WebView
        DhWebViewSingleton.init(PcWebViewProvider(this))

        // Drawer
        DhDrawerSingleton.init(DhDrawerSingleton.Builder()
                .topItemsProvider(PcDrawersProvider(this, megaUserDao, DhDrawerApiClient()))
                .isTestDevice(config.isDebugBuild))

        // Hypertension
        DhHypertensionSingleton.init()

        // PDF Viewer
        val pdfProvider: DhPdfViewerProvider = getKoin().get()
        // Resolved from Koin, so it depends on the container started above.
        DhPdfViewerSingleton.init(pdfProvider)

        // Google Cast
        CastSingleton.setAppId(config.googleCastId)
        // Both the Cast app id and the global on/off switch come from config, so casting follows
        // the build's settings.
        CastSingleton.setCastingEnabledGlobally(config.isGoogleCastEnabled)

        // Crash reporting is set up only when config enables it. Reports are tagged with a fixed
        // build identifier and the API base URL, and the planted tree passes Timber logging to
        // crash reporting.
        if(config.isReportingCrashes) {
            Fabric.with(this, Crashlytics())
            Crashlytics.setString("git-sha", "45ca430b0b")
            Crashlytics.setString("url", api2Singleton.baseUrl)
            Timber.plant(CrashReportingTree())
        }

        // Debug builds also log to logcat. If both flags are set, both trees receive every Timber
        // call.
        if(config.isDebugBuild) Timber.plant(Timber.DebugTree())

        // Checked last, after crash reporting is set up. A release build whose base URL contains
        // "-staging" throws out of onCreate and crashes the process at launch. Debug builds may
        // point at staging without this error.
        if(!config.isDebugBuild && api2Singleton.baseUrl.contains("-staging")) {
            throw RuntimeException("Release build cannot have a \"-staging\" endpoint. ")
        }
    }

}
