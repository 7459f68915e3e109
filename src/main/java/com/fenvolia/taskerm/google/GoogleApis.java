/*
 * Builds a typed client for a Google REST service by handing ApiBuilder the service interface, the
 * base URL, the Google error payload type and an access token that GoogleSignInHelper gets for the
 * account and scopes.
 */
package com.fenvolia.taskerm.google;

import android.content.Context;

import com.fenvolia.taskerm.google.drive.io.ErrorPayloadGoogleDrive;
import com.fenvolia.taskerm.rest.ApiBuilder;
import com.fenvolia.taskerm.signin.GoogleSignInHelper;

/**
 * Google REST services called as the signed-in account.
 */
public final class GoogleApis {
    /**
     * Holds static methods only and is never instantiated.
     */
    private GoogleApis() {
    }

    /**
     * The service at baseUrl; each call carries an access token of the account for the scopes, and
     * an error answer's message comes from Google's error payload.
     */
    public static <T> T createService(Context context, Class<T> serviceClass, String baseUrl, String account, String[] scopes) {
        return new ApiBuilder<>(serviceClass, baseUrl, ErrorPayloadGoogleDrive.class, null,
                GoogleSignInHelper.Companion.getAccessToken(context, account, true, scopes), null, null).build();
    }
}
