/*
 * Gives a view intent for the API credentials page. Objects come only from Companion.create, since
 * the constructor is private.
 */
package com.fenvolia.taskerm.genericaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Where the user gets a Google API key for an action that needs one (ActionHelper.requireApiKey):
 * the Google Cloud console's credentials page.
 */
public final class GenericActionActivityInsertGoogleApiKey {
    public static final Companion Companion = new Companion();

    private GenericActionActivityInsertGoogleApiKey() {
    }

    public Intent getIntent() {
        // ACTION_VIEW lets the system pick an app that opens the page.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://console.cloud.google.com/apis/credentials"));
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The context is not used; each call returns a new object.
         */
        public GenericActionActivityInsertGoogleApiKey create(Context context) {
            return new GenericActionActivityInsertGoogleApiKey();
        }
    }
}
