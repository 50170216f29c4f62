/*
 * Holds the button labels, flags, colors and section-indicator drawable that configure an entry
 * form, and carries them through Parcels as a Parcelable. A Builder fills every field from the
 * app's string, color and drawable resources, lets callers override fields one at a time through
 * chained setters, and build() copies the current values into a new instance. writeToParcel and
 * Creator.createFromParcel must write and read the eleven values in the same order.
 * createDefaultSettings changes only the button type, progress flag and divider flag on top of the
 * Builder defaults.
 */
package com.ixlato.lib.forms.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.ixlato.lib.forms.R

/**
 * Immutable container of all the settings required to configure and run an entry form.
 */
data class FormSettings(
    val buttonType: FormButtonType,

    val showProgress: Boolean,

    val positiveButtonText: String,
    val positiveButtonLastText: String,
    val negativeButtonText: String,
    val negativeButtonFirst: String,

    val showDividers: Boolean,
    @ColorInt val dividerColor: Int,
    @ColorInt val sectionHeaderBackgroundColor: Int,
    @ColorInt val sectionHeaderTextColor: Int,
    @DrawableRes val sectionExpandedIndicator: Int
): Parcelable {

    /**
     * No field holds a file descriptor, since all of them are strings, booleans or ints, so no
     * content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the format that createFromParcel reads back by position, so adding,
     * removing or reordering a field must be mirrored there. The enum goes in by name, so
     * reordering its constants is harmless, but renaming one makes valueOf throw for parcels
     * written earlier.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buttonType.name)
        // Booleans are stored as 1 or 0, and the reader treats any non-zero value as true.
        parcel.writeInt(if (showProgress) 1 else 0)
        parcel.writeString(positiveButtonText)
        parcel.writeString(positiveButtonLastText)
        parcel.writeString(negativeButtonText)
        parcel.writeString(negativeButtonFirst)
        parcel.writeInt(if (showDividers) 1 else 0)
        parcel.writeInt(dividerColor)
        parcel.writeInt(sectionHeaderBackgroundColor)
        parcel.writeInt(sectionHeaderTextColor)
        parcel.writeInt(sectionExpandedIndicator)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()

        @JvmStatic
        fun createDefaultSettings(context: Context, buttonType: FormButtonType, showProgress: Boolean, showDividers: Boolean): FormSettings {
            return Builder(context)
                .buttonType(buttonType)
                .showProgress(showProgress)
                .showDividers(showDividers)
                .build()
        }
    }

    class Creator: Parcelable.Creator<FormSettings> {
        override fun createFromParcel(parcel: Parcel): FormSettings? {
            // Arguments are read in constructor order, which matches the write order. A mismatch
            // would not fail; it would silently shift values into the wrong fields, for example a
            // color into the indicator.
            return FormSettings(
                FormButtonType.valueOf(parcel.readString()),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FormSettings?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The context is used only while the property initializers run and is not stored, so the
     * builder does not keep an Activity alive.
     */
    class Builder(context: Context) {
        /**
         * With no setter calls, build() yields rectangle buttons, no progress display and no
         * dividers.
         */
        private var buttonType: FormButtonType = FormButtonType.RECTANGLE
        private var showProgress: Boolean = false

        /**
         * Labels are resolved once, when the builder is created, in that context's current locale.
         * Later configuration changes do not update them.
         */
        private var positiveButtonText: String = context.getString(R.string.dh_forms_value_btn_positive)
        private var positiveButtonLastText: String = context.getString(R.string.dh_forms_value_btn_submit)
        private var negativeButtonText: String = context.getString(R.string.dh_forms_value_btn_negative)
        /**
         * The default for negativeButtonFirst comes from a cancel string rather than the string
         * used for negativeButtonText.
         */
        private var negativeButtonFirst: String = context.getString(R.string.dh_forms_btn_cancel)

        private var showDividers: Boolean = false

        /**
         * ContextCompat.getColor turns the color resource into an ARGB value, so this field holds
         * a color, not a resource id.
         */
        @ColorInt
        private var dividerColor: Int = ContextCompat.getColor(context, R.color.dh_color_divider)

        @ColorInt
        private var sectionHeaderBackgroundColor: Int = ContextCompat.getColor(context, R.color.dh_forms_section_color)
        @ColorInt
        private var sectionHeaderTextColor: Int = ContextCompat.getColor(context, R.color.dh_text_color_primary)
        /**
         * Unlike the colors, the indicator stays a drawable resource id.
         */
        @DrawableRes
        private var sectionExpandedIndicator: Int = R.drawable.dh_forms_section_expand_down

        /**
         * Each call copies the current values into a new immutable instance, so the builder can be
         * changed and reused without affecting objects already built.
         */
        fun build(): FormSettings {
            return FormSettings(
                buttonType,
                showProgress,
                positiveButtonText,
                positiveButtonLastText,
                negativeButtonText,
                negativeButtonFirst,
                showDividers,
                dividerColor,
                sectionHeaderBackgroundColor,
                sectionHeaderTextColor,
                sectionExpandedIndicator
            )
        }

        /**
         * Each setter stores its value and returns this, so calls can be chained.
         */
        fun buttonType(buttonType: FormButtonType): Builder {
            this.buttonType = buttonType
            return this
        }

        fun showProgress(showProgress: Boolean): Builder {
            this.showProgress = showProgress
            return this
        }

        fun positiveButtonText(positiveButtonText: String): Builder {
            this.positiveButtonText = positiveButtonText
            return this
        }

        fun positiveButtonLastText(positiveButtonLastText: String): Builder {
            this.positiveButtonLastText = positiveButtonLastText
            return this
        }

        fun negativeButtonText(negativeButtonText: String): Builder {
            this.negativeButtonText = negativeButtonText
            return this
        }

        fun negativeButtonFirst(negativeButtonFirst: String): Builder {
            this.negativeButtonFirst = negativeButtonFirst
            return this
        }

        fun showDividers(showDividers: Boolean): Builder {
            this.showDividers = showDividers
            return this
        }

        fun dividerColor(dividerColor: Int): Builder {
            this.dividerColor = dividerColor
            return this
        }

        fun sectionHeaderBackgroundColor(sectionHeaderBackgroundColor: Int): Builder {
            this.sectionHeaderBackgroundColor = sectionHeaderBackgroundColor
            return this
        }

        fun sectionHeaderTextColor(sectionHeaderTextColor: Int): Builder {
            this.sectionHeaderTextColor = sectionHeaderTextColor
            return this
        }

        fun sectionExpandedIndicator(sectionExpandedIndicator: Int): Builder {
            this.sectionExpandedIndicator = sectionExpandedIndicator
            return this
        }

    }

}
