/*
 * Wraps a DhLecture and a completed flag as a Parcelable list item, and exposes the lecture's
 * fields for display. Parceling writes the lecture and then the flag as an int, and the Parcel
 * constructor reads them back in that same order. getTimeText formats the lecture's timestamp into
 * three newline-separated lines for month, day and time. It then applies spans: a size to the
 * month, and a color and bold weight to the day.
 */
package com.ixlato.lib.lectures.ui.lectures.recycler

import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.lectures.R
import com.ixlato.lib.lectures.models.DhLecture
import java.text.SimpleDateFormat
import java.util.Locale

data class DhLecturesListItem(val lecture: DhLecture, val completed: Boolean) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DhLecturesListItem> = object : Parcelable.Creator<DhLecturesListItem> {
            override fun newArray(size: Int): Array<DhLecturesListItem?> = arrayOfNulls(size)
            override fun createFromParcel(parcel: Parcel): DhLecturesListItem {
                return DhLecturesListItem(parcel)
            }
        }
    }

    /**
     * Because it is declared in the class body, this is left out of equals, hashCode, toString and
     * copy. The pattern puts month, day and time on separate lines so getTimeText can split them.
     */
    private val timeFormat = SimpleDateFormat("MMM\nd\nh:mm a", Locale.getDefault())

    /**
     * Reads in the same order writeToParcel writes. Only an int of 1 counts as completed. A null
     * lecture throws from the !! check.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<DhLecture>(DhLecture::class.java.classLoader)!!,
            1 == parcel.readInt()
    )

    fun getEvalUrl(): String? {
        return lecture.url
    }

    fun getId(): String {
        return lecture.id
    }

    /**
     * The localized label text is followed directly by the location, with nothing added between
     * them.
     */
    fun getLocationText(context: Context): String {
        return context.getString(R.string.dh_lecture_item_location) + lecture.location
    }

    fun getNotes(): String {
        return lecture.notes
    }

    fun getTimeText(context: Context): CharSequence {
        val time = lecture.time ?: return ""
        // The timestamp is multiplied by 1000 before formatting, so it is treated as seconds and
        // turned into milliseconds.
        val timeText = timeFormat.format(time * 1000)
        val timeArray = timeText?.split("\n")
        val timeSpannable = SpannableString(timeText)
        // For text such as "Mar\n5\n3:04 PM", monthLength is 3 and dayLength is 1. So the size
        // span covers 0..3 and the day spans cover 4..5, skipping the newline at index 3.
        val monthLength = timeArray!![0].length
        val dayLength = timeArray[1].length
        timeSpannable.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelOffset(R.dimen.dh_lecture_month_text_size)),
                0, monthLength, 0)
        timeSpannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.dh_color_primary)), monthLength + 1,
                monthLength + 1 + dayLength, 0)
        timeSpannable.setSpan(StyleSpan(Typeface.BOLD), monthLength + 1, monthLength + 1 + dayLength, 0)
        return timeSpannable

    }

    fun getTitleText(): String {
        return lecture.title
    }

    fun isCustom(): Boolean {
        return lecture.custom
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This order must match the Parcel constructor: lecture first, then the flag.
        dest.writeParcelable(lecture, 0)
        dest.writeInt(if (completed) 1 else 0)
    }

    /**
     * The adapter creates this holder, and its itemView is always a DhLecturesListItemView.
     */
    class ViewHolder(itemView: DhLecturesListItemView) : RecyclerView.ViewHolder(itemView)


}
