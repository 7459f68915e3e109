/*
 * Stores, expands and clears the user's %variables, telling names apart by case. An all lower case
 * name is local and lives in the task's Bundle when one is passed; other names go to the
 * preferences file PREFS, and all upper case names are built-ins. replaceVariables expands text
 * from both stores, setVariable and clear write to them, and the %MTRACK helpers use the
 * preferences directly. Keys always carry a leading %, which key adds when it is missing.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The user's variables. A name that is all lower case is local: it lives in the task's Bundle.
 * Any other name is global and is kept in the app's preferences.
 */
public final class VariableUtil {
    public static final String PREFS = "variables";
    /**
     * A name is % and a letter, then letters, digits or underscores; e.g. in "%a1_b-c" it matches
     * "%a1_b".
     */
    private static final Pattern VARIABLE = Pattern.compile("%[A-Za-z][A-Za-z0-9_]*");

    private VariableUtil() {
    }

    public static boolean isLocal(String name) {
        // Digits, underscores and % have no case, so "%x1" is local; any capital letter makes a
        // name global.
        return name.equals(name.toLowerCase());
    }

    private static String key(String name) {
        // Gives the stored form of a name, e.g. "foo" becomes "%foo".
        return name.startsWith("%") ? name : "%" + name;
    }

    /**
     * Replaces each %name in text by the variable's value kept in the app's preferences. Names
     * with no value stay as written.
     */
    public static String replaceVariables(Context context, String text) {
        return replaceVariables(context, text, null);
    }

