package com.fenvolia.taskerm.event.net;

/**
 * The output of the network changed event.
 */
public final class OutputNetworkChanged {
}
