/*
 * Hosts the profile form flow. It reads ProfileParams and a subtitle flag from the launching
 * intent and shows a ProfileController as root. It forwards the form's cancel and submit events to
 * the injected DhProfileProvider, choosing the setup or settings callback from the profile type.
 * Errors, progress and title changes from the form are mirrored in the activity's own views.
 * Callers should build the intent with getLaunchIntent, since the params extra is required.
 */
package com.ixlato.lib.profile.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.profile.DhProfileProvider
import com.ixlato.lib.profile.ProfileType

/**
 * Activity hosting the Profile flow.
 */
class ProfileActivity : DhBaseConductorActivity(), ProfileController.ActionListener {

  /**
   * Read lazily on first use; if the extra is missing, that first use throws, whether it is the
   * root controller, onCreate or a form callback.
   */
  private val params: ProfileParams by lazy(LazyThreadSafetyMode.NONE) {
    intent.getParcelableExtra<ProfileParams>(EXTRA_PARAMS)
      ?: throw IllegalArgumentException("Error need to provide the ProfileParams, use the ProfileActivity.getLaunchIntent.")
  }

  /**
   * Defaults to false when the extra is absent, which hides the subtitle and makes
   * onEntryFormTitleChanged ignore title updates.
   */
  private val showSubtitle: Boolean by lazy(LazyThreadSafetyMode.NONE) {
    intent.getBooleanExtra(EXTRA_SHOW_SUBTITLE, false)
  }
  private val provider: DhProfileProvider by koin.inject()

  override fun getRootController(): Controller {
    return ProfileController.newInstance(params)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    DhUtils.setViewVisibility(
      subtitleView,
      showSubtitle
    )
    // During setup the toolbar logo gets no navigation listener.
    if (params.type == ProfileType.SETUP) {
      toolbarHelper.setLogoNavigationListener(null)
    }
  }

  override fun onEntryFormCancel(key: String) {
    // The form key is ignored; only the profile type decides which provider callback runs.
    when (params.type) {
      ProfileType.SETUP -> {
        provider.onSetupCanceled(this)
      }
      ProfileType.SETTINGS -> {
        provider.onSettingsCanceled(this)
      }
    }
  }

  override fun onEntryFormDisplayError(
    key: String,
    error: String
  ) {
    displayError(error)
  }

  override fun onEntryFormShowProgress(
    key: String,
    show: Boolean
  ) {
    DhUtils.setViewVisibility(loadingFullScreen, show)
  }

  override fun onEntryFormSubmit(
    key: String,
    answers: DhFormsImmutableMap
  ) {
    when (params.type) {
      ProfileType.SETUP -> {
        provider.onSetupCompleted(this)
      }
      ProfileType.SETTINGS -> {
        provider.onSettingsCompleted(this)
      }
    }
  }

  override fun onEntryFormSoftKeyboardOpened(
    key: String,
    isKeyboardOpen: Boolean
  ) {
    // Not to be handled.
  }

  override fun onEntryFormTitleChanged(
    key: String,
    newTile: CharSequence,
    show: Boolean
  ) {
    // Title text and visibility are applied only when the launch asked for a subtitle; otherwise
    // the change is dropped.
    if (showSubtitle) {
      setSubtitle(newTile)
      DhUtils.setViewVisibility(
        subtitleView,
        show
      )
    }
  }

  companion object {
    private const val EXTRA_PARAMS = "extra_profile_params"
    private const val EXTRA_SHOW_SUBTITLE = "extra_show_subtitle"

    /**
     * Get a ready to invoke intent for [ProfileActivity].
     *
     * @param context Android [Context] to use to create the Intent.
     * @param params Current [ProfileParams].
     * @param showSubtitle To show the subtitle.
     */
    @JvmStatic
    fun getLaunchIntent(
      context: Context,
      params: ProfileParams,
      showSubtitle: Boolean
    ): Intent {
      // Both extras use the private keys that the lazy properties above read back.
      return Intent(
        context,
        ProfileActivity::class.java
      )
        .putExtra(
          EXTRA_PARAMS,
          params
        )
        .putExtra(
          EXTRA_SHOW_SUBTITLE,
          showSubtitle
        )
    }
  }
}
