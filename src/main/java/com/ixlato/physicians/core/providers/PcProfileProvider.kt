package com.ixlato.physicians.core.providers

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ixlato.lib.api2.DhApi2ErrorHandler
import com.ixlato.lib.api2.moshi.toJsonResponseBody
import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.ui.FormButtonType
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.logout.DhLogoutActivity
import com.ixlato.lib.profile.DhProfileProvider
import com.ixlato.lib.profile.ProfileStatus
import com.ixlato.lib.profile.ProfileType
import com.ixlato.lib.profile.api.professional.ProfileProfessionalUserApiService
import com.ixlato.lib.profile.data.DhProfileFormRepository
import com.ixlato.lib.profile.data.MegaUser
import com.ixlato.lib.profile.data.MegaUserDao
import com.ixlato.lib.profile.ui.ProfileActivity
import com.ixlato.lib.profile.ui.ProfileParams
import com.ixlato.physicians.R
import com.ixlato.physicians.core.PcCoreData
import com.ixlato.physicians.core.api.rest.clients.PcApiClient
import com.ixlato.physicians.core.api.rest.services.PcSyncUserIntentService
import com.ixlato.physicians.core.models.ProfileSound
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import e.a.Completable
import e.a.Observable
import e.a.Single
import l.a.a_2

