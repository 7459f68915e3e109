package com.fenvolia.taskerm.inputoutput;

/**
 * Stands in an input's output field when the input has no output class of its own.
 */
public final class OutputDefinition {
}
