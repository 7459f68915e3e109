/*
 * Keeps a string resource id and a context so the text is looked up only when needed. resolveText
 * asks CommonUtils.getString with no format arguments, and toString returns that result, so
 * concatenating the object inserts the resolved text.
 */
package com.fenvolia.taskerm.dialog;

import android.content.Context;

import com.fenvolia.taskerm.util.CommonUtils;

import kotlin.jvm.functions.Function0;

public final class LocalizedText {
    private final Context context;
    private final Function0<String> action;
    private final int resId;

    public final Function0<String> getAction() {
        return this.action;
    }

    public LocalizedText(Context context, int resId, Function0<String> action) {
        this.context = context;
        this.resId = resId;
        this.action = action;
    }

    public final String resolveText() {
        return CommonUtils.getString(this.resId, this.context, new Object[0]);
    }

    @Override
    public String toString() {
        return resolveText();
    }
}
