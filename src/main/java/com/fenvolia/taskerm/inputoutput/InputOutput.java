/*
 * Holds only a field name; toString returns it unchanged, so printing the object shows just that
 * name.
 */
package com.fenvolia.taskerm.inputoutput;

/**
 * One input or output of a configurable, by the name of its field.
 */
public final class InputOutput {
    private final String name;

    public InputOutput(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
