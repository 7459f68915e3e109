/*
 * Immutable metadata for a Drive create or update call, set once in the constructor; it exposes no
 * getters for its three fields.
 */
package com.fenvolia.taskerm.google.drive.io;

/**
 * The metadata a Drive file is created or updated with: its name, MIME type and parent folders.
 */
public class DriveCreationOptions {
    private final String name;
    private final String mimeType;
    private final String[] parents;

    public DriveCreationOptions(String name, String mimeType, String[] parents) {
        this.name = name;
        this.mimeType = mimeType;
        this.parents = parents;
    }
}
