/*
 * Bundles what adding a share sends: a key, a DataShareInfo, a DataShareData, an owner id, a
 * download flag and a tag list, all kept as given.
 */
package com.fenvolia.taskerservercommon.datashare;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Asks the share server to add a share: its key (type:name), what it shows, its data, the account
 * it belongs to (null: the signed-in one), whether others may download it, and its tags.
 */
public final class RequestAddDataShare {
    private final String id;
    private final DataShareInfo info;
    private final DataShareData data;
    private final String userId;
    private final Boolean allowDownload;
    private final List<String> tags;

    public RequestAddDataShare(String id, DataShareInfo info, DataShareData data, String userId, Boolean allowDownload, List<String> tags) {
        this.id = id;
        this.info = info;
        this.data = data;
        this.userId = userId;
        this.allowDownload = allowDownload;
        this.tags = tags;
    }

    /** Mask bit 8 leaves userId at its default, null. */
    public RequestAddDataShare(String id, DataShareInfo info, DataShareData data, String userId, Boolean allowDownload, List<String> tags, int mask, DefaultConstructorMarker marker) {
        // The bit with value 8 stands for the fourth parameter, userId: a mask of 8 turns a userId
        // of "u1" into null, while a mask of 7 keeps it. No other argument is defaulted, and the
        // marker is not read.
        this(id, info, data, (mask & 8) != 0 ? null : userId, allowDownload, tags);
    }
}
