/*
 * The description is the fixed text followed by the code from LicenseResponse, e.g. code 5 gives
 * Licence response 5.
 */
package com.fenvolia.taskerm.license;

/**
 * The server's verdict on the licence.
 */
public final class LicenseError extends LicenseResponse {
    public LicenseError(int code) {
        super(code);
    }

    @Override
    public String getDescription() {
        return "Licence response " + getCode();
    }
}
