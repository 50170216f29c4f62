package com.codetroopers.betterpickers.datepicker;

/**
 * Stand-in for a member of the private betterpickers fork (not served): gives the error text for a
 * picked day (month zero-based), or null when the day is allowed.
 */
public interface DatePickerErrorTextProvider {
    String getErrorString(int year, int monthOfYear, int dayOfMonth);
}
