package com.fenvolia.taskerm.inputoutput;

import java.util.ArrayList;

/**
 * The inputs (or outputs) of a configurable, in field order.
 */
public final class InputOutputs extends ArrayList<InputOutput> {
}
