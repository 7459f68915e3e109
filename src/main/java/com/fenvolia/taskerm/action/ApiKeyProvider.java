package com.fenvolia.taskerm.action;

import android.content.Context;

/**
 * An action that calls a Google API with the user's API key.
 */
public interface ApiKeyProvider {
    /** The key; null or empty when the user has not entered one. */
    String getApiKey(Context context);
}
