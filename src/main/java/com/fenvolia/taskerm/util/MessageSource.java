/*
 * Implementations give the text for a context; DialogPresenter stores its shown flag under getKey.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

/**
 * Where a message's text comes from. The key names the message, for instance to remember that it
 * was shown.
 */
public interface MessageSource {
    String getText(Context context);

    String getKey();
}
