package com.fenvolia.taskerm.inputoutput.output;

import java.util.ArrayList;

/**
 * The outputs of an action run, in order.
 */
public final class OutputList extends ArrayList<OutputItem> {
}
