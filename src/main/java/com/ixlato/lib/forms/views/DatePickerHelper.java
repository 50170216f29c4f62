/*
 * Drives a form question whose answer is a moment in time. It shows one of four pickers, chosen by
 * the type set through setType, writes the picked instant to a label and saves it on the question
 * view as epoch seconds. The pickers' bounds come from the properties' limit value: they are
 * either fixed relative to now or read from other answers named by the start and end keys. Callers
 * build it from a view, set the type and call initViewFromProperties before onPostBindView or any
 * click, since both of those write to the label. mTimeMillis holds the current value in
 * milliseconds and seeds each picker's start value.
 */
package com.ixlato.lib.forms.views;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.codetroopers.betterpickers.datepicker.DatePickerBuilder;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseTimeProperties;

import app.datepicker.DateAndTimePickerDialog;
import app.datepicker.DatePickerHelper2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import timber.log.Timber;

public class DatePickerHelper implements DatePickerHelper2.OnDateSelectedListener {
    public static final String TAG = DatePickerHelper.class.getSimpleName();

    /**
     * Fallback pattern used when the properties give no Android date format: month/day/two-digit
     * year, the literal " at ", then 12-hour time with an AM/PM marker.
     */
    private static final String DATETIME_FORMAT = "MM/dd/yy ' at ' hh:mm a";

