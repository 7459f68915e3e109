/*
 * Holds a numeric argument that is either a plain int or text, usually with %variables, that
 * yields the int only when resolved. setValue and setText each mark the arg as set. setValue also
 * drops any text, so hasText becomes false. setText keeps the old intValue, but resolveInt and
 * getDisplayText check the text first, so that value is ignored. evaluate and resolveInt go
 * through VariableUtil.replaceVariables, so the result depends on the preferences and the task's
 * local Bundle at the time of the call.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;

/**
 * A number arg. Instead of a number it may hold text (e.g. a variable), which gives the number
 * when it is resolved.
 */
public final class TextArg {
    private int intValue;
    private String text;
    /**
     * False until either setter runs, and nothing resets it, so evaluate returns null only for an
     * arg that was never filled.
     */
    private boolean set;

    public int getIntValue() {
        return intValue;
    }

    /** The number as stored (getIntValue). */
    public int getValue() {
        return intValue;
    }

    /** The number with its variables resolved (resolveInt); null while the arg holds nothing (a blank field). */
    public Integer evaluate(Context context, Bundle localVars) {
        return set ? resolveInt(context, localVars) : null;
    }

    public void setValue(int value) {
        this.intValue = value;
        this.text = null;
        this.set = true;
    }

    public boolean isSet() {
        return set;
    }

    public boolean hasText() {
        return text != null;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        this.set = true;
    }

    public String getDisplayText() {
        return hasText() ? text : String.valueOf(intValue);
    }

    /**
     * The number, or the text with its variables replaced (local ones from localVars) read as a
     * number; null when that text is not a number.
     */
    public Integer resolveInt(Context context, Bundle localVars) {
        if (!hasText()) {
            return intValue;
        }
        // trim lets padded values such as " 42 " parse; e.g. text "%n" with local %n = "7" gives
        // 7.
        String value = VariableUtil.replaceVariables(context, text, localVars).trim();
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            // A name with no value stays as "%n", which fails to parse, so this also covers
            // unknown variables.
            return null;
        }
    }
}
