/*
 * Immutable joiner: on() fixes the separator, and skipNulls() returns a new instance instead of
 * changing this one.
 */
package com.quavatro.ingkee.base.utils.guava;

import java.util.Iterator;

/**
 * 用分隔符拼接元素，skipNulls() 后跳过 null
 */
public class Joiner {
    private final String separator;
    private final boolean skipNulls;

    private Joiner(String separator, boolean skipNulls) {
        this.separator = separator;
        this.skipNulls = skipNulls;
    }

    public static Joiner on(String separator) {
        return new Joiner(separator, false);
    }

    public Joiner skipNulls() {
        return new Joiner(separator, true);
    }

    public String join(Iterable<?> parts) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Iterator<?> it = parts.iterator(); it.hasNext(); ) {
            Object part = it.next();
            // Without skipNulls, a null is appended as "null". Skipped nulls add no separator, so
            // [a, null, b] joined with ", " gives "a, b".
            if (part == null && skipNulls) {
                continue;
            }
            // The first flag puts separators only between appended parts, never at either end.
            // Empty input gives "".
            if (!first) {
                sb.append(separator);
            }
            sb.append(part);
            first = false;
        }
        return sb.toString();
    }
}
