/*
 * Declaration order matters: False has ordinal 0 and True ordinal 1.
 */
package com.fenvolia.taskerm.inputoutput;

/**
 * A checkbox arg's value as an input field, in the order of BoolArg.getIntValue.
 */
public enum BoolArgValue {
    False,
    True
}
