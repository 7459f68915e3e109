/*
 * Empty object used as both the output and the input of the significant-motion event; it carries
 * no values.
 */
package com.fenvolia.taskerm.event.sensor;

public final class SignificantMotionOutput {
    public SignificantMotionOutput() {
        super();
    }
}
