/*
 * Immutable base of the Drive file resources, extended by DriveMetadataV2; id and MIME type have
 * final getters, while kind is stored but not exposed.
 */
package com.fenvolia.taskerm.google.drive.io;

/**
 * What every Drive file resource has: its id, kind and MIME type.
 */
public class DriveMetadata {
    private final String id;
    private final String kind;
    private final String mimeType;

    public DriveMetadata(String id, String kind, String mimeType) {
        this.id = id;
        this.kind = kind;
        this.mimeType = mimeType;
    }

    public final String getId() {
        return id;
    }

    public final String getMimeType() {
        return mimeType;
    }
}
