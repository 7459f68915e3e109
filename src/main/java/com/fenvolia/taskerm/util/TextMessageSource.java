/*
 * A message source for fixed text, where the text is its own key. Equal texts share a key, and a
 * null text gives the key "text:null".
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

public final class TextMessageSource implements MessageSource {
    private final String text;

    public TextMessageSource(String text) {
        this.text = text;
    }

    @Override
    public String getText(Context context) {
        return text;
    }

    @Override
    public String getKey() {
        return "text:" + text;
    }
}
