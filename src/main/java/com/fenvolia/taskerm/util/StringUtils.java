/*
 * Small static helpers that take null as a normal input. The remove helpers hand back null, or an
 * empty pattern, unchanged, and the two toast helpers show a message for a long or a short time.
 */
package com.fenvolia.taskerm.util;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    // True for null, empty or only whitespace
    public static boolean isBlank(String text) {
        // String.trim strips only characters up to U+0020, so a string made only of other Unicode
        // spaces is not blank here.
        return text == null || text.trim().isEmpty();
    }

    // Null for null or empty, otherwise the string
    public static String nullIfEmpty(String text) {
        return text == null || text.isEmpty() ? null : text;
    }

    // The string without the prefix when it starts with it; null stays null.
    public static String removeStart(String text, String remove) {
        if (text == null || remove == null || remove.isEmpty() || !text.startsWith(remove)) {
            return text;
        }
        return text.substring(remove.length());
    }

    // The string without the suffix when it ends with it; null stays null.
    public static String removeEnd(String text, String remove) {
        if (text == null || remove == null || remove.isEmpty() || !text.endsWith(remove)) {
            return text;
        }
        // For example, "log.txt" without ".txt" gives "log".
        return text.substring(0, text.length() - remove.length());
    }

    // The string without the suffix when it ends with it (removeEnd).
    public static String removeSuffix(String text, String suffix) {
        return removeEnd(text, suffix);
    }

    // The string with every occurrence of remove taken out; null stays null.
    public static String remove(String text, String remove) {
        if (text == null || remove == null || remove.isEmpty()) {
            return text;
        }
        // Matches are taken literally and without overlap, from left to right: "aaaa" without "aa"
        // gives "", and "aaa" without "aa" gives "a".
        return text.replace(remove, "");
    }

    // Trimmed and in lower case, as links and ids are compared; null for null or when nothing is left.
    public static String clean(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // Locale.ROOT keeps the lower-casing the same on every device locale, so "ID" becomes "id"
        // even under a Turkish locale.
        return text.trim().toLowerCase(java.util.Locale.ROOT);
    }

    // As removeStart: "com.android.systemui" without "com.android." gives "systemui".
    public static String removePrefix(String text, String prefix) {
        return removeStart(text, prefix);
    }

    /**
     * Like every Toast, this needs a thread that has a Looper.
     */
    public static void showError(String message, android.content.Context context) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
    }

    public static void showToast(String message, android.content.Context context) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
}