    /**
     * As replaceVariables(context, text), but a local name takes its value from localVars (a
     * task's variables) when that holds it.
     */
    public static String replaceVariables(Context context, String text, Bundle localVars) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Matcher matcher = VARIABLE.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String name = matcher.group();
            // A local name looks in localVars first. If it is absent, or there is no Bundle, the
            // preferences are read with the name itself as the default, so an unknown variable
            // stays as written. Bundle values of any type become text through String.valueOf.
            String value = localVars != null && isLocal(name) && localVars.get(name) != null
                    ? String.valueOf(localVars.get(name)) : prefs.getString(name, name);
            // quoteReplacement keeps $ and \ in values literal; without it appendReplacement would
            // read them as group references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        // Adds the text after the last match, or all of the text when nothing matched.
        matcher.appendTail(result);
        return result.toString();
    }

    /** setVariable, logged under the task's name (an action run on its own: "E"). */
    public static void set(Context context, String name, String value, boolean replace, Bundle localVars, TaskEntry task) {
        setVariable(context, name, value, replace, localVars, task != null ? task.getName() : "E");
    }

    /** The array %name1, %name2... of values, in place of the array's old elements. */
    public static void setList(Context context, String name, List<String> values, Bundle localVars) {
        // Old elements go first, so a shorter list leaves no stale %arr3 behind; %arr itself is
        // removed as well. e.g. values [a, b] for "%arr" then set %arr1 = a and %arr2 = b.
        clear(context, name, false, true, localVars);
        for (int i = 0; i < values.size(); i++) {
            setVariable(context, name + (i + 1), values.get(i), true, localVars, "E");
        }
    }

    /**
     * Removes the variable: local ones from localVars, global ones from the preferences. With
     * isPattern, name is a regular expression and every variable it matches goes; with children,
     * the array elements %name1, %name2... go as well.
     */
    public static void clear(Context context, String name, boolean isPattern, boolean children, Bundle localVars) {
        String key = key(name);
        // With isPattern the raw name is the regex and no % is added; otherwise the key is quoted
        // to match literally. e.g. "arr" with children gives \Q%arr\E[0-9]*, which matches %arr,
        // %arr1 and %arr12.
        String pattern = (isPattern ? name : Pattern.quote(key)) + (children ? "[0-9]*" : "");
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A new set is built because local keys are merged into it, and the map from getAll is not
        // meant to be changed.
        Set<String> names = new HashSet<>(prefs.getAll().keySet());
        if (localVars != null) {
            names.addAll(localVars.keySet());
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (String variable : names) {
            // matches needs the whole name to fit the pattern, not just a part of it.
            if (!variable.matches(pattern)) continue;
            // Without a Bundle, lower case names are removed from the preferences, in line with
            // setVariable's fallback.
            if (isLocal(variable) && localVars != null) {
                localVars.remove(variable);
            } else {
                editor.remove(variable);
            }
        }
        // All removals go in one asynchronous apply.
        editor.apply();
    }

    public static void setVariable(Context context, String name, String value, boolean replace, Bundle localVars, String tag) {
        String key = key(name);
        // Tests name rather than key, but the added % has no case, so the result is the same.
        if (isLocal(name) && localVars != null) {
            // With replace false, an existing value is kept and the value is written only when
            // absent.
            if (replace || !localVars.containsKey(key)) {
                localVars.putString(key, value);
            }
            // Local writes return before logging, so only global writes are logged.
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (replace || !prefs.contains(key)) {
            prefs.edit().putString(key, value).apply();
        }
        Log2.debug(tag, "set " + key);
    }

    /** The name of a built-in variable by its number: 60 is the music track, %MTRACK. */
    private static String builtInName(int id) {
        if (id == 60) {
            return "%MTRACK";
        }
        // Any other number throws, so callers must pass only ids listed here.
        throw new IllegalArgumentException("built-in variable " + id);
    }

    /** Whether the user's data (read while MonitorService runs) names the built-in variable. */
    public static boolean isVariableUsed(int id) {
        // Without the running service there is no data to read, so the answer is false.
        MonitorService service = MonitorService.getInstance();
        if (service == null) {
            return false;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            // Writes all of the data into memory, and then any occurrence of the name in that text
            // counts as a use.
            TaskerData.getRealData(service).write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return data.toString().contains(builtInName(id));
    }

    /** The built-in variable's value; null when it has none. */
    public static String getVariableValue(Context context, int id) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(builtInName(id), null);
    }

    /**
     * Sets %MTRACK to the track. The music track is a global built-in, so the flags and the task's
     * variables (localVars) that callers pass leave it as it is.
     */
    public static void setMusicTrack(Context context, String track, boolean flag, Bundle localVars, boolean flag2) {
        setVariable(context, builtInName(60), track, true, null, "MusicTrack");
    }

    /** Clears %MTRACK; the other arguments, as for setMusicTrack, leave it as it is. */
    public static void clearMusicTrack(Context context, boolean flag, String track, Bundle localVars, boolean flag2) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(builtInName(60)).apply();
    }

    private static final String[] BUILTIN_NAMES = {"%DATE", "%TIME", "%BATT", "%WIFI", "%BLUE"};

    /** The built-in (all upper case, set by the app) variable at that index; null past the list. */
    public static String getBuiltinName(int index) {
        // Indexes out of range give null instead of throwing; e.g. 4 gives %BLUE and 5 gives null.
        return index >= 0 && index < BUILTIN_NAMES.length ? BUILTIN_NAMES[index] : null;
    }

    public static List<String> getBuiltinNames() {
        // A fixed-size view backed by the array: add and remove throw, and set would change
        // BUILTIN_NAMES.
        return Arrays.asList(BUILTIN_NAMES);
    }

    /** Whether the text names a variable, so its value is only known when it is read. */
    public static boolean isDynamic(String text) {
        // Searches anywhere in the text; e.g. "50%" is not dynamic, because % must be followed by
        // a letter.
        return VARIABLE.matcher(text).find();
    }

    /** A variable the user sets: a name that is not all upper case (those are built in). */
    public static boolean isUserVariable(String name) {
        // Decided by case alone, so "%date" and "%Date" are user variables, and a name with no
        // letters is not.
        return !name.equals(name.toUpperCase());
    }

    /** The global variables that have a value, by name. */
    public static List<String> getUserVariableNames(Context context) {
        // Only global names from PREFS, so %MTRACK appears here when it is set. The natural String
        // order puts upper case before lower case.
        List<String> names = new ArrayList<>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().keySet());
        Collections.sort(names);
        return names;
    }

    /** Whether the text refers to a local variable (a %name that isLocal). */
    public static boolean containsLocal(String text) {
        Matcher matcher = VARIABLE.matcher(text);
        while (matcher.find()) {
            if (isLocal(matcher.group())) {
                return true;
            }
        }
        return false;
    }
}
