/*
 * A host that keeps the default gives its EditHelper no item, so getInput and getValues answer
 * null.
 */
package com.fenvolia.taskerm.helper;

/**
 * A screen that hosts an EditHelper (HasArgsEdit and its screens).
 */
public interface EditHelperHost {
    /** The item the screen edits, as its helper reads it (EditHelper.getInput); null when none. */
    default net.ixletro.android.taskerm.ArgList getEditArgs() {
        return null;
    }
}
