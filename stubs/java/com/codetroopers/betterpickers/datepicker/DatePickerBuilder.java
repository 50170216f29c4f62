package com.codetroopers.betterpickers.datepicker;

import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.OnDialogCancelListener;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for betterpickers' DatePickerBuilder with the members of the private fork the app calls
 * (min/max date). The served 3.1.0 is support-library based and cannot take an androidx FragmentManager.
 */
public class DatePickerBuilder {

    FragmentManager manager;
    int reference = -1;
    int styleResId;
    Integer year;
    Integer monthOfYear;
    Integer dayOfMonth;
    MonthAdapter.CalendarDay minDate;
    MonthAdapter.CalendarDay maxDate;
    final List<DatePickerDialogFragment.DatePickerDialogHandler> handlers = new ArrayList<>();
    DatePickerErrorTextProvider errorTextProvider;
    DateFormat dateFormat = DateFormat.MEDIUM;
    String cancelText;
    OnDialogCancelListener cancelListener;

    /** Fork member: how the picked date is written in the dialog. */
    public enum DateFormat { SHORT, MEDIUM, LONG }

    public DatePickerBuilder setFragmentManager(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    public DatePickerBuilder setStyleResId(int styleResId) {
        this.styleResId = styleResId;
        return this;
    }

    public DatePickerBuilder setYear(int year) {
        this.year = year;
        return this;
    }

    public DatePickerBuilder setMonthOfYear(int monthOfYear) {
        this.monthOfYear = monthOfYear;
        return this;
    }

    public DatePickerBuilder setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
        return this;
    }

    /** Fork member: the earliest and latest selectable day (null for no bound). */
    public DatePickerBuilder setMinMaxDate(MonthAdapter.CalendarDay min, MonthAdapter.CalendarDay max) {
        this.minDate = min;
        this.maxDate = max;
        return this;
    }

    public DatePickerBuilder addDatePickerDialogHandler(DatePickerDialogFragment.DatePickerDialogHandler handler) {
        handlers.add(handler);
        return this;
    }

    /** Fork member: says why a picked day is refused (null accepts it). */
    public DatePickerBuilder setErrorTextProvider(DatePickerErrorTextProvider provider) {
        this.errorTextProvider = provider;
        return this;
    }

    /** Fork member. */
    public DatePickerBuilder setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
        return this;
    }

    /** Fork member: the text of the cancel ("delete") button. */
    public DatePickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /** Fork member: called when the cancel ("delete") button is pressed. */
    public DatePickerBuilder setOnDialogCancelListener(OnDialogCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public void show() {
        if (manager == null) {
            return;
        }
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.builder = this;
        fragment.show(manager, "date_dialog");
    }
}
