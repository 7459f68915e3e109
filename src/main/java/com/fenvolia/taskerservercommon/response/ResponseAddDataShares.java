/*
 * Wraps the DataShareInfo that the server sends back after an add; its getUrl gives the share's
 * link.
 */
package com.fenvolia.taskerservercommon.response;

import com.fenvolia.taskerservercommon.datashare.DataShareInfo;

/**
 * The share server's answer to an added share: the share, with its link.
 */
public final class ResponseAddDataShares {
    private final DataShareInfo share;

    public ResponseAddDataShares(DataShareInfo share) {
        this.share = share;
    }

    public DataShareInfo getShare() {
        return share;
    }
}
