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
