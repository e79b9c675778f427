/*
 * Shared base for the validators. isMatch returns false for null or whitespace-only input;
 * otherwise the whole string must match the pattern, which is compiled anew on each call.
 */
package com.raltelin.metro.secure.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validation {
    protected static boolean isMatch(String patternString, String value) {
        if (value == null || value.trim().equals("")) {
            return false;
        }
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(value);
        // matches() tests the entire string, so a pattern without anchors still cannot match just
        // a substring.
        return matcher.matches();
    }
}
