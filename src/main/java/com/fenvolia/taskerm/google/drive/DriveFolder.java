/*
 * Holds a Drive folder's id as an immutable value that is read through a getter.
 */
package com.fenvolia.taskerm.google.drive;

/**
 * A Drive folder, by its id.
 */
public final class DriveFolder {
    private final String id;

    public DriveFolder(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
