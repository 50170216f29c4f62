/*
 * Syncs the signed-in user with the server and decides whether the user should go to the home
 * screen or to profile setup. onHandleWork requests the user and the profile setup at the same
 * time, waits for both, saves the user and the setup form JSON, and builds one OnUserSynced
 * result. It posts that result on the default EventBus. Callers start the work with startService
 * and a tag, then use isCaller to pick out the events that match their own tag.
 */
package com.ixlato.physicians.core.api.rest.services

import android.content.Context
import android.content.Intent

import com.ixlato.lib.api2.DhApi2BaseIntentService
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.ixlato.lib.profile.DhProfileProvider
import com.ixlato.lib.profile.ProfileType
import com.ixlato.lib.profile.api.professional.ProfileProfessionalUserApiService
import com.ixlato.lib.profile.data.DhProfileFormRepository
import com.ixlato.lib.profile.data.MegaUser
import com.ixlato.lib.profile.data.MegaUserDao
import com.ixlato.lib.profile.ui.ProfileParams
import com.ixlato.physicians.core.api.responses.ProfileSetupResponse
import com.ixlato.physicians.core.api.rest.clients.PcApiClient
import com.ixlato.physicians.core.preferences.PcPreferences
import com.ixlato.physicians.core.providers.PcProfileProvider
import com.ixlato.physicians.core.providers.convertToFormAnswers

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import timber.log.Timber

import org.greenrobot.eventbus.EventBus

import org.koin.android.ext.android.inject

/**
 * Fetches the current user and the profile setup, stores them and posts an
 * [OnUserSynced] event tagged with the caller's tag.
 */
class PcSyncUserIntentService : DhApi2BaseIntentService() {

    /**
     * Koin resolves these dependencies lazily, on first access, so they are only looked up once
     * onHandleWork uses them.
     */
    private val client: PcApiClient by inject()
    private val profileClient: ProfileProfessionalUserApiService by inject()
    private val profileProvider: DhProfileProvider by inject()
    private val profileFormRepository: DhProfileFormRepository by inject()
    private val userDao: MegaUserDao by inject()

    /**
     * callingTag is private and only read by isCaller, so subscribers can filter events but never
     * read the tag directly.
     */
    sealed class OnUserSynced(private val callingTag: String) {
        data class OnError(private val _callingTag: String, val message: String) : OnUserSynced(_callingTag)
        data class GoToHomeScreen(private val _callingTag: String) : OnUserSynced(_callingTag)
        data class GoToSetup(
                private val _callingTag: String,
                val profileId: String,
                val entryForm: IEntryForm,
                val formAnswers: DhFormsImmutableMap,
                val introSlides: List<DhOhioBaseSlide>) : OnUserSynced(_callingTag) {

            /**
             * Builds the setup-screen parameters from this event, with ProfileType.SETUP and the
             * fetched answers and form, so the receiver can open the form already filled in.
             */
            fun toProfileParams(context: Context): ProfileParams = ProfileParams(
                    profileId, PcProfileProvider.getSettingsFormSettings(context),
                    ProfileType.SETUP, true,
                    formAnswers,
                    entryForm)
        }

        /**
         * Tied to the tag originally passed in, makes
         * sure the event we're listening matches the one we came from.
         */
        fun isCaller(tagToCheck: String) = tagToCheck == callingTag
    }

    /**
     * The two blockingFirst calls make this method wait for the network on the thread that calls
     * it.
     */
    override fun onHandleWork(intent: Intent) {
        val callingTag = intent.getStringExtra(EXTRA_TAG)

        // If the response has no user, the !! throws, and the zip's onErrorReturn turns that into
        // an OnError event.
        val userObservable = profileClient.getUser()
                .map { it.user!! }
                .toObservable()

        // A failed setup request is replaced by a response with no form. The sync then goes on and
        // treats setup as complete instead of failing.
        val profileSetupObservable = client.profileSetup
                .onErrorReturn { ProfileSetupResponse(null) }

        // zip calls the combiner only after both sources emit, pairing the first user with the
        // first setup response.
        Observable.zip<MegaUser, ProfileSetupResponse, OnUserSynced>(
                userObservable,
                profileSetupObservable,
                BiFunction { fetchedUser, profileSetupResponse ->
                    val userId = fetchedUser.id.toString()
                    val jsonStr = profileSetupResponse.entryFormJsonStr
                    val entryForm = profileSetupResponse.entryForm
                    val formAnswers = fetchedUser.convertToFormAnswers()

                    // If the entryForm is null there's no form, so it counts as completed
                    val isCompleted = if (entryForm != null) {
                        // For example, a form with an unanswered required question gives false
                        // here, and the result becomes GoToSetup.
                        profileProvider.isFormCompleted(entryForm, formAnswers)
                    } else {
                        true
                    }
                    // Save details of user
                    userDao.syncUsers(listOf(fetchedUser))
                    PcPreferences.setLoginPreferences(applicationContext, fetchedUser)
                    profileFormRepository.saveProfileFormJson(userId, ProfileType.SETUP, jsonStr)

                    if (isCompleted) {
                        OnUserSynced.GoToHomeScreen(callingTag)
                    } else {
                        // Intro slides are fetched only when setup is needed; a null list becomes
                        // empty, and a failure here also ends as OnError.
                        val introSlides =
                                client.introductionSlides.map { it.getIntroductionSlides()
                                        ?: emptyList() }.blockingFirst()

                        // entryForm is non-null in this branch, because a null form sets
                        // isCompleted to true.
                        OnUserSynced.GoToSetup(
                                callingTag,
                                userId,
                                entryForm!!,
                                formAnswers,
                                introSlides)
                    }

                })
                // If something fails here, report it as an error event
                .onErrorReturn {
                    Timber.e(it, "Error syncing user")
                    // Turns the throwable into the message string carried by the error event.
                    val errorStr = DhApi2RxErrorHandler().onError(it)
                    OnUserSynced.OnError(callingTag, errorStr)
                }
                .blockingFirst()
                .also {
                    // Send back the event
                    EventBus.getDefault().post(it)
                }
    }

    companion object {
        const val TAG = "PcSyncUserIntentService"
        private const val EXTRA_TAG = "extra_tag"

        @JvmStatic
        fun startService(context: Context, callingTag: String) = DhApi2BaseIntentService.startService(context,
                PcSyncUserIntentService::class.java,
                Intent().putExtra(EXTRA_TAG, callingTag))
    }
}
