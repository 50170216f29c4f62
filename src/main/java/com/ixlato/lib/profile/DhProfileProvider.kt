package com.ixlato.lib.profile

import android.app.Activity
import android.content.Intent
import com.ixlato.lib.forms.DhEntryFormValidator
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import io.reactivex.Completable
import io.reactivex.Single

interface DhProfileProvider {

    companion object {

        internal const val PROFESSIONAL_SETTINGS_FALLBACK_ASSET = "dh-profile-professional-fallback-settings.json"
        internal const val PATIENT_SETTINGS_FALLBACK_ASSET = "dh-profile-patient-fallback-settings.json"
    }

    /**
     * This is the profile key that will be checked for and saved to
     */
    fun getProfile(key: String): Single<DhFormsImmutableMap>

    /**
     * Prompts the server to sync and fetch the latest profile
     */
    fun syncProfile()

    /**
     * Save the profile results
     */
    fun saveProfile(key: String, answers: DhFormsImmutableMap): Completable

    /**
     * Profile Forms
     *
     * Called when the setup flow is canceled or completed.
     */

    fun onSetupCanceled(activity: Activity)
    fun onSetupCompleted(activity: Activity)

    /**
     * Default reports a cancel and finishes with the exit transition.
     */
    fun onSettingsCanceled(activity: Activity) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finishAfterTransition()
    }

    /**
     * Completion also reports RESULT_CANCELED, so callers cannot tell it from cancel by result
     * code.
     */
    fun onSettingsCompleted(activity: Activity) {
        // no result expected
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finishAfterTransition()
    }

    /**
     * Validate currently stored Profile Answers belonging to [form] to ensure there is
     * enough information to be functional/have a valid Profile
     *
     * Settings/May be null if no settings form set
     */
    fun isFormCompleted(form: IEntryForm?, answers: DhFormsImmutableMap): Boolean {
        // A null form counts as completed, so a missing settings form never blocks the profile.
        return form == null || DhEntryFormValidator(answers, form).isFormValid().valid
    }

    /**
     * Loads the setup / settings entry form for [key]
     */
    fun getSetupEntryForm(key: String): Single<String>
    fun getSettingsEntryForm(key: String): Single<String>

    /**
     * The three flags together drop every existing activity in the task, so Back cannot return to
     * the caller.
     */
    fun startNextActivity(
        activity: Activity,
        intentToStart: Intent,
        enterAnim: Int = android.R.anim.fade_in,
        exitAnim: Int = android.R.anim.fade_out
    ) {
        // Clear backstack (eg, profile is first screen on open)
        // Create entirely new task stack
        activity.startActivity(
            intentToStart.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        or Intent.FLAG_ACTIVITY_NEW_TASK
            )
        )
        // Must follow startActivity so the given animations replace the default transition.
        activity.overridePendingTransition(enterAnim, exitAnim)
    }
}
