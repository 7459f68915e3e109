package com.fenvolia.taskerm.event.app;

/**
 * The Secondary App Opened event takes no filter.
 */
public final class SecondaryAppOpenedInput {
}
