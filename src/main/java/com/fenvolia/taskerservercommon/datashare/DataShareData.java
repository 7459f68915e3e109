/*
 * Holds one share's id, data and stored time as given; the time may be null.
 */
package com.fenvolia.taskerservercommon.datashare;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A share's data (the item's data URL), with when the server stored it (null in a request).
 */
public final class DataShareData {
    private final String id;
    private final String data;
    private final Long created;

    public DataShareData(String id, String data, Long created) {
        this.id = id;
        this.data = data;
        this.created = created;
    }

    /** Mask bit 4 leaves created at its default, null. */
    public DataShareData(String id, String data, Long created, int mask, DefaultConstructorMarker marker) {
        // Only the bit with value 4 matters, and it stands for the third parameter: a mask of 4
        // drops a given created value, while a mask of 3 keeps it. The marker is not read.
        this(id, data, (mask & 4) != 0 ? null : created);
    }
}