class PcProfileProvider(
    private val context: Context,
    private val proClient: PcApiClient,
    private val userClient: ProfileProfessionalUserApiService,
    private val userDao: MegaUserDao,
    private val fileLoader: DhStringFileLoader
) : DhProfileProvider {

    /**
     * This is a getter, so each access reads the bundled file again and blocks the calling thread
     * until the loader emits.
     */
    private val fallbackSettingsForm: String
        get() {
            return fileLoader.getFile("dh-profile-professional-fallback-settings.json").blockingFirst()
        }

    override fun getProfile(profileId: String): Single<DhFormsImmutableMap> {
        // The fallback path reads the stored user with blockingFirst, blocking whichever thread
        // runs it.
        return userClient.getUser()
            .d { it.user }
            .d { convertToFormAnswers(it) }
            .e { t ->
                DhApi2ErrorHandler.handleError(t)
                // Fall back to the locally stored user
                Single.a(userDao.getUser(profileId).blockingFirst())
                    .d { convertToFormAnswers(it) }
            }
    }

    /**
     * A missing entry form becomes an empty string instead of an error; singleOrError still fails
     * if the source emits no item or more than one.
     */
    override fun getSetupEntryForm(profileId: String): Single<String> {
        return proClient.profileSetup
            .map { it.entryFormJsonStr ?: "" }
            .singleOrError()
    }

    /**
     * A null form and a failed request both resolve to the bundled fallback form, so this fails
     * only if that file cannot be loaded or the emission count is not exactly one.
     */
    override fun getSettingsEntryForm(profileId: String): Single<String> {
        return proClient.profileSettings
            .map {
                val form = it.entryFormJsonStr
                if (form == null) fallbackSettingsForm else form
            }
            .onErrorResumeNext {
                DhApi2ErrorHandler.handleError(it)
                Observable.just(fallbackSettingsForm)
            }
            .singleOrError()
    }

    /**
     * Sound keys are stripped before upload, and the server's reply is discarded; only completion
     * or error reaches the caller.
     */
    override fun saveProfile(profileId: String, answers: DhFormsImmutableMap): Completable {
        return Observable.just(answers)
            .map { cleanAnswers(it) }
            .flatMap {
                userClient.updateUser(it.toString().toJsonResponseBody())
                    .d()
            }
            .ignoreElements()
    }

    /**
     * Cancelling setup logs the user out rather than just closing the screen.
     */
    override fun onSetupCanceled(activity: Activity) {
        activity.startActivity(DhLogoutActivity.getLaunchIntentLogout(activity))
    }

    override fun onSetupCompleted(activity: Activity) {
        val nextIntent = PcCoreData.Intents.getHomeActivity(activity)
        startNextActivity(activity, nextIntent)
    }

    override fun syncProfile() {
        PcSyncUserIntentService.startService(context, "PcSyncUserIntentService")
    }

    companion object {

        const val MESSAGE_SOUND = "message_sound"
        const val URGENT_SOUND = "urgent_sound"
        const val KEY_TITLE = "title"

        private val GSON = GsonBuilder()
            .b()
            .a()

        /**
         * Prepare the save answers for posting to the API:
         * - Remove the message and urgent sound keys
         */
        @JvmStatic
        fun cleanAnswers(answers: DhFormsImmutableMap): JsonObject {
            val jsonObject = answers.toJsonObject()
            jsonObject.c(MESSAGE_SOUND)
            jsonObject.c(URGENT_SOUND)
            return jsonObject
        }

        // region convert between Json and object
        fun convertProfileSound(json: String): ProfileSound? {
            // Only malformed JSON is caught, logged and turned into null; any other exception
            // reaches the caller.
            return try {
                GSON.fromJson(json, ProfileSound::class.java)
            } catch (e: JsonSyntaxException) {
                a_2.b(e, "Error parsing user sound %s", json)
                null
            }
        }

        fun convertProfileSoundToJson(sound: ProfileSound): String = GSON.toJson(sound)
        // endregion

        @JvmStatic
        fun getSettingsFormSettings(context: Context): FormSettings = FormSettings.Builder(context)
            .positiveButtonLastText(context.getString(R.string.pc_user_profile_btn_save))
            .buttonType(FormButtonType.SINGLE)
            .build()

        @JvmStatic
        fun getSetupLaunchIntent(context: Context): Intent {
            val profileSettings = getSettingsFormSettings(context)
            // A missing user id becomes an empty string, so ProfileParams always receives a
            // non-null id.
            val userId = DhLoginPreferenceHandler.getUserId(context) ?: ""
            // Setup differs from the settings intent only in ProfileType.SETUP and the final
            // launch flag being true.
            val profileParams = ProfileParams(userId, profileSettings, ProfileType.SETUP, true)
            return ProfileActivity.getLaunchIntent(context, profileParams, true)
        }

        @JvmStatic
        fun getSettingsLaunchIntent(context: Context): Intent {
            val profileSettings = getSettingsFormSettings(context)
            val userId = DhLoginPreferenceHandler.getUserId(context) ?: ""
            val profileParams = ProfileParams(userId, profileSettings, ProfileType.SETTINGS, true)
            return ProfileActivity.getLaunchIntent(context, profileParams, false)
        }

        @JvmStatic
        fun isSetupCompleted(context: Context, userDao: MegaUserDao, formRepository: DhProfileFormRepository, profileProvider: DhProfileProvider): Observable<ProfileStatus> {
            // With no stored user id, the lookup runs with an empty id and ends up with
            // MegaUser.EMPTY.
            val profileId = DhLoginPreferenceHandler.getUserId(context) ?: ""

            return userDao.getUserMaybe(profileId)
                .a(MegaUser.EMPTY)
                .c()
                .flatMap { profile ->
                    formRepository.getProfileForm(profileId, ProfileType.SETUP)
                        .map {
                            // MegaUser.EMPTY is the default for no stored user, so a missing
                            // profile reports NOT_LOGGED_IN even though the setup form was still
                            // fetched.
                            if (profile == MegaUser.EMPTY) {
                                ProfileStatus.NOT_LOGGED_IN
                            } else {
                                val form = it.item
                                val profileAnswers = convertToFormAnswers(profile)
                                // Setup counts as done only when the stored profile's answers
                                // complete the setup form.
                                if (profileProvider.isFormCompleted(form, profileAnswers)) {
                                    ProfileStatus.SETUP
                                } else {
                                    ProfileStatus.NOT_SETUP
                                }
                            }
                        }
                }
        }
    }

}
