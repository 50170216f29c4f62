package com.ixlato.lib.component.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Persist and retrieve config settings for when and if to show a dialog when leaving the app.
 */
class DhAppLaunchPreferences(context: Context): DhAppLaunchHelper.AppLaunchPreferences {
	private val prefs = context.getSharedPreferences("dh_app_launch_helper_dialog_prefs", Context.MODE_PRIVATE)
	/**
	 * Read once at construction, and both methods work on this in-memory set, so writes made later
	 * through another instance are not seen here.
	 */
	private val skipDialogLinks = prefs.getStringSet(SKIP_DIALOG_LINKS, mutableSetOf())?.toMutableSet()

	override fun setShowExitDialog(show: Boolean, inAppLink: String?, packageName: String) {
		val editor = prefs.edit()
		skipDialogLinks?.apply {
			if (show) removeAll { it == inAppLink || it == packageName }
			else {
				inAppLink?.let { add(it) }
				add(packageName)
			}
		}
		// Store a copy, the preferences do not persist changes made to the instance they handed out.
		editor.putStringSet(SKIP_DIALOG_LINKS, skipDialogLinks?.toSet())
		editor.apply()
	}

	override fun shouldShowExitDialog(inAppLink: String?, packageName: String): Boolean {
		return skipDialogLinks.let {
			 // A match on either the link or the package name suppresses the dialog, and a null
			 // set always shows it.
			 it == null || !(it.contains(inAppLink) || it.contains(packageName))
		}
	}

	companion object {
		private const val SKIP_DIALOG_LINKS = "skip_dialog_links"
	}
}
