package com.ixlato.lib.component.ui;

import com.ixlato.lib.component.utils.DhUtils;

/**
 * Range check of numeric input: {@link Helper} tells its listener whether a value is within
 * [min, max] (each bound inclusive or not), too high or too low.
 */
public final class InputFilterMinMax {

    private InputFilterMinMax() {
    }

    /**
     * Each call gets the range's bounds as text (null for a missing bound).
     */
    public interface OnValueInvalidListener {
        void onRangeErrorClear();

        void onRangeErrorToHigh(String min, String max);

        void onRangeErrorToHighOrEqual(String min, String max);

        void onRangeErrorToLow(String min, String max);

        void onRangeErrorToLowOrEqual(String min, String max);
    }

    public static class Helper {
        private final Double min;
        private final boolean includeMin;
        private final Double max;
        private final boolean includeMax;
        private final OnValueInvalidListener listener;

        public Helper(Double min, boolean includeMin, Double max, boolean includeMax, OnValueInvalidListener listener) {
            this.min = min;
            this.includeMin = includeMin;
            this.max = max;
            this.includeMax = includeMax;
            this.listener = listener;
        }

        /**
         * Empty input is left to the required check and counts as valid here; text that is not a
         * number is invalid without a range message.
         */
        public boolean isValid(String value) {
            if (DhUtils.isEmpty(value)) {
                listener.onRangeErrorClear();
                return true;
            }
            final double entered;
            try {
                entered = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return false;
            }
            final String minString = min == null ? null : DhUtils.removeTrailingZeros(min);
            final String maxString = max == null ? null : DhUtils.removeTrailingZeros(max);
            if (max != null && (includeMax ? entered > max : entered >= max)) {
                if (includeMax) {
                    listener.onRangeErrorToHighOrEqual(minString, maxString);
                } else {
                    listener.onRangeErrorToHigh(minString, maxString);
                }
                return false;
            }
            if (min != null && (includeMin ? entered < min : entered <= min)) {
                if (includeMin) {
                    listener.onRangeErrorToLowOrEqual(minString, maxString);
                } else {
                    listener.onRangeErrorToLow(minString, maxString);
                }
                return false;
            }
            listener.onRangeErrorClear();
            return true;
        }
    }
}
