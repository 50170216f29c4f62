/*
 * Holds the app's feature and behaviour settings and turns raw string and boolean options into
 * typed values. The private strings are mapped once, at construction, to a logout enum, splash
 * flags and a messaging type. The analytics send type and the HTTP logging level are recomputed
 * from the boolean flags on each read. An unrecognised messaging string makes construction throw.
 */
package com.ixlato.physicians.core

import com.ixlato.analytics.DhAnalyticsSingleton
import com.ixlato.lib.messaging.MessagingType
import okhttp3.logging.HttpLoggingInterceptor

data class ProfessionalConfig(
        val isDebugBuild: Boolean = false,
        val isReportingCrashes: Boolean = true,
        private val sendDebugAnalytics: Boolean = false,
        private val sendAnalytics: Boolean = true,
        val debugFcmPushKey: String = "YOUR_FCM_SERVER_KEY",
        private val logoutTypeString:String = "default",
        val enableContentBookmarking: Boolean = true,
        val enableContentSharing: Boolean = true,
        val googleApiKey: String = "YOUR_GOOGLE_API_KEY",
        private val splashType:String = "none",
        private val messageTypeString:String = "professional_mail",
        val canDeleteMessageThreads:Boolean = true,
        val loginType:String = "npi_2",
        val loginUsingFingerprintLogin: Boolean = true,
        val isAuthSecureDevice:Boolean = false,
        val isPopulatingNotesInRounds: Boolean = false,
        val googleCastId: String = "",
        val isGoogleCastEnabled: Boolean = googleCastId.isNotEmpty()
    ) {

    companion object {
        private const val MESSAGING_PROFESSIONAL = "professional"
        private const val MESSAGING_PROFESSIONAL_MAIL = "professional_mail"
        private const val SPLASH_EXPAND = "expand"
        private const val SPLASH_NONE = "none"
        private const val SPLASH_SHRINK = "shrink"
    }

    enum class LogoutType(val key:String) {
        NORMAL("default"),
        AUTO_LOGOUT_BY_DEFAULT("autologout")
    }

    /**
     * Matching is exact and case-sensitive, and any unrecognised string such as "Autologout" falls
     * back to NORMAL instead of failing.
     */
    val logoutType: LogoutType = when(logoutTypeString) {
        LogoutType.AUTO_LOGOUT_BY_DEFAULT.key -> LogoutType.AUTO_LOGOUT_BY_DEFAULT
        LogoutType.NORMAL.key -> LogoutType.NORMAL
        else -> LogoutType.NORMAL
    }

    val isSplashExpand = splashType == SPLASH_EXPAND
    val isSplashShrink = splashType == SPLASH_SHRINK
    /**
     * Both an empty string and "none" count as no splash, while any other unknown value leaves all
     * three flags false.
     */
    val isSplashNone  = splashType.isEmpty() || splashType == SPLASH_NONE

    /**
     * Unlike the logout mapping, this rejects unknown values, so "PROFESSIONAL" in upper case
     * throws IllegalArgumentException during construction.
     */
    val messageType = when(messageTypeString) {
        MESSAGING_PROFESSIONAL_MAIL -> MessagingType.PROFESSIONAL_MAIL
        MESSAGING_PROFESSIONAL -> MessagingType.PROFESSIONAL
        else -> throw IllegalArgumentException("Error messaging type: $messageTypeString is not valid needs to be professional or professional_mail")
    }

    /**
     * This is true only for MessagingType.PROFESSIONAL.
     */
    val showDefaultSecureMsgIconDirectory = messageType != MessagingType.PROFESSIONAL_MAIL

    // SEND_IMMEDIATELY = debug analytics, BATCH_IMMEDIATELY = regular analytics, BLOCK = none
    val analyticsSendType: Int
        get() = when {
            // When both analytics flags are true, the debug flag wins and SEND_IMMEDIATELY is
            // returned.
            sendDebugAnalytics -> DhAnalyticsSingleton.SendType.SEND_IMMEDIATELY
            sendAnalytics -> DhAnalyticsSingleton.SendType.BATCH_IMMEDIATELY
            else -> DhAnalyticsSingleton.SendType.BLOCK
        }

    val apiLogging : HttpLoggingInterceptor.Level
        get() = when {
            // BODY logs full request and response bodies, and only debug builds get it.
            isDebugBuild -> HttpLoggingInterceptor.Level.BODY
            else -> HttpLoggingInterceptor.Level.NONE
        }

}
