/*
 * Regex checks that sort a string into positive, negative or whole integers, or positive, negative
 * or any-sign decimals. Each check goes through the inherited isMatch, so null or blank input is
 * always false.
 */
package com.raltelin.metro.secure.validation;

public class NumberValidation extends Validation {
    public static boolean isPositiveInteger(String value) {
        // Leading zeros are rejected: "+12" and "12" pass, but "012" and "0" do not.
        return isMatch("^\\+{0,1}[1-9]\\d*", value);
    }

    public static boolean isNegativeInteger(String value) {
        return isMatch("^-[1-9]\\d*", value);
    }

    public static boolean isWholeNumber(String value) {
        // Zero with an optional sign ("0", "+0", "-0") counts as whole, alongside any nonzero
        // integer.
        return isMatch("[+-]{0,1}0", value) || isPositiveInteger(value) || isNegativeInteger(value);
    }

    public static boolean isPositiveDecimal(String value) {
        // A decimal point is required and the fraction must contain a nonzero digit: "0.50"
        // passes, while "1.0" and "1." fail.
        return isMatch("^([1-9]\\d*|0)\\.\\d*[1-9]\\d*", value);
    }

    public static boolean isNegativeDecimal(String value) {
        return isMatch("^-([1-9]\\d*|0)\\.\\d*[1-9]\\d*", value);
    }

    public static boolean isDecimal(String value) {
        // The same shape as the two checks above with an optional minus, but no leading plus is
        // allowed.
        return isMatch("[-]{0,1}([1-9]\\d*|0)\\.\\d*[1-9]\\d*", value);
    }
}
