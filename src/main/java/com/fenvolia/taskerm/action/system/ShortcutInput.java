/*
 * Holds the intent URI of a shortcut for the launch action, with OutputShortcut as its output
 * type. The no-argument constructor passes mask 3, which leaves the URI null and fills in the
 * output class.
 */
package com.fenvolia.taskerm.action.system;

import com.fenvolia.taskerm.inputoutput.InputDefinition;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShortcutInput {
    // The stored intent URI is taken as written: no variables are replaced in it.
    @InputDefinition(index = 0, directInput = true)
    private String shortcutUri;
    private Class<OutputShortcut> outputClass;

    public ShortcutInput(String shortcutUri, Class<OutputShortcut> outputClass) {
        this.shortcutUri = shortcutUri;
        this.outputClass = outputClass;
    }

    public ShortcutInput(String shortcutUri, Class outputClass, int mask, DefaultConstructorMarker marker) {
        // Bit 1 nulls the URI and bit 2 picks OutputShortcut.class, so mask 2 defaults only the
        // output class.
        this((mask & 1) != 0 ? null : shortcutUri, (mask & 2) != 0 ? OutputShortcut.class : outputClass);
    }

    public static void shortcutUri$annotations() {
    }

    public static void outputClass$annotations() {
    }

    /**
     * May return null; LaunchShortcutAction turns a null URI into an error instead of parsing it.
     */
    public final String getShortcutUri() {
        return this.shortcutUri;
    }

    public final void setShortcutUri(String shortcutUri) {
        this.shortcutUri = shortcutUri;
    }

    public final Class<OutputShortcut> getOutputClass() {
        return this.outputClass;
    }

    public final void setOutputClass(Class<OutputShortcut> outputClass) {
        this.outputClass = outputClass;
    }

    public ShortcutInput() {
        this(null, null, 3, null);
    }
}
