package com.ixlato.lib.component.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.view.View
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * Formats a phone number for both programmatic and visual use.
 *
 * The input number string will be stripped out leaving just the digits. 7 and 10 digit numbers are formatted,
 * any other input is kept as entered.
 *
 *
 *
 * The following member variables hold formatted phone numbers:
 *  * [.unformattedNumber] (no formatting applied)
 *  * [.formattedDashes] (###-###-####)
 *  * [.formattedParenthesis] ((###) ###-####)
 */
@Parcelize
data class DhPhoneFormatter(val inputNumber: String, val extension: String? = null) : Parcelable {
    /**
     * Only inputNumber and extension are parceled; derived fields are recomputed after
     * unparceling.
     */
    @IgnoredOnParcel
    val unformattedNumber: String = inputNumber.replace("\\D".toRegex(), "")

    @IgnoredOnParcel
    val formattedParenthesis: String by lazy(LazyThreadSafetyMode.NONE) {
        // For example "555.123.4567" becomes "(555) 123-4567" and seven digits give "555-1234";
        // other lengths return the input unchanged.
        appendExtension(when (unformattedNumber.length) {
            7 -> unformattedNumber.replace("(\\d{3})(\\d+)".toRegex(), "$1-$2")
            10 -> unformattedNumber.replace("(\\d{3})(\\d{3})(\\d+)".toRegex(), "($1) $2-$3")
            else -> inputNumber
        })
    }

    @IgnoredOnParcel
    val formattedDashes: String by lazy(LazyThreadSafetyMode.NONE) {
        // Same rules as formattedParenthesis, but ten digits give "555-123-4567".
        appendExtension(when (unformattedNumber.length) {
            7 -> unformattedNumber.replace("(\\d{3})(\\d+)".toRegex(), "$1-$2")
            10 -> unformattedNumber.replace("(\\d{3})(\\d{3})(\\d+)".toRegex(), "$1-$2-$3")
            else -> inputNumber
        })
    }

    private fun appendExtension(mainNumber: String): String {
        // A null extension and an empty one are treated alike.
        return if (extension.isNullOrEmpty()) {
            mainNumber
        } else {
            "${mainNumber} x${extension}"
        }
    }

    /**
     * Retrieves an unformatted Intent for use with [android.content.Context].startActivity
     */
    val dialIntent: Intent
        get() {
            val dialString = StringBuilder("tel:")
            dialString.append(unformattedNumber)
            if (extension.isNullOrEmpty()) {
                dialString.append("")
            } else {
                // Each comma is a dialer pause before the extension digits are sent.
                dialString.append(",,${extension}")
            }

            val number = Uri.parse(dialString.toString())
            val i = Intent(Intent.ACTION_DIAL, number)
            // Returns a chooser wrapping the ACTION_DIAL intent, not the dial intent itself.
            return Intent.createChooser(i, "Dial:")
        }

    /**
     * Launch the dialer with the current dialIntent.
     *
     * @param context Android context.
     * @param view    Optional view reference.
     */
    fun launchDialer(context: Context, view: View? = null) {
        dialIntent.launchActivityOrError(context, view)
    }

}
