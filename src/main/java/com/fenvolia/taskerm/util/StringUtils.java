package com.fenvolia.taskerm.util;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    // True for null, empty or only whitespace
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    // Null for null or empty, otherwise the string
    public static String nullIfEmpty(String str) {
        return str == null || str.isEmpty() ? null : str;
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

    // The string without the suffix when it ends with it (removeEnd).
    public static String removeSuffix(String str, String suffix) {
        return removeEnd(str, suffix);
    }

    // The string with every occurrence of remove taken out; null stays null.
    public static String remove(String str, String remove) {
        if (str == null || remove == null || remove.isEmpty()) {
            return str;
        }
        return str.replace(remove, "");
    }

    // Trimmed and in lower case, as links and ids are compared; null for null or when nothing is left.
    public static String clean(String str) {
        if (str == null || str.trim().isEmpty()) {
            return null;
        }
        return str.trim().toLowerCase(java.util.Locale.ROOT);
    }

    // As removeStart: "com.android.systemui" without "com.android." gives "systemui".
    public static String removePrefix(String str, String prefix) {
        return removeStart(str, prefix);
    }

    public static void showError(String message, android.content.Context context) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
    }

    public static void showToast(String message, android.content.Context context) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
}
