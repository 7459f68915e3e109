/*
 * Implements the SettingsAccessor operations by applying the getter, setter and deleter functions
 * of the subclass's SettingsNamespace to the context's ContentResolver. Reads fold failures and
 * missing values into an empty string, while writes and deletes report the namespace function's
 * boolean. Listing has no resolver query here, so getAllSettings walks the namespace's manual key
 * set, reads each key through getSetting and keeps only keys with a non-empty value.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

import com.fenvolia.taskerm.rx.RxHelper;

import java.util.ArrayList;
import java.util.Collection;

import io.reactivex.Single;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import net.ixletro.android.taskerm.Log2;

public abstract class ContentResolverSettings extends SettingsAccessor {
    public ContentResolverSettings(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    protected Single<Boolean> putSetting(String key, String value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        // The setter runs right here, when putSetting is called, and Single.just only wraps its
        // result; an exception from the setter is thrown to the caller rather than delivered
        // through the Single.
        return Single.just(getType().getSetter().invoke(getContentResolver(), key, value));
    }

    @Override
    public Single<String> getSetting(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        String result;
        try {
            result = getType().getGetter().invoke(getContentResolver(), key);
        } catch (Exception e) {
            Log2.log("CUSTOM_SETTINGS", e.getMessage());
            result = "";
        }
        // A key with no stored value also comes back as "", so callers cannot tell absent, empty
        // and failed reads apart.
        Single<String> single = Single.just(result == null ? "" : result);
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.just(\n           \u2026                   ?: \"\")");
        return single;
    }

    @Override
    public Single<Boolean> deleteSetting(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return Single.just(getType().getDeleter().invoke(getContentResolver(), key));
    }

    @Override
    public Single<SettingList> getAllSettings() {
        final class AllSettingsFunction extends Lambda implements Function0 {
            @Override
            public SettingList invoke() {
                SettingList settings = new SettingList();
                Iterable<String> keys = ContentResolverSettings.this.getType().getManualKeys().invoke();
                Collection<Setting> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(keys, 10));
                for (String key : keys) {
                    String value = ContentResolverSettings.this.getSetting(key).blockingGet();
                    // settings without a stored value are skipped
                    collection.add(value == null || value.length() == 0 ? null
                            : new Setting(ContentResolverSettings.this.getType(), key, value, false, 0, 0, 48, null));
                }
                settings.addAll(CollectionsKt.filterNotNull(collection));
                return settings;
            }

            AllSettingsFunction() {
                super(0);
            }
        }
        return RxHelper.fromCallable(new AllSettingsFunction());
    }
}
