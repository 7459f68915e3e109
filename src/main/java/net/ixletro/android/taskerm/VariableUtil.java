package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;

/**
 * The user's variables. A name that is all lower case is local: it lives in the task's Bundle.
 * Any other name is global and is kept in the app's preferences.
 */
public final class VariableUtil {
    static final String PREFS = "variables";

    private VariableUtil() {
    }

    public static boolean isLocal(String name) {
        return name.equals(name.toLowerCase());
    }

    private static String key(String name) {
        return name.startsWith("%") ? name : "%" + name;
    }

    /**
     * Replaces each %name in text by the variable's value kept in the app's preferences. Names
     * with no value stay as written.
     */
    public static String replaceVariables(Context context, String text) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("%[A-Za-z][A-Za-z0-9_]*").matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String value = prefs.getString(matcher.group(), matcher.group());
            matcher.appendReplacement(result, java.util.regex.Matcher.quoteReplacement(value));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * As replaceVariables(context, text), but a local name takes its value from localVars (a
     * task's variables) when that holds it.
     */
    public static String replaceVariables(Context context, String text, Bundle localVars) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("%[A-Za-z][A-Za-z0-9_]*").matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String name = matcher.group();
            String value = localVars != null && isLocal(name) && localVars.get(name) != null
                    ? String.valueOf(localVars.get(name)) : prefs.getString(name, name);
            matcher.appendReplacement(result, java.util.regex.Matcher.quoteReplacement(value));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public static void setVariable(Context context, String name, String value, boolean replace, Bundle localVars, String tag) {
        String key = key(name);
        if (isLocal(name) && localVars != null) {
            if (replace || !localVars.containsKey(key)) {
                localVars.putString(key, value);
            }
            return;
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (replace || !prefs.contains(key)) {
            prefs.edit().putString(key, value).apply();
        }
        Log2.debug(tag, "set " + key);
    }
}
