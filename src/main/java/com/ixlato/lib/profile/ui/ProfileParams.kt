package com.ixlato.lib.profile.ui

import android.os.Parcelable
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.profile.ProfileType
import com.ixlato.lib.profile.analytics.DhProfileAnalyticsHelper
import com.ixlato.lib.profile.analytics.ProfileAnalyticsHelper
import kotlinx.android.parcel.Parcelize

/**
 * Use this class to pass in the [ProfileController] parameters.
 *
 * @param profileId The id of the profile
 * @param formSettings The form settings to use when displaying the form.
 * @param type [ProfileType] of the profile. This can be either a [ProfileType.SETTINGS] or [ProfileType.SETUP]
 * @param syncProfile If true then the profile will be synced upon saving the contents
 * @param answers The answers to display to the user. If present the provider will not be used to retrieve the
 * profile from storage.
 * @param entryForm The form to display to the user. If present the provider will not be used to retrieve the profile form
 * from storage.
 * @param analyticsHelper Helper that some analytics information. Look at [DhProfileAnalyticsHelper] for more info.
 * @param key The key used to retrieve the entry form result when the view is closed.
 */
@Parcelize
data class ProfileParams(
    val profileId: String,
    val formSettings: FormSettings,
    val type: ProfileType,
    val syncProfile: Boolean,
    val answers: DhFormsImmutableMap? = null,
    val entryForm: IEntryForm? = null,
    val analyticsHelper: DhProfileAnalyticsHelper? = ProfileAnalyticsHelper(),
    val key: String = ProfileController.FORM_KEY
) : Parcelable
