/*
 * Immutable wrapper around the files array of a Drive v3 list; the getter returns that same array.
 */
package com.fenvolia.taskerm.google.drive.io;

/**
 * A Drive v3 file list.
 */
public class DriveMetadatasV3 {
    private final DriveMetadataV3[] files;

    public DriveMetadatasV3(DriveMetadataV3[] files) {
        this.files = files;
    }

    public final DriveMetadataV3[] getFiles() {
        return files;
    }
}
