/*
 * Wraps the single string the server returns for a share's data.
 */
package com.fenvolia.taskerservercommon.response;

/**
 * The share server's answer to a share's data: its data URL.
 */
public final class ResponseDataShareData {
    private final String shareData;

    public ResponseDataShareData(String shareData) {
        this.shareData = shareData;
    }

    public String getShareData() {
        return shareData;
    }
}
