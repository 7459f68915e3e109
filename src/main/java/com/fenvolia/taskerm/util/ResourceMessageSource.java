/*
 * Supplies a string resource as a message. Its key is built once from the resource's entry name,
 * and its text is looked up again on each getText with the caller's context. getResourceEntryName
 * throws Resources.NotFoundException for an id with no resource.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

public final class ResourceMessageSource implements MessageSource {
    private final String key;
    private final int resId;

    public ResourceMessageSource(Context context, int resId) {
        this.key = "res:" + context.getResources().getResourceEntryName(resId);
        this.resId = resId;
    }

    @Override
    public String getText(Context context) {
        return context.getString(resId);
    }

    @Override
    public String getKey() {
        return key;
    }
}
