/*
 * Date-picking variant of the selector input that is always laid out horizontally and has an
 * optional calendar icon at the end, whose taps are exposed as their own stream. The companion's
 * showDatePickerLimitedToDates opens either a calendar dialog or a builder-based picker dialog.
 * Both dialogs are bounded by an optional start and end date and report the choice to the listener
 * as epoch milliseconds, or as null on cancel.
 */
package com.ixlato.lib.chargecapture.ui.form

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.codetroopers.betterpickers.datepicker.DatePickerBuilder
import com.codetroopers.betterpickers.datepicker.DatePickerErrorTextProvider
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.toDateTimePickerCalDay
import com.ixlato.lib.component.utils.DhUtils
import com.jakewharton.rxbinding2.view.RxView
import app.datepicker.DatePickerHelper2
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

class CcFormInputDate : CcFormInputSelector {
    companion object {
        /**
         * Lower bound used when no start limit is given, so both dialogs always have a minimum
         * date.
         */
        @JvmStatic
        val localDateMinimum: LocalDate = LocalDate.of(1900, 1, 1)

        @JvmStatic
        fun showDatePickerLimitedToDates(
            context: Context,
            limitStartDate: LocalDate?,
            limitEndDate: LocalDate?,
            initialDate: LocalDate?,
            useCalendar: Boolean,
            fm: FragmentManager,
            invalidDateMsgEarly: String?,
            invalidDateMsgLate: String?,
            listener: (Long?) -> Unit
        ) {
            // The start bound falls back to localDateMinimum, while a null end limit stays null
            // and leaves the upper side open.
            val boundFrom = (limitStartDate ?: localDateMinimum).toDateTimePickerCalDay()
            val boundEnd = limitEndDate?.toDateTimePickerCalDay()

            if(useCalendar){
                // Without an initial date the calendar opens on the current time.
                val initial = when {
                    initialDate != null -> initialDate.toDateTimePickerCalDay().dateInMillis
                    else -> System.currentTimeMillis()
                }
                // The first callback forwards the chosen millisecond value and the second reports
                // null, so the listener hears about both outcomes.
                DatePickerHelper2.showDatePicker(
                    initial,
                    boundFrom.dateInMillis,
                    boundEnd?.dateInMillis,
                    { listener(it) },
                    { listener(null) },
                    fm, "date_picker_dialog"
                )
            }else{
                val builder = DatePickerBuilder()
                builder.setStyleResId(R.style.bp2_BetterPickersDialogFragment_Primary)
                builder.setMinMaxDate(boundFrom, boundEnd)
                // The month arrives zero-based, hence month+1. Picking March 5, 2020 gives month=2
                // and LocalDate 2020-03-05; its start of day in the device's zone becomes epoch
                // seconds, which are multiplied by 1000 for the listener's milliseconds.
                builder.addDatePickerDialogHandler {
                        _, year, month, day ->
                    val instant = LocalDate.of(year, month+1, day).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
                    listener(instant * 1000)
                }
                builder.setErrorTextProvider(object : DatePickerErrorTextProvider {
                    override fun getErrorString(yearStart: Int, yearEnd: Int, day: Int): String? {
                        // The picker gives (year, zero-based month, day), as the set-listener does.
                        val pickedDate = LocalDate.of(yearStart, yearEnd + 1, day)
                        // Checks use the raw limits, not the fallback minimum, so with no start
                        // limit no date is flagged as too early; with a start of 2020-01-10, a
                        // pick of 2020-01-05 returns the early message.
                        val tooEarly = limitStartDate != null && limitStartDate.isAfter(pickedDate)
                        val tooLate = limitEndDate != null && limitEndDate.isBefore(pickedDate)
                        // The early message wins when both checks apply; null gives no error text.
                        return when {
                            tooEarly -> invalidDateMsgEarly
                            tooLate -> invalidDateMsgLate
                            else -> null
                        }
                    }
                })
                builder.setDateFormat(DatePickerBuilder.DateFormat.MEDIUM)
                // The cancel button is labelled with the delete string, and the cancel listener
                // reports null, matching the calendar path's second callback.
                builder.setCancelText(context.getString(R.string.dh_cc_form_date_picker_delete))
                builder.setOnDialogCancelListener { listener(null) }
                initialDate?.let{
                    // The builder takes a zero-based month, so one is subtracted here, mirroring
                    // the +1 in the set handler.
                    builder.setMonthOfYear(initialDate.monthValue - 1)
                    builder.setYear(initialDate.year)
                    builder.setDayOfMonth(initialDate.dayOfMonth)
                }
                builder.setFragmentManager(fm)
                builder.show()
            }

        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Runs after the selector constructor has inflated the layout, so formIndicator already
        // exists; the calendar icon is on by default.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.dh_cc_input_date, defStyleAttr, 0)
        val calendarDrawableOnEnd = ta.getBoolean(R.styleable.dh_cc_input_date_calendar_drawable_on_end, true)
        ta.recycle()

        if(calendarDrawableOnEnd){
            findViewById<ImageView>(R.id.formIndicator).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dh_cc_btn_calendar))
            findViewById<ImageView>(R.id.formIndicator).background = DhUtils.getDrawableFromAttrs(context, R.attr.selectableItemBackground)
        }else{
            DhUtils.setViewVisibility(findViewById<ImageView>(R.id.formIndicator), false)
        }
    }

    /**
     * Forces the horizontal layout: the selector constructor reads this override before inflating,
     * so the orientation attribute has no effect on this view.
     */
    override val orientation: Int
        get() = LinearLayout.HORIZONTAL

    /**
     * Emits the current value on each tap of the end icon, separately from the whole-view clicks
     * of toObservable.
     */
    fun toObservableCalendar() = RxView.clicks(findViewById<ImageView>(R.id.formIndicator)).map{ value }
}
