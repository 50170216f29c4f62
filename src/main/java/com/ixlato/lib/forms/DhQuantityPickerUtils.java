/*
 * Helper routines for a quantity picker that splits a number into a whole part and a fractional
 * part. setupQuantityPickerColumns builds, for each unit's properties, a column of whole values, a
 * column of fractional values and the unit label, filling the caller's lists in parallel so index
 * i in each list belongs to the same unit. getWholeValue and getFactionalValue cut a stored answer
 * at its dots, getDisplayValue joins the two parts back together, and getConvertedValue scales a
 * value by the unit's conversion factor.
 */
package com.ixlato.lib.forms;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.properties.BaseQuantityPickerProperties;
import com.ixlato.lib.forms.properties.BaseQuantityPickerProperties.QuantityProperties;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class DhQuantityPickerUtils {

    /**
     * Serves both as the fraction returned when an answer has no dot and as the marker
     * getDisplayValue checks to show the whole part alone.
     */
    public static final String DEFAULT_FACTIONAL_VALUE = "0";

    /**
     * Throwing keeps the class from being instantiated, even through reflection.
     */
    private DhQuantityPickerUtils() {
        throw new IllegalStateException("Error this is a utils class");
    }

    /**
     * Text that BigDecimal cannot parse counts as zero, so the result is then zero times the
     * conversion; for example conversion 2.2 and value "3" give "6.6". Only NumberFormatException
     * is caught.
     */
    public static String getConvertedValue(BaseQuantityPickerProperties.QuantityProperties properties, String value) {
        BigDecimal calValue;

        try {
            calValue = new BigDecimal(value);
        } catch (NumberFormatException exception) {
            calValue = BigDecimal.ZERO;
        }

        return String.valueOf(properties.getConversion().multiply(calValue));
    }

    public static String getDisplayValue(String currentWholeValue, String currentFactionValue) {
        String value;

        if (DhUtils.equals(DEFAULT_FACTIONAL_VALUE, currentFactionValue)) {
            value = currentWholeValue;
        } else {
            // Strips a leading "0." down to ".", so whole "3" and fraction "0.25" display as
            // "3.25".
            value = currentWholeValue + currentFactionValue.replace("0.", ".");
        }

        return value;
    }

    /**
     * Returns the piece after the last dot, or "0" when there is none: "12.5" gives "5", while
     * "12" and "12." both give "0".
     */
    public static String getFactionalValue(String answer) {
        String[] valueSplit = answer.split("\\.");
        String value = DEFAULT_FACTIONAL_VALUE;

        if (valueSplit.length > 1) {
            value = valueSplit[valueSplit.length - 1];
        }

        return value;
    }

    /**
     * Returns the first entry whose unit matches, falling back to the first entry when none does;
     * the list must not be empty, since get(0) then throws.
     */
    public static QuantityProperties getQuantityPropertyByUnit(List<QuantityProperties> quantityProperties,
                                                               String defaultUnit) {
        int length = quantityProperties.size();
        QuantityProperties quantityProperty;

        for (int i = 0; i < length; ++i) {
            quantityProperty = quantityProperties.get(i);

            if (DhUtils.equals(quantityProperty.getUnit(), defaultUnit)) {
                return quantityProperty;
            }
        }

        return quantityProperties.get(0);
    }

    /**
     * Returns the text before the first dot: "12.5" gives "12" and ".5" gives an empty string. The
     * split array is empty only for input made solely of dots, which also yields an empty string.
     */
    public static String getWholeValue(String answer) {
        String[] valueSplit = answer.split("\\.");
        String value = "";

        if (valueSplit.length > 0) {
            value = valueSplit[0];
        }

        return value;
    }

    /**
     * Appends to the caller's lists rather than replacing them, so they should start empty for
     * their indexes to line up with propertiesList.
     */
    public static void setupQuantityPickerColumns(List<QuantityProperties> propertiesList,
                                                  ArrayList<ArrayList<String>> wholeValues, ArrayList<ArrayList<String>> factionalValues,
                                                  ArrayList<String> displayValues) {
        QuantityProperties properties;
        ArrayList<String> factionalUnits;
        ArrayList<String> wholeUnits;
        int i;
        int size = propertiesList.size();

        for (i = 0; i < size; i++) {
            properties = propertiesList.get(i);
            factionalUnits = new ArrayList<>();
            wholeUnits = new ArrayList<>();

            displayValues.add(properties.getUnit());
            BigDecimal increment = properties.getInterval();

            int lengthOfIncrements;
            // For an interval of 1 or more the whole column steps by its integer part, so an
            // interval of 2.5 steps by 2.
            lengthOfIncrements = increment.intValue();

            // increment should be fractional, thus we need to add the increment to factionalUnits
            if (increment.compareTo(BigDecimal.ONE) == -1) {
                // A fractional interval makes the whole column count by one while the fractions
                // fill in the gaps between whole numbers.
                lengthOfIncrements = 1;
                BigDecimal start = BigDecimal.ZERO;
                BigDecimal end = BigDecimal.ONE;

                // With interval 0.25 this yields "0", "0.25", "0.50", "0.75"; 1 itself is excluded
                // because the whole column carries it.
                while (start.compareTo(end) == -1) {
                    factionalUnits.add(String.valueOf(start));
                    start = start.add(increment);
                }
            } else {
                // An interval of 1 or more has no fractional choices, so the fraction column holds
                // only "0".
                factionalUnits.add("0");
            }

            int currentValue = properties.getMin();
            int maxValue = properties.getMax();

            // The bound is inclusive: min 0, max 12 and interval 5 give 0, 5, 10.
            while (currentValue <= maxValue) {
                wholeUnits.add(String.valueOf(currentValue));
                currentValue = currentValue + lengthOfIncrements;
            }

            wholeValues.add(wholeUnits);
            factionalValues.add(factionalUnits);
        }
    }
}
