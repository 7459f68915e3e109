/*
 * Immutable holder built by OutputConverter.addOutputs. For an array item the value is an Object[]
 * from toArray, or null when there was nothing to convert; otherwise it is the getter's value as
 * returned.
 */
package com.fenvolia.taskerm.inputoutput.output;

/**
 * One output of an action: the variable's name (an array's ends in "()"), its value, and whether
 * the value is an array (Object[]) that becomes a list of variables.
 */
public final class OutputItem {
    private final String name;
    private final Object value;
    private final boolean array;

    public OutputItem(String name, Object value, boolean array) {
        this.name = name;
        this.value = value;
        this.array = array;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public boolean isArray() {
        return array;
    }
}
