/*
 * Checks whether a complete login session is stored, and writes a user's profile into the login
 * preferences through DhLoginPreferenceHandler. setLoginPreferences writes most of the fields that
 * isLoggedIn checks, but not the auth token, which must be stored some other way for isLoggedIn to
 * succeed.
 */
package com.ixlato.physicians.core.preferences

import android.content.Context
import android.text.TextUtils
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.profile.data.MegaUser
import timber.log.Timber

object PcPreferences {

    @JvmStatic
    fun isLoggedIn(context: Context): Boolean {
        val validUserId = !TextUtils.isEmpty(DhLoginPreferenceHandler.getUserId(context))
        val validAuth = !TextUtils.isEmpty(DhLoginPreferenceHandler.getAuthToken(context))
        val validEmail = !TextUtils.isEmpty(DhLoginPreferenceHandler.getEmail(context))
        val validFirstName = !TextUtils.isEmpty(DhLoginPreferenceHandler.getFirstName(context))
        val validLastName = !TextUtils.isEmpty(DhLoginPreferenceHandler.getLastName(context))
        val validFullName = !TextUtils.isEmpty(DhLoginPreferenceHandler.getFullName(context))
        val termsAccepted = DhLoginPreferenceHandler.isTermsAcceptedSetup(context)
        val validPassword = !DhLoginPreferenceHandler.mustChangePassword(context)
        val loggedIn = (validUserId
                && validAuth
                && validEmail
                && validFirstName
                && validLastName
                && validFullName
                && termsAccepted
                && validPassword)

        if (!loggedIn) {
            // Logs every flag so that the failing condition can be told apart from the others.
            Timber.e("ERROR user not logged in: validUserId: %s, validAuthToken: %s, validEmail: %s, validFirstName: %s, " +
                    "validLastName: %s, validFullName: %s, isTermsAccepted: %s, validPassword: %s",
                    validUserId, validAuth, validEmail, validFirstName, validLastName, validFullName, termsAccepted,
                    validPassword)
        }

        return loggedIn
    }

    @JvmStatic
    fun setLoginPreferences(context: Context, user: MegaUser) {
        // Missing values are stored as empty strings, which isLoggedIn counts as invalid; a null
        // lastName alone makes isLoggedIn return false.
        DhLoginPreferenceHandler.setUserId(context, user.id?.toString() ?: "")
        DhLoginPreferenceHandler.setTermsAcceptedSetup(context, user.hasAcceptedTerms())
        // isLoggedIn negates this flag, so a user who must change their password is not treated as
        // logged in.
        DhLoginPreferenceHandler.setMustChangePassword(context, user.hasChangePassword())
        DhLoginPreferenceHandler.setFirstName(context, user.firstName ?: "")
        DhLoginPreferenceHandler.setLastName(context, user.lastName ?: "")
        DhLoginPreferenceHandler.setFullName(context, user.fullName ?: "")
        DhLoginPreferenceHandler.setEmail(context, user.email ?: "")
    }

}
