package net.ixletro.android.taskerm;

import java.util.HashMap;
import java.util.Map;

/**
 * The names of the actions, by action code.
 */
public final class ActionNames {
    private ActionNames() {
    }

    /** How a text edit takes its input. */
    public enum InputType {
        Password
    }

    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        NAMES.put(15, "Lock");
        NAMES.put(436, "Enter Key");
        NAMES.put(550, "Popup");
        NAMES.put(551, "Menu");
        NAMES.put(552, "Popup Task Buttons");
        NAMES.put(595, "Variable Query");
        NAMES.put(941, "HTML Popup");
    }

    /** The name of the action with this code, or null for a code with no name. */
    public static String getName(int code) {
        return NAMES.get(code);
    }
}
