/*
 * Immutable description of a Drive v3 permission to create; its role, type and email address are
 * set once in the constructor and exposed through no getters.
 */
package com.fenvolia.taskerm.google.drive.io;

/**
 * A Drive v3 permission to create: the role (reader, commenter, writer...), who gets it (type
 * user, group, domain or anyone) and their email address.
 */
public class DrivePermissionsV3Create {
    private final String role;
    private final String type;
    private final String emailAddress;

    public DrivePermissionsV3Create(String role, String type, String emailAddress) {
        this.role = role;
        this.type = type;
        this.emailAddress = emailAddress;
    }
}
