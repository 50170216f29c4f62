/*
 * Turns a sound name from a bundle into the URI of a raw resource in the app package. When no
 * matching raw resource exists, it falls back to the system default notification sound.
 * getSoundName strips the extension first, getRawSoundUri checks that the resource exists, and
 * getRawSoundUriOrDefault logs a miss before falling back.
 */
package com.ixlato.lib.notifications

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri

import timber.log.Timber

object DhNotificationsUtils {
    private const val RAW_URI =     "android.resource://%s/raw/%s"

    @JvmStatic
    fun getRawSoundUri(context: Context, soundFile: String?): Uri? {
        val soundName = getSoundName(soundFile) ?: return null
        val pkgName = context.packageName
        // getIdentifier gives 0 when no raw resource has this name, so only a positive id yields a
        // URI.
        val resId = context.resources.getIdentifier(soundName, "raw", pkgName)
        if (resId > 0) {
            return Uri.parse(String.format(RAW_URI, pkgName, soundName))
        }
        return null
    }

    @JvmStatic
    fun getRawSoundUriOrDefault(context: Context, soundFile: String?): Uri {
        return getRawSoundUri(context, soundFile)
            ?: let {
                Timber.e("Error sound: %s is not in the project's raw folder", soundFile)
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            }
    }

    // Returns the part of the name before the first dot, e.g. the name without its extension
    @JvmStatic
    private fun getSoundName(nameFromBundle: String?): String? {
        // Example: "chime.mp3" splits into [chime, mp3], the last non-empty part is at index 1,
        // and "chime" is returned. A null name gives null. A name made only of dots leaves an
        // empty list, so the name is returned unchanged.
        nameFromBundle?.split(".")?.apply {
            val indexOfLastNonEmptyPart = indexOfLast { it.isNotEmpty() }
            val list = if (indexOfLastNonEmptyPart >= 0) take(indexOfLastNonEmptyPart + 1) else emptyList()

            if (list.isNotEmpty())
                return list[0]

        }
        return nameFromBundle
    }
}
