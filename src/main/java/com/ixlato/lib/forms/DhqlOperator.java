/*
 * Operator tokens that a rule stores as text, with one predicate per token telling whether a given
 * operator string is that token.
 */
package com.ixlato.lib.forms;

import com.ixlato.lib.component.utils.DhUtils;

public class DhqlOperator {
    public static final String EQUAL = "==";
    public static final String GREATER_THAN = ">";
    public static final String LESS_THAN = "<";
    public static final String GREATER_THAN_OR_EQUAL = ">=";
    public static final String LESS_THAN_OR_EQUAL = "<=";
    public static final String CONTAINS = "contains";
    public static final String NOT_EQUAL = "!=";

    /**
     * Each predicate compares through DhUtils.equals with the constant as the first argument.
     */
    public static boolean isContains(String operator) {
        return DhUtils.equals(CONTAINS, operator);
    }

    public static boolean isEqual(String operator) {
        return DhUtils.equals(EQUAL, operator);
    }

    public static boolean isGreaterThan(String operator) {
        return DhUtils.equals(GREATER_THAN, operator);

    }

    public static boolean isGreaterThanOrEqual(String operator) {
        return DhUtils.equals(GREATER_THAN_OR_EQUAL, operator);
    }

    public static boolean isLessThan(String operator) {
        return DhUtils.equals(LESS_THAN, operator);
    }

    /**
     * True for the "<=" token; DhqlRule.isLessThanOrEqual relies on this check.
     */
    public static boolean isLessThanOrGreater(String operator) {
        return DhUtils.equals(LESS_THAN_OR_EQUAL, operator);

    }

    public static boolean isNotEqual(String operator) {
        return DhUtils.equals(NOT_EQUAL, operator);
    }
}
