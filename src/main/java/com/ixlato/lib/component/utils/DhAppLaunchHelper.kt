/*
 * Picks one target from an in-app deep link, the package's launch intent and a store page, in that
 * priority, and starts it. All three intents are built once at construction. `launch` asks
 * `getIntentToLaunchToType` for the first target that `DhUtils.isIntentAvailable` accepts. It runs
 * `errorAction` when none is accepted. Otherwise it either shows a confirmation dialog or goes
 * straight to `successAction`, depending on `AppLaunchPreferences`. That preference store comes
 * from Koin and is keyed by the link and package name. The dialog's "do not show" checkbox writes
 * back to the same store.
 */
package com.ixlato.lib.component.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.ixlato.lib.component.R
import com.ixlato.lib.component.di.getKoin

class DhAppLaunchHelper
/**
 * Preset for how this is used with a "Exit App Dialog".
 * @param packageName this package name is what will be used to determine if the app is installed.
 * @param inAppLink The url that will be used to launch directly into a screen in the associated App.
 * @param storeUrl The playstore Url to where the app can be found.  The default is to use the googleplay store.
 */
constructor(

    private val context: Context,
    private val inAppLink: String? = null,
    private val packageName: String,
    private val storeUrl: String = "https://play.google.com/store/apps/details?id=$packageName"
) {

    enum class IntentType { APP, STORE }

    // Resolved eagerly, so an AppLaunchPreferences definition must be registered in Koin before
    // this helper is constructed.
    private val appLaunchPrefs: AppLaunchPreferences = getKoin().get<AppLaunchPreferences>()

    private val packageManager: PackageManager = context.packageManager

    // An empty link is treated like null, so selection falls through to the launch intent;
    // `setPackage` keeps the link inside the target app.
    private val linkIntent =
        inAppLink?.let {
            if (it.isNotEmpty())
                Intent(Intent.ACTION_VIEW, Uri.parse(it)).setPackage(packageName)
            else null
        }


    // Null when the package is not installed or has no launchable activity.
    private val appIntent = packageManager.getLaunchIntentForPackage(packageName)

    // Built from `storeUrl`, which defaults to the Play Store details page for `packageName`.
    private val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl))

    private fun showExitDialog(typeToIntent: Pair<IntentType, Intent>, confirmAction: (IntentType, Intent) -> Unit) {

        val dialogView = View.inflate(context, R.layout.dh_app_launch_helper_exiting_dialog, null)

        AlertDialog.Builder(context)
            .setTitle(R.string.dh_app_launch_helper_exiting_dialog_title)
            .setMessage(
                when (typeToIntent.first) {
                    IntentType.APP -> R.string.dh_app_launch_helper_exiting_dialog_message_app
                    IntentType.STORE -> R.string.dh_app_launch_helper_exiting_dialog_message_play
                }
            )
            .setView(dialogView)
            .setPositiveButton(android.R.string.ok) { _, _ ->

                val cb: CheckBox = dialogView.findViewById(R.id.appLaunchHelperDialogCb)
                val doNotShow = cb.isChecked

                // The checkbox is negated: ticking it saves show = false for this link and package
                // pair.
                appLaunchPrefs.setShowExitDialog(!doNotShow, inAppLink, packageName)

                // The launch runs only on OK; Cancel just dismisses, saving nothing and launching
                // nothing.
                confirmAction(typeToIntent.first, typeToIntent.second)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    val intentToLaunch: Intent?
        get() = getIntentToLaunchToType()?.second

    // Example: the link does not resolve but the app is installed, giving APP with the launch
    // intent. With no app and a handler for the store URL, the result is STORE. When nothing
    // resolves, the result is null.
    fun getIntentToLaunchToType(): Pair<IntentType, Intent>? =

        linkIntent?.takeIf { DhUtils.isIntentAvailable(context, it) }?.let { IntentType.APP to it }
            ?: appIntent?.takeIf { DhUtils.isIntentAvailable(context, it) }?.let { IntentType.APP to it }
            ?: storeIntent.takeIf { DhUtils.isIntentAvailable(context, it) }?.let { IntentType.STORE to it }

    fun isAppInstalled() = DhUtils.isIntentAvailable(context, appIntent)

    fun launch(
        successAction: (IntentType, Intent) -> Unit = { _, intent -> context.startActivity(intent) },
        errorAction: () -> Unit = {
            Toast.makeText(context, R.string.dh_intent_not_found_error, Toast.LENGTH_SHORT).show()
        }
    ) {

        val intentsToType = getIntentToLaunchToType()

        // A null result means no candidate intent resolved, so only `errorAction` runs.
        if (intentsToType == null) {

            errorAction()

        } else {

            // When the dialog is shown, `successAction` is deferred to its OK button.
            if (appLaunchPrefs.shouldShowExitDialog(inAppLink, packageName))
                showExitDialog(intentsToType, successAction)
            else
                successAction(intentsToType.first, intentsToType.second)
        }
    }


    interface AppLaunchPreferences {

        fun setShowExitDialog(show: Boolean, inAppLink: String? = null, packageName: String)
        fun shouldShowExitDialog(inAppLink: String? = null, packageName: String): Boolean
    }
}
