/*
 * Connects the profile library to this app's server, local user store and bundled files. Profile
 * reads try the remote user first and fall back to the stored MegaUser. The settings form falls
 * back to a bundled JSON file, and saves strip the sound answers before posting. Static helpers
 * build the profile activity intents and derive setup status from the stored user and the setup
 * form. The MegaUser extensions turn a stored user into form answers and into a title list.
 */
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
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import timber.log.Timber
import com.ixlato.lib.api2.moshi.toJson
import com.ixlato.lib.component.utils.DhUtils
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

class PcProfileProvider(
    private val context: Context,
    private val proClient: PcApiClient,
    private val userClient: ProfileProfessionalUserApiService,
    private val userDao: MegaUserDao,
    private val fileLoader: DhStringFileLoader
) : DhProfileProvider {

    /**
     * Read afresh from the bundled file on every access, blocking the calling thread until the
     * loader emits its first value.
     */
    private val fallbackSettingsForm: String
        get() {
            return fileLoader.getFile("dh-profile-professional-fallback-settings.json").blockingFirst()
        }

    /**
     * A null user in the response throws inside map, so it takes the same fallback path as a
     * failed request.
     */
    override fun getProfile(profileId: String): Single<DhFormsImmutableMap> {
        return userClient.getUser()
            .map { it.user!! }
            .map { it.convertToFormAnswers() }
            .onErrorResumeNext { t: Throwable ->
                DhApi2ErrorHandler.handleError(t)
                // Fall back to the locally stored user
                Single.just(userDao.getUser(profileId).blockingFirst()!!)
                    .map { it.convertToFormAnswers() }
            }
    }

    override fun getSetupEntryForm(profileId: String): Single<String> {
        return proClient.profileSetup
            .map { it.entryFormJsonStr ?: "" }
            .singleOrError()
    }

    override fun getSettingsEntryForm(profileId: String): Single<String> {
        return proClient.profileSettings
            .map {
                val form = it.entryFormJsonStr
                // Unlike the setup form, a missing settings form is replaced by the bundled
                // fallback.
                if (form == null) fallbackSettingsForm else form
            }
            .onErrorResumeNext { it: Throwable ->
                DhApi2ErrorHandler.handleError(it)
                // Any error is first passed to the shared API error handler, and then the bundled
                // form is used, so this stream only errors if the fallback file itself cannot be
                // read.
                Observable.just(fallbackSettingsForm)
            }
            .singleOrError()
    }

    override fun saveProfile(profileId: String, answers: DhFormsImmutableMap): Completable {
        return Observable.just(answers)
            .map { cleanAnswers(it) }
            .flatMap {
                // The cleaned JsonObject is sent as its JSON text. The Completable finishes when
                // the update call succeeds, and errors from it are passed straight to the caller.
                userClient.updateUser(it.toString().toJsonResponseBody())
                    .toObservable()
            }
            .ignoreElements()
    }

    /**
     * Cancelling setup does not return to the app; it launches the logout screen instead.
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

        /**
         * MESSAGE_SOUND and URGENT_SOUND are the answer keys that convertToFormAnswers fills with
         * JSON strings and cleanAnswers strips before saving.
         */
        const val MESSAGE_SOUND = "message_sound"
        const val URGENT_SOUND = "urgent_sound"
        const val KEY_TITLE = "title"

        /**
         * Only fields marked with Gson's Expose annotation are read or written by the sound
         * conversions below.
         */
        private val GSON = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()

        /**
         * Prepare the save answers for posting to the API:
         * - Remove the message and urgent sound keys
         */
        @JvmStatic
        fun cleanAnswers(answers: DhFormsImmutableMap): JsonObject {
            val jsonObject = answers.toJsonObject()
            // Removing a key that is not present leaves the object unchanged, so answers without
            // sound values pass through as they are.
            jsonObject.remove(MESSAGE_SOUND)
            jsonObject.remove(URGENT_SOUND)
            return jsonObject
        }

        // region convert between Json and object
        fun convertProfileSound(json: String): ProfileSound? {
            return try {
                GSON.fromJson(json, ProfileSound::class.java)
            } catch (e: JsonSyntaxException) {
                Timber.e(e, "Error parsing user sound %s", json)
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
            // Setup and settings intents share the same form settings. A missing user id becomes
            // an empty string.
            val profileSettings = getSettingsFormSettings(context)
            val userId = DhLoginPreferenceHandler.getUserId(context) ?: ""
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

        /**
         * With no stored user, the Maybe is empty and becomes MegaUser.EMPTY, which maps to
         * NOT_LOGGED_IN. The setup form is still fetched first, because the check happens inside
         * its map. With a stored user, the status is SETUP when the provider judges the setup form
         * complete for that user's answers, and NOT_SETUP otherwise.
         */
        @JvmStatic
        fun isSetupCompleted(context: Context, userDao: MegaUserDao, formRepository: DhProfileFormRepository, profileProvider: DhProfileProvider): Observable<ProfileStatus> {
            val profileId = DhLoginPreferenceHandler.getUserId(context) ?: ""

            return userDao.getUserMaybe(profileId)
                .defaultIfEmpty(MegaUser.EMPTY)
                .toObservable()
                .flatMap { profile ->
                    formRepository.getProfileForm(profileId, ProfileType.SETUP)
                        .map {
                            if (profile == MegaUser.EMPTY) {
                                ProfileStatus.NOT_LOGGED_IN
                            } else {
                                val form = it.item
                                val profileAnswers = profile!!.convertToFormAnswers()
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

/**
 * Converts a megauser to an immutable map of the mega user's form answers.
 * @throws JsonSyntaxException if your extraDataJson is not valid
 */
@Suppress("UNCHECKED_CAST")
fun MegaUser.convertToFormAnswers() : DhFormsImmutableMap {
    // Start from the extra data values, or an empty object if there are none
    val answersMap = DhUtils.isEmpty(extraDataJson).let {
        // An empty extra data string starts from an empty object. Otherwise the text must parse to
        // a JSON object, or asJsonObject throws.
        if (it) JsonObject() else JsonParser().parse(extraDataJson).asJsonObject
    }

    // Have the main values override the extra data values
    JsonParser().parse(fullObjectJson).asJsonObject.entrySet().forEach {
        // Only top-level primitives are copied, as strings, and they replace extra data entries
        // with the same key. For example, {"age":30,"tags":["a"]} adds age as "30" and skips tags.
        // JSON null is not a JsonPrimitive, so it is skipped as well.
        if (it.value is JsonPrimitive) {
            answersMap.addProperty(it.key, it.value.asString)
        }
    }
    // urgent_sound object conversion stuff
    getMainValue("urgent_sound")?.let {
        // The main value is cast to a map and serialized to JSON text. If the cast or the
        // serialization throws, the error is logged and null is returned, so any earlier
        // urgent_sound answer is kept.
        try {
            (it as Map<String, Any>?)?.toJson()
        } catch (e: Exception) {
            Timber.e(e, "Error converting urgent_sound from map to json")
            null
        }
    }?.let {
        // The sound is stored as a string property holding JSON, replacing any primitive copied in
        // the loop above.
        answersMap.addProperty("urgent_sound", it)
    }

    // message_sound object conversion stuff
    getMainValue("message_sound")?.let {
        // Handled the same way as urgent_sound: a failed cast or serialization keeps the earlier
        // message_sound answer.
        try {
            (it as Map<String, Any>?)?.toJson()
        } catch (e: Exception) {
            Timber.e(e, "Error converting message_sound from map to json")
            null
        }
    }?.let {
        answersMap.addProperty("message_sound", it)
    }


    return DhFormsImmutableMap(answersMap)
}

/**
 * Returns either the titles from the user's titles list, or falls back to the user's email if the title list is empty.
 * If email is also empty, it produces an empty list.
 */
fun MegaUser.getTitles() : List<String> {

    val titles = getExtraDataValue("title")
    if (titles is List<*>) {
        val parsedTitles = ArrayList<String>()
        titles.forEach {
            // Non-string elements are dropped. For example, ["Dr", 5, "MD"] gives ["Dr", "MD"],
            // while a list with no strings falls through to the email fallback.
            if (it is String) {
                parsedTitles.add(it)
            }
        }
        if (parsedTitles.isNotEmpty()) {
            return parsedTitles
        }
    }

    // Fall back to email if it's non empty
    if (!email.isNullOrEmpty()) {
        return listOf(email ?: "")
    }

    return emptyList()
}
