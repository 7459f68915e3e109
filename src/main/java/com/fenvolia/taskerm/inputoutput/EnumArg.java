/*
 * Declaration order matters: False has ordinal 0 and True ordinal 1.
 */
package com.fenvolia.taskerm.inputoutput;

/**
 * An input field filled from a checkbox arg, in the order of BoolArg.getIntValue.
 */
public enum EnumArg {
    False,
    True
}
