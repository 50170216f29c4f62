/*
 * Lets the user pick a start and an end time of day with radial time picker dialogs, then shows
 * both times and the span between them in minutes. Each pick builds a new immutable Data and
 * assigns it to value. The value setter refreshes the three value labels and re-runs the error
 * styling. A confirmed pick is also pushed into the BehaviorSubject returned by toObservable,
 * while clearing a time through a dialog's cancel button only reassigns value and never calls
 * onNext. Validity needs both ends set, with total checked against the min and max bounds.
 */
package com.ixlato.lib.chargecapture.ui.form

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.utils.DhUtils
import com.codetroopers.betterpickers.OnDialogCancelListener
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class CcFormInputTimeRange : CcFormBaseInputView<CcFormInputTimeRange.Data>, View.OnClickListener {

    companion object {
        /**
         * Upper bound, in minutes, compared with Data.total when the layout gives no android:max
         * attribute.
         */
        private const val DEFAULT_MAX = 390
        private const val DEFAULT_MIN = 1

        /**
         * With both ends null, isNextDay is false, total is 0 and all three display strings are
         * empty.
         */
        val EMPTY = Data(null, null)
    }

    /**
     * Immutable pair of epoch-millisecond instants, either of which may be null while the user has
     * picked only one side; every setter returns a new instance.
     */
    data class Data(val startMillis: Long?, val endMillis: Long?) :
        Parcelable {
        /**
         * An end earlier than the start means the range crosses midnight, for example start 22:00
         * and end 06:00 on the same day.
         */
        val isNextDay: Boolean = endMillis != null && startMillis != null && startMillis > endMillis
        /**
         * The lazy delegate does no locking, and each instance gets its own formatter; the "kk"
         * pattern counts hours 1 to 24, so midnight shows as 24:00.
         */
        private val timeFormatter by lazy(LazyThreadSafetyMode.NONE) {
            SimpleDateFormat("kk:mm", Locale.getDefault())
        }
        /**
         * For an overnight range one day is added to the end first: 22:00 to 06:00 gives 06:00 +
         * 24h − 22:00 = 8h = 480 minutes.
         */
        val total = if (endMillis != null && startMillis != null)
            convertToMin(if (isNextDay) endMillis + TimeUnit.DAYS.toMillis(1) else endMillis, startMillis) else 0
        /**
         * Left empty rather than "0" while either end is missing, so an incomplete range shows no
         * total.
         */
        val totalDisplay = if (endMillis != null && startMillis != null) total.toString() else ""
        val startDisplay: String = if (startMillis == null) "" else timeFormatter.format(startMillis)
        val endDisplay: String = if (endMillis == null) "" else timeFormatter.format(endMillis)

        private fun convertToMin(end: Long, start: Long): Int {
            // Integer division truncates any leftover seconds, so 90 seconds becomes 1 minute.
            return ((end - start) / 1000 / 60).toInt()
        }

        private fun setEnd(endMillis: Long?): Data {
            return Data(startMillis, endMillis)
        }

        private fun setStart(startMillis: Long?): Data {
            return Data(startMillis, endMillis)
        }

        /**
         * Takes the current date and default time zone at the moment of the call and keeps only
         * hour and minute from the picker, with seconds and milliseconds zeroed.
         */
        private fun toMillis(hourOfDay: Int, minute: Int): Long {
            return Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, hourOfDay)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
        }

        /**
         * The receiver is not changed, so callers must assign the returned Data.
         */
        fun setEnd(hourOfDay: Int, minute: Int): Data {
            return setEnd(toMillis(hourOfDay, minute))
        }

        fun setStart(hourOfDay: Int, minute: Int): Data {
            return setStart(toMillis(hourOfDay, minute))
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Each nullable field is written as a presence flag (1 or 0), followed by the long only
         * when it is present; createFromParcel must read in this same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (startMillis != null) {
                parcel.writeInt(1)
                parcel.writeLong(startMillis)
            } else {
                parcel.writeInt(0);
            }

            if (endMillis != null) {
                parcel.writeInt(1)
                parcel.writeLong(endMillis)
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * A companion object named CREATOR shows up to Java as the static CREATOR field that
         * Parcelable needs.
         */
        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // The arguments are evaluated left to right, so the first flag and long become
                // startMillis and the second become endMillis.
                return Data(
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null
                )
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }

    private var max: Int = DEFAULT_MAX
    private var min: Int = DEFAULT_MIN
    private var minErrorMessage: String = ""
    private var maxErrorMessage: String = ""
    /**
     * Created without an initial item, so subscribers get nothing until the first confirmed pick,
     * and after that they get the latest one at once.
     */
    private val valueSubject: BehaviorSubject<Data> = BehaviorSubject.create<Data>()

    /**
     * The initializer writes the backing field directly, so no view lookup happens before the
     * constructor inflates the layout; every later assignment needs those views to exist.
     */
    override var value: Data = EMPTY
        set(value) {
            field = value
            findViewById<TextView>(R.id.formRangeStartTvValue)!!.text = value.startDisplay
            findViewById<TextView>(R.id.formRangeEndTvValue)!!.text = value.endDisplay
            findViewById<TextView>(R.id.formRangeTotalTvValue)!!.text = value.totalDisplay
            toggleErrorState()
        }

    /**
     * Assigning isEnabled here also runs the overridden setEnabled, so the child views get updated
     * twice.
     */
    override var isEditable: Boolean = true
        set(editable) {
            field = editable
            isEnabled = editable
            setEnabledInternal(editable)
        }

    override val titleTextView: TextView
        get() = findViewById(R.id.formTvTitle)

    /**
     * Generates the (context) and (context, attrs) constructors that Java callers and XML
     * inflation use.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    @SuppressLint("CustomViewStyleable") // R.styleable.dh_cc_input_time_range
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // This must run first, because every findViewById below and in the property setters looks
        // inside this inflated layout.
        inflate(context, R.layout.dh_cc_form_item_time_range, this)
        // We don't use a background here
        background = null
        findViewById<RelativeLayout>(R.id.formRangeEndBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.formRangeStartBtn).setOnClickListener(this)

        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.dh_cc_input_time_range, defStyleAttr, 0
        )

        // required
        val title = attributes.getString(R.styleable.dh_cc_input_time_range_android_text).orEmpty()
        findViewById<TextView>(R.id.formTvTitle).text = title
        DhUtils.setViewVisibility(findViewById<TextView>(R.id.formTvTitle), !DhUtils.isEmpty(title))
        // The bounds are read before the error messages, so the default strings embed the
        // configured min and max.
        max = attributes.getInt(R.styleable.dh_cc_input_time_range_android_max, DEFAULT_MAX)
        min = attributes.getInt(R.styleable.dh_cc_input_time_range_android_min, DEFAULT_MIN)
        // A message given as an attribute is used verbatim, while the default resource string gets
        // min filled in.
        minErrorMessage = attributes.getString(R.styleable.dh_cc_input_time_range_errorMin)
            ?: context.getString(R.string.dh_cc_form_range_error_min, min.toString())
        maxErrorMessage = attributes.getString(R.styleable.dh_cc_input_time_range_errorMax)
            ?: context.getString(R.string.dh_cc_form_range_error_max, max.toString())
        // The value counts as valid only when both ends are set and DhUtils.isBetweenOrEquals
        // accepts total against max and min.
        setRequiredFunction(object : RequiredFunction<Data> {
            override fun isValid(value: Data): Boolean {
                return value.endMillis != null && value.startMillis != null &&
                        DhUtils.isBetweenOrEquals(max, min, value.total)
            }
        }, false)
        required = attributes.getBoolean(R.styleable.dh_cc_input_time_range_android_required, false)

        // Optional
        isEditable = attributes.getBoolean(R.styleable.dh_cc_input_time_range_android_editable, true)
        isEnabled = attributes.getBoolean(R.styleable.dh_cc_input_time_range_android_enabled, true)

        // The typed array must be recycled only after the last attribute read above.
        attributes.recycle()
    }

    /**
     * Greys out or enables every label and indicator, then hides or shows the indicator images
     * through showCarets.
     */
    private fun setEnabledInternal(enabled: Boolean) {
        findViewById<TextView>(R.id.formRangeStartTvTitle)!!.isEnabled = enabled
        findViewById<TextView>(R.id.formRangeStartTvValue)!!.isEnabled = enabled
        findViewById<ImageView>(R.id.formRangeStartIndicator)!!.isEnabled = enabled
        findViewById<TextView>(R.id.formRangeEndTvTitle)!!.isEnabled = enabled
        findViewById<TextView>(R.id.formRangeEndTvValue)!!.isEnabled = enabled
        findViewById<ImageView>(R.id.formRangeEndIndicator)!!.isEnabled = enabled
        findViewById<TextView>(R.id.formRangeTotalTvTitle)!!.isEnabled = enabled
        findViewById<TextView>(R.id.formRangeTotalTvValue)!!.isEnabled = enabled
        showCarets(enabled)
    }

    private fun showCarets(show: Boolean) {
        DhUtils.setViewVisibility(findViewById<ImageView>(R.id.formRangeEndIndicator), show)
        DhUtils.setViewVisibility(findViewById<ImageView>(R.id.formRangeStartIndicator), show)
    }

    override fun onClick(v: View) {
        // Either flag blocks the pickers, so a disabled view or a read-only view opens no dialog.
        if (!isEnabled || !isEditable) return
        when (v) {
            findViewById<RelativeLayout>(R.id.formRangeEndBtn) -> {
                val endMillis = value.endMillis
                // With no end chosen yet, the picker opens at the current time of day.
                val dateTime = Calendar.getInstance()
                if (endMillis != null) {
                    dateTime.timeInMillis = endMillis
                }
                with(RadialTimePickerDialogFragment()) {
                    setStartTime(dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE))
                    setForced24hFormat()
                    setTitleText(this@CcFormInputTimeRange.context.getString(R.string.dh_cc_form_range_title_end))
                    setCancelText(this@CcFormInputTimeRange.context.getString(R.string.dh_cc_form_date_picker_delete))
                    // The cancel button is relabelled as a delete action, so pressing it clears
                    // only the end and keeps the start.
                    setOnDialogCancelListener(object : OnDialogCancelListener {
                        override fun onCancelButtonClicked(it: DialogInterface) {
                            // Permit to delete value
                            value = Data(value.startMillis, null)
                        }
                    })
                    // The picked time is anchored to today by Data.toMillis, and only then is the
                    // new value emitted to subscribers.
                    setOnTimeSetListener { _, hourOfDay, minute ->
                        value = value.setEnd(hourOfDay, minute)
                        valueSubject.onNext(value)
                    }
                    show(this@CcFormInputTimeRange.fragmentManager, "END_TIME")
                }
            }
            findViewById<RelativeLayout>(R.id.formRangeStartBtn) -> {
                val startMillis = value.startMillis
                val dateTime = Calendar.getInstance()
                if (startMillis != null) {
                    dateTime.timeInMillis = startMillis
                }
                with(RadialTimePickerDialogFragment()) {
                    setStartTime(dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE))
                    setForced24hFormat()
                    setTitleText(this@CcFormInputTimeRange.context.getString(R.string.dh_cc_form_range_title_start))
                    setCancelText(this@CcFormInputTimeRange.context.getString(R.string.dh_cc_form_date_picker_delete))
                    setOnDialogCancelListener(object : OnDialogCancelListener {
                        override fun onCancelButtonClicked(it: DialogInterface) {
                            // Permit to delete value
                            value = Data(null, value.endMillis)
                        }
                    })
                    // Same flow as the end picker, but it replaces only the start; an end that now
                    // falls earlier in the day makes the range count as overnight.
                    setOnTimeSetListener { _, hourOfDay, minute ->
                        value = value.setStart(hourOfDay, minute)
                        valueSubject.onNext(value)
                    }
                    show(this@CcFormInputTimeRange.fragmentManager, "START_TIME")
                }
            }
        }
    }

    /**
     * Keeps the child views in step when the enabled state is changed from outside, not through
     * isEditable.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setEnabledInternal(enabled)
    }

    fun setErrorMessageMax(maxError: String, toggleErrorState: Boolean = true) {
        // The max is formatted in at call time, so a later setMax does not update this text; call
        // setMax first.
        maxErrorMessage = String.format(maxError, max.toString())
        if (toggleErrorState) {
            toggleErrorState()
        }
    }

    fun setErrorMessageMin(minError: String, toggleErrorState: Boolean = true) {
        minErrorMessage = String.format(minError, min.toString())
        if (toggleErrorState) {
            toggleErrorState()
        }
    }

    fun setMax(max: Int, toggleErrorState: Boolean = true) {
        // Only the bound is replaced; maxErrorMessage keeps whatever number was formatted into it
        // earlier.
        this.max = max
        if (toggleErrorState) {
            toggleErrorState()
        }
    }

    fun setMin(min: Int, toggleErrorState: Boolean = true) {
        this.min = min
        if (toggleErrorState) {
            toggleErrorState()
        }
    }

    /**
     * The subject itself is returned, so the stream replays the last confirmed pick.
     */
    override fun toObservable(): Observable<Data> {
        return valueSubject
    }

    override fun toggleAdditionalErrorState(showErrorIndicator: Boolean, validValue: Boolean) {
        super.toggleAdditionalErrorState(showErrorIndicator, validValue)
        val colorError = getTitleTextColor(true)
        val colorNormal = getTitleTextColor(false)
        val total = value.total
        // The start title turns red when the start is missing, or when total is under min while
        // the error indicator is shown.
        findViewById<TextView>(R.id.formRangeStartTvTitle).setTextColor(
            if (value.startMillis == null || (total < min && showErrorIndicator)) {
                colorError
            } else {
                colorNormal
            }
        )
        // Example with min 1 and max 390: 08:00 to 15:00 gives total 420, which is above 390, so
        // the end title turns red and the max message is chosen below.
        findViewById<TextView>(R.id.formRangeEndTvTitle).setTextColor(
            if (value.endMillis == null || (total > max && showErrorIndicator)) {
                colorError
            } else {
                colorNormal
            }
        )
        findViewById<TextView>(R.id.formRangeTotalTvTitle).setTextColor(
            if (showErrorIndicator) colorError else colorNormal
        )
        // Any case that is not over max shows the min message, including an incomplete range,
        // whose total is 0.
        findViewById<TextView>(R.id.formRangeErrorTv).text =
            if (total > max) maxErrorMessage else minErrorMessage
        // The text appears only for a complete but invalid range; a missing end is signalled only
        // by the red titles above.
        DhUtils.setViewVisibility(
            findViewById<TextView>(R.id.formRangeErrorTv),
            !validValue && value.startMillis != null && value.endMillis != null
        )
    }
}
