package com.ixlato.lib.discussions.util;

import com.ixlato.lib.component.utils.DhUtils;

/**
 * Small string checks shared by the discussions models and presenters.
 */
public final class Utils {
    private Utils() {
    }

    public static boolean isEmpty(String s) {
        return DhUtils.isEmpty(s);
    }

    /**
     * The server sends flags as strings: "1" and "true" (any case) are true, anything else false.
     */
    public static boolean isTrue(String s) {
        return s != null && ("1".equals(s.trim()) || "true".equalsIgnoreCase(s.trim()));
    }
}
