/*
 * Adds the v2 title to the shared id, kind and MIME type, which the constructor passes up to
 * DriveMetadata.
 */
package com.fenvolia.taskerm.google.drive.io;

/**
 * A Drive v2 file resource: its title, besides the common fields.
 */
public class DriveMetadataV2 extends DriveMetadata {
    private final String title;

    public DriveMetadataV2(String id, String kind, String mimeType, String title) {
        super(id, kind, mimeType);
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }
}
