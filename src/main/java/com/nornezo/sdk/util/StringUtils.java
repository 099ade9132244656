/*
 * A null-safe emptiness check for any CharSequence.
 */
package com.nornezo.sdk.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
