/*
 * Holds a share's id, type, name, description and link as given; of these, only url can be read
 * back.
 */
package com.fenvolia.taskerservercommon.datashare;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * What a share shows of itself: its id, type, name and description, and the link the server
 * gives it (null in a request).
 */
public final class DataShareInfo {
    private final String id;
    private final DataShareType type;
    private final String name;
    private final String description;
    private final String url;

    public DataShareInfo(String id, DataShareType type, String name, String description, String url) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.url = url;
    }

    /** Mask bit 16 leaves url at its default, null. */
    public DataShareInfo(String id, DataShareType type, String name, String description, String url, int mask, DefaultConstructorMarker marker) {
        // The bit with value 16 stands for the fifth parameter, url: a mask of 16 or 17 gives a
        // null url, while a mask of 15 keeps it. The other arguments pass through unchanged, and
        // the marker is not read.
        this(id, type, name, description, (mask & 16) != 0 ? null : url);
    }

    public String getUrl() {
        return url;
    }
}
