/*
 * Holds two counts, views and downloads, set once in the constructor.
 */
package com.fenvolia.taskerservercommon.response;

/**
 * A share's counts after the server recorded a view or download.
 */
public final class ResponseDataShareStats {
    private final int views;
    private final int downloads;

    public ResponseDataShareStats(int views, int downloads) {
        this.views = views;
        this.downloads = downloads;
    }
}