    /**
     * Selects which picker onClick shows; with source retention the annotation is only checked by
     * tools, so any int can still reach setType at runtime.
     */
    @IntDef({Type.DATE, Type.DATE_TIME, Type.TIME, Type.MANUAL_DATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int DATE = 0;
        int DATE_TIME = 1;
        int TIME = 2;
        int MANUAL_DATE = 3;
    }

    /**
     * Built lazily on first use and then kept, so a format property that changes afterwards has no
     * effect on the label.
     */
    private DateFormat mFormatter;

    /**
     * Current value in milliseconds; null until a saved answer, the current-time default or a pick
     * sets it.
     */
    private Long mTimeMillis;
    private BaseTimeProperties mProperties;
    private IEntryFormQuestion mQuestion;
    private BaseEntryFormQuestionView mQuestionView;
    private FragmentActivity mActivity;
    @Type
    private int mType;
    private TextView mTvLabel;

    public DatePickerHelper(BaseEntryFormQuestionView<? extends BaseTimeProperties> questionView) {
        mQuestionView = questionView;
        mActivity = mQuestionView.mActivity;
        mQuestion = mQuestionView.getQuestion();
        mProperties = questionView.getProperties();
    }

    /**
     * Limit answers hold epoch seconds, and this returns milliseconds, so "86400" gives 86400000.
     * An empty or unparseable string gives 0, which the callers treat as no bound.
     */
    private long convertTimeFromStringToLimit(final String stringLimit) {
        if (!DhUtils.isEmpty(stringLimit)) {
            long result;
            try {
                result = Long.parseLong(stringLimit);
            } catch (Exception e) {
                Timber.e("Error converting stringDate: " + stringLimit + " to a long");
                return 0;
            }

            return result * 1000;
        }
        return 0;
    }

    /**
     * Converts the end bound to the CalendarDay form the betterpickers builder takes; null leaves
     * the picker without an upper bound.
     */
    private MonthAdapter.CalendarDay getBetterPickersEnd() {
        Long endDate = getEndDate();

        if (endDate == null)
            return null;

        MonthAdapter.CalendarDay end =
                new MonthAdapter.CalendarDay(endDate);

        return end;
    }

    /**
     * Same conversion for the lower bound; null means no lower bound.
     */
    private MonthAdapter.CalendarDay getBetterPickersStart() {
        Long startDate = getStartDate();

        if (startDate == null)
            return null;

        MonthAdapter.CalendarDay start =
                new MonthAdapter.CalendarDay(startDate);

        return start;
    }

    /**
     * Uses the current value, or now when nothing is set yet, and returns a new Calendar on each
     * call, so callers can read fields without touching mTimeMillis.
     */
    private Calendar getCalendar() {
        Calendar cal = Calendar.getInstance();
        if (mTimeMillis != null) {
            cal.setTimeInMillis(mTimeMillis);
        } else {
            cal.setTimeInMillis(System.currentTimeMillis());
        }
        return cal;
    }

    private DateFormat getDateFormatter() {
        if (mFormatter == null) {
            String dateFormat = mProperties.getAndroidDateFormat();
            if (DhUtils.isEmpty(dateFormat)) {
                dateFormat = DATETIME_FORMAT;
            }
            mFormatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        }
        return mFormatter;
    }

    /**
     * Upper bound in milliseconds. limit_to_keys reads the answer stored under the end key as
     * seconds, and a missing, zero or unparseable value gives no bound. limit_to_past and
     * limit_to_child_age_group cap the bound at now. Any other limit gives no bound.
     */
    private Long getEndDate() {
        String limitType = mProperties.getLimit();
        if (DhUtils.equals(limitType, "limit_to_keys")) {
            long endLimit = convertTimeFromStringToLimit(mProperties.getAnswer(mProperties.getLimitEndTimeKey()));
            return endLimit == 0 ? null : Long.valueOf(endLimit);
        } else if (DhUtils.equals(limitType, "limit_to_past") || DhUtils.equals(limitType, "limit_to_child_age_group")) {
            return System.currentTimeMillis();
        } else {
            return null;
        }
    }

    /**
     * Lower bound in milliseconds. limit_to_child_age_group starts eighteen years before now;
     * combined with the end bound of now, the choice covers the last eighteen years. limit_to_keys
     * reads the start key the same way getEndDate reads the end key.
     */
    private Long getStartDate() {
        String limitType = mProperties.getLimit();
        if (DhUtils.equals(limitType, "limit_to_future")) {
            return System.currentTimeMillis();
        } else if (DhUtils.equals(limitType, "limit_to_keys")) {
            long startLimit = convertTimeFromStringToLimit(mProperties.getAnswer(mProperties.getLimitStartTimeKey()));
            return startLimit == 0 ? null : Long.valueOf(startLimit);
        } else if (DhUtils.equals(limitType, "limit_to_child_age_group")) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, -18);
            return cal.getTimeInMillis();
        } else {
            return null;
        }
    }

    /**
     * A null time clears the text so the label's hint shows; nothing happens before
     * initViewFromProperties has set the label.
     */
    private void setupLabel(Long timeMillis) {
        if (mTvLabel != null) {
            if (timeMillis == null) {
                mTvLabel.setText(null);
            } else {
                mTvLabel.setText(getDateFormatter().format(timeMillis));
            }
        }
    }

    /**
     * The title is optional, but the label is kept and used later without a null check in
     * onPostBindView.
     */
    public void initViewFromProperties(TextView tvQuestionTitle, @NonNull TextView tvLabel) {
        mTvLabel = tvLabel;
        mTvLabel.setHint(mProperties.getPlaceholder());
        if (tvQuestionTitle != null) {
            tvQuestionTitle.setText(mQuestion.getQuestionText());
        }
    }

    /**
     * Each branch sets mTimeMillis, refreshes the label and saves whole seconds, so 1700000000999
     * ms is saved as "1700000000".
     */
    public void onClick() {

        if (mType == Type.DATE) {
            // A cancel leaves the previous value and answer untouched.
            DatePickerHelper2.showDatePicker(getCalendar().getTimeInMillis(), getStartDate(), getEndDate(), new DatePickerHelper2.OnDateSelectedListener() {
                @Override
                public void onDateSelected(long timeMillis) {
                    mTimeMillis = timeMillis;
                    setupLabel(mTimeMillis);
                    mQuestionView.setAnswer(mQuestionView.providePrimaryKeyAnswer(String.valueOf(mTimeMillis / 1000)));
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // no-op
                }
            }, mActivity.getSupportFragmentManager(), TAG + "_CALENDAR");
        } else if (mType == Type.DATE_TIME) {
            DateAndTimePickerDialog dateTimePicker = new DateAndTimePickerDialog();
            dateTimePicker.setMinMaxDate(getStartDate(), getEndDate());
            dateTimePicker.setInitialDateTime(getCalendar().getTimeInMillis());
            dateTimePicker.setOnDateTimeSetListener(new DateAndTimePickerDialog.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(DateAndTimePickerDialog.DateTime dateTime) {
                    mTimeMillis = dateTime.getTimeInMillis();
                    setupLabel(mTimeMillis);
                    mQuestionView.setAnswer(mQuestionView.providePrimaryKeyAnswer(String.valueOf(mTimeMillis / 1000)));
                }

                @Override
                public void onDateTimeCanceled() {
                    // no-op
                }
            });
            dateTimePicker.show(mActivity.getSupportFragmentManager(), TAG + "_DATE_TIME");
        } else if (mType == Type.TIME) {
            // The callback keeps the date part of cal, which is the current value or today at
            // click time, and replaces only the hour and minute.
            final Calendar cal = getCalendar();
            RadialTimePickerDialogFragment timePicker = new RadialTimePickerDialogFragment();
            timePicker.setStartTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
            timePicker.setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {
                @Override
                public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
                    DateAndTimePickerDialog.DateTime dateTime = new DateAndTimePickerDialog.DateTime();
                    dateTime.setYear(cal.get(Calendar.YEAR));
                    dateTime.setMonth(cal.get(Calendar.MONTH));
                    dateTime.setDayOfMonth(cal.get(Calendar.DAY_OF_MONTH));
                    dateTime.setMinute(minute);
                    dateTime.setHourOfDay(hourOfDay);
                    mTimeMillis = dateTime.getTimeInMillis();
                    setupLabel(mTimeMillis);
                    mQuestionView.setAnswer(mQuestionView.providePrimaryKeyAnswer(String.valueOf(mTimeMillis / 1000)));
                }
            });
            timePicker.show(mActivity.getSupportFragmentManager(), TAG + "_TIME");
        } else if (mType == Type.MANUAL_DATE) {
            // Typed date entry; the handler sets only the year, month and day.
            final DatePickerBuilder dateTimePicker
                    = new DatePickerBuilder();

            dateTimePicker.setFragmentManager(mActivity.getSupportFragmentManager());
            dateTimePicker.setMinMaxDate(getBetterPickersStart(), getBetterPickersEnd());
            dateTimePicker.addDatePickerDialogHandler(new DatePickerDialogFragment.DatePickerDialogHandler() {

                @Override
                public void onDialogDateSet(int reference, int year, int monthOfYear, int dayOfMonth) {
                    DateAndTimePickerDialog.DateTime dateTime = new DateAndTimePickerDialog.DateTime();
                    dateTime.setYear(year);
                    dateTime.setMonth(monthOfYear);
                    dateTime.setDayOfMonth(dayOfMonth);

                    mTimeMillis = dateTime.getTimeInMillis();
                    setupLabel(mTimeMillis);
                    mQuestionView.setAnswer(mQuestionView.providePrimaryKeyAnswer(String.valueOf(mTimeMillis / 1000)));
                }
            });
            dateTimePicker.setStyleResId(R.style.bp2_BetterPickersDialogFragment_Primary);

            // The picker's date is preset only when a value exists; otherwise the builder keeps
            // its own default.
            if (mTimeMillis != null) { //if previous date exist
                Calendar cal = getCalendar();

                dateTimePicker.setMonthOfYear(cal.get(Calendar.MONTH)); //setting month in the picker
                dateTimePicker.setYear(cal.get(Calendar.YEAR)); // setting year in the picker
                dateTimePicker.setDayOfMonth(cal.get(Calendar.DAY_OF_MONTH)); //setting day Of the Month in picker
            }

            dateTimePicker.show();
        }
    }

    /**
     * Updates the label and the saved answer from the given time but leaves mTimeMillis unchanged.
     */
    @Override
    public void onDateSelected(long timeMillis) {
        setupLabel(timeMillis);
        mQuestionView.setAnswer(mQuestionView.providePrimaryKeyAnswer(String.valueOf(timeMillis / 1000)));
    }

    /**
     * Restores the saved answer from seconds to milliseconds, so "1700000000" becomes
     * 1700000000000. A value that does not parse leaves mTimeMillis as it was.
     */
    public void onPostBindView(DhFormsImmutableMap dhFormsImmutableMap) {
        String savedAnswer = mQuestionView.getPrimaryKeyAnswer();
        if (!DhUtils.isEmpty(savedAnswer)) {
            try {
                mTimeMillis = Long.parseLong(savedAnswer) * 1000;
            } catch (NumberFormatException ignore) {

            }
        }
        if (mProperties.isDefaultToCurrentTime()) {
            if (mTimeMillis == null) {
                mTimeMillis = System.currentTimeMillis();
            }
            setupLabel(mTimeMillis);
        } else {
            // An empty saved answer clears the label even if mTimeMillis still holds a value from
            // an earlier bind.
            if (DhUtils.isEmpty(savedAnswer)) {
                mTvLabel.setText(null);
            } else {
                setupLabel(mTimeMillis);
            }
        }
        // Saved a default time for the question
        if (mProperties.isDefaultToCurrentTime()) {
            if (mTimeMillis != null) {
                mQuestionView.setAnswer(mQuestionView.providePrimaryKeyAnswer(String.valueOf(mTimeMillis / 1000)));
            }
        }
    }

    /**
     * Must run before onClick; if it is never called, the type stays 0, which is Type.DATE.
     */
    public void setType(@Type int type) {
        mType = type;
    }
}
