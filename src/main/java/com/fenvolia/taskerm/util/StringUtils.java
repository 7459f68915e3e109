package com.fenvolia.taskerm.util;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    // The string without the prefix when it starts with it; null stays null.
    public static String removeStart(String str, String remove) {
        if (str == null || remove == null || remove.isEmpty() || !str.startsWith(remove)) {
            return str;
        }
        return str.substring(remove.length());
    }

    // The string without the suffix when it ends with it; null stays null.
    public static String removeEnd(String str, String remove) {
        if (str == null || remove == null || remove.isEmpty() || !str.endsWith(remove)) {
            return str;
        }
        return str.substring(0, str.length() - remove.length());
    }

    // The string with every occurrence of remove taken out; null stays null.
    public static String remove(String str, String remove) {
        if (str == null || remove == null || remove.isEmpty()) {
            return str;
        }
        return str.replace(remove, "");
    }
}
