package com.taltevo.android.tools;

/**
 * Small string helpers.
 */
public class Utils {

    /** True for null or a string that is empty after trimming. */
    public static boolean isNullString(String s) {
        return s == null || s.trim().length() == 0;
    }
}
