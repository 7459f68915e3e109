/*
 * Carries the output class for a network-changed event, which defaults to OutputNetworkChanged.
 */
package com.fenvolia.taskerm.event.net;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NetworkChangedEventArgs {

    private Class<OutputNetworkChanged> outputClass;

    public NetworkChangedEventArgs(Class<OutputNetworkChanged> outputClass) {
        super();
        this.outputClass = outputClass;
    }

    public static void outputClass$annotations() {
    }

    public final Class<OutputNetworkChanged> getOutputClass() {
        return this.outputClass;
    }

    public final void setOutputClass(Class<OutputNetworkChanged> outputClass) {
        this.outputClass = outputClass;
    }

    public NetworkChangedEventArgs() {
        // Mask 1 makes the delegating constructor replace the null argument with
        // OutputNetworkChanged.class, so the default instance does not hold null.
        this((Class)null, 1, (DefaultConstructorMarker)null);
    }

    public NetworkChangedEventArgs(Class outputClass, int mask, DefaultConstructorMarker marker) {
        // Bit 1 selects the default class; with bit 1 clear, the given class is kept, even if it
        // is null.
        this((mask & 1) != 0 ? OutputNetworkChanged.class : outputClass);
    }
}
