/*
 * Enumerates three Android settings tables and binds each to function objects over
 * android.provider.Settings: a string getter, a string setter, a deleter and a supplier of that
 * table's known keys. ContentResolverSettings picks these through getType(), so its code is the
 * same for every table.
 */
package com.fenvolia.taskerm.settings;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.HashSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public enum SettingsNamespace {
    /**
     * Each deleter calls putString with a null value instead of removing the row, and returns
     * putString's boolean. manualKeys points at a per-table key holder whose set drives
     * ContentResolverSettings.getAllSettings.
     */
    Global(Settings.Global.class, (ContentResolver cr, String key) -> Settings.Global.getString(cr, key), (ContentResolver cr, String key, String value) -> Settings.Global.putString(cr, key, value), (ContentResolver cr, String key) -> Settings.Global.putString(cr, key, null), () -> GlobalSettingKeys.getSettingKeys()),
    Secure(Settings.Secure.class, (ContentResolver cr, String key) -> Settings.Secure.getString(cr, key), (ContentResolver cr, String key, String value) -> Settings.Secure.putString(cr, key, value), (ContentResolver cr, String key) -> Settings.Secure.putString(cr, key, null), () -> SecureSettingKeys.getSettingKeys()),
    System(Settings.System.class, (ContentResolver cr, String key) -> Settings.System.getString(cr, key), (ContentResolver cr, String key, String value) -> Settings.System.putString(cr, key, value), (ContentResolver cr, String key) -> Settings.System.putString(cr, key, null), () -> SystemSettingKeys.getSettingKeys());

    private final Class<?> namespaceClass;
    private final Function2<ContentResolver, String, String> getter;
    private final Function3<ContentResolver, String, String, Boolean> setter;
    private final Function2<ContentResolver, String, Boolean> deleter;
    private final Function0<HashSet<String>> manualKeys;

    SettingsNamespace(Class<?> settingsClass, Function2<? super ContentResolver, ? super String, String> getter, Function3<? super ContentResolver, ? super String, ? super String, Boolean> setter, Function2<? super ContentResolver, ? super String, Boolean> deleter, Function0<? extends HashSet<String>> manualKeys) {
        namespaceClass = settingsClass;
        // The parameters accept wildcard-typed functions; the unchecked casts store them under
        // exact types so the getters can return them without wildcards.
        this.getter = (Function2<ContentResolver, String, String>) getter;
        this.setter = (Function3<ContentResolver, String, String, Boolean>) setter;
        this.deleter = (Function2<ContentResolver, String, Boolean>) deleter;
        this.manualKeys = (Function0<HashSet<String>>) (Function0) manualKeys;
    }

    public final Function2<ContentResolver, String, String> getGetter() {
        return getter;
    }

    public final Function3<ContentResolver, String, String, Boolean> getSetter() {
        return setter;
    }

    public final Function2<ContentResolver, String, Boolean> getDeleter() {
        return deleter;
    }

    public final Function0<HashSet<String>> getManualKeys() {
        return manualKeys;
    }
}
