/*
 * Subclasses share the immutable code and supply getDescription; LicenceChecker.check tells a
 * failure from a verdict by the subclass.
 */
package com.fenvolia.taskerm.license;

/**
 * A licence server's answer code, with a description for the user.
 */
public abstract class LicenseResponse {
    private final int code;

    protected LicenseResponse(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public abstract String getDescription();
}
