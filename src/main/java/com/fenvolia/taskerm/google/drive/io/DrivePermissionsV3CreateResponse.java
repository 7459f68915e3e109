/*
 * Immutable answer to a Drive v3 permission creation: the new permission's id, plus the type and
 * role Drive recorded, all read through final getters.
 */
package com.fenvolia.taskerm.google.drive.io;

/**
 * The Drive v3 permission that was created.
 */
public class DrivePermissionsV3CreateResponse {
    private final String id;
    private final String type;
    private final String role;

    public DrivePermissionsV3CreateResponse(String id, String type, String role) {
        this.id = id;
        this.type = type;
        this.role = role;
    }

    public final String getId() {
        return id;
    }

    public final String getType() {
        return type;
    }

    public final String getRole() {
        return role;
    }
}
