/*
 * Base for reading and writing one settings namespace through a Context; subclasses supply the
 * namespace and the get, put, delete and list operations, all returning RxJava Singles.
 * putOrToggle is the public write entry: a plain value goes straight to putSetting, while the
 * toggle marker first reads the current value and writes its opposite.
 */
package com.fenvolia.taskerm.settings;

import android.content.ContentResolver;
import android.content.Context;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

public abstract class SettingsAccessor {
    private final Context context;

    public abstract Single<SettingList> getAllSettings();

    public abstract Single<Boolean> deleteSetting(String key);

    public abstract Single<String> getSetting(String key);

    public abstract SettingsNamespace getType();

    public SettingsAccessor(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Looked up from the context on each call, not cached.
     */
    protected final ContentResolver getContentResolver() {
        ContentResolver contentResolver = this.context.getContentResolver();
        Intrinsics.checkExpressionValueIsNotNull(contentResolver, "context.contentResolver");
        return contentResolver;
    }

    public final Single<Boolean> putOrToggle(final String key, String value) {
        Single<Boolean> putSetting;
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        // The value is compared against SecureSettingsKt.getToggleMarker(), so a value equal to
        // that marker can never be written literally through this method.
        if (Intrinsics.areEqual(value, SecureSettingsKt.getToggleMarker())) {
            putSetting = getSetting(key).flatMap(new Function<String, Single<Boolean>>() {
                @Override
                public Single<Boolean> apply(String current) {
                    Intrinsics.checkParameterIsNotNull(current, "current");
                    // Only exact "0" and "1" flip; for example, "1" leads to putSetting(key, "0").
                    // Any other value, including "" or "true", fails the Single with
                    // SettingToggleException and writes nothing.
                    switch (current) {
                        case "0":
                            return putSetting(key, "1");
                        case "1":
                            return putSetting(key, "0");
                        default:
                            break;
                    }
                    return Single.error(new SettingToggleException("This setting can't be toggled"));
                }
            });
            Intrinsics.checkExpressionValueIsNotNull(putSetting, "get(key).flatMap { curre\u2026 realValue)\n            }");
        } else {
            putSetting = putSetting(key, value);
        }
        return putSetting;
    }

    protected abstract Single<Boolean> putSetting(String key, String value);
}
