/*
 * LicenceChecker.check turns this response into an error instead of a result; the description
 * carries the code.
 */
package com.fenvolia.taskerm.license;

/**
 * The check could not be made, so there is no verdict.
 */
public final class LicenseFailure extends LicenseResponse {
    public LicenseFailure(int code) {
        super(code);
    }

    @Override
    public String getDescription() {
        return "Licence check failed with code " + getCode();
    }
}
