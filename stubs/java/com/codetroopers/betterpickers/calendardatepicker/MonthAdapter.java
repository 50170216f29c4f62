package com.codetroopers.betterpickers.calendardatepicker;

import java.util.Calendar;

/**
 * Stand-in for betterpickers' MonthAdapter (support-library based, so not usable with androidx):
 * only its CalendarDay value class, which the app uses for picker bounds.
 */
public class MonthAdapter {

    public static class CalendarDay {
        private final Calendar calendar = Calendar.getInstance();

        public CalendarDay(long timeInMillis) {
            calendar.setTimeInMillis(timeInMillis);
        }

        public CalendarDay(int year, int month, int day) {
            calendar.clear();
            calendar.set(year, month, day);
        }

        public int getYear() {
            return calendar.get(Calendar.YEAR);
        }

        public int getMonth() {
            return calendar.get(Calendar.MONTH);
        }

        public int getDay() {
            return calendar.get(Calendar.DAY_OF_MONTH);
        }

        public long getDateInMillis() {
            return calendar.getTimeInMillis();
        }
    }
}
