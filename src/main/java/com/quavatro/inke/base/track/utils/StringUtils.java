/*
 * Treats null and zero-length text as empty; a string of spaces is not empty.
 */
package com.quavatro.inke.base.track.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
