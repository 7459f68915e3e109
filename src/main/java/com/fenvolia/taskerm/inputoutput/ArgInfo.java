/*
 * Immutable record that InputHelper.fillInput builds for each input field and passes to the value
 * function. Built there, required and stringArg are never both true, since stringArg needs
 * directInput to be false.
 */
package com.fenvolia.taskerm.inputoutput;

/**
 * What an input field's InputDefinition says of the arg that fills it: its index; required, when
 * the arg's text is taken as written (directInput); stringArg, for a String field whose text has
 * its variables replaced.
 */
public final class ArgInfo {
    private final int index;
    private final boolean required;
    private final boolean stringArg;

    public ArgInfo(int index, boolean required, boolean stringArg) {
        this.index = index;
        this.required = required;
        this.stringArg = stringArg;
    }

    public int getIndex() {
        return index;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isStringArg() {
        return stringArg;
    }
}
