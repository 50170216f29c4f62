/*
 * Converts a LocalDate to the date picker's CalendarDay, whose month is zero-based, so March (3)
 * becomes 2.
 */
@file:JvmName("CcDateTimeUtilsKt")

package com.ixlato.lib.chargecapture

import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter
import org.threeten.bp.LocalDate

fun LocalDate.toDateTimePickerCalDay(): MonthAdapter.CalendarDay =
    MonthAdapter.CalendarDay(this.year, this.monthValue - 1, this.dayOfMonth)
