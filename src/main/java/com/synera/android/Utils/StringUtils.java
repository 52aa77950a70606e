package com.synera.android.Utils;

public class StringUtils {

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * True for a blank amount or one that reads as zero ("0", "0.00"); text that is no number is not zero.
     */
    public static boolean isStringZero(String value) {
        if (isBlank(value))
            return true;
        try {
            return Double.parseDouble(value.trim()) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
