/*
 * One namespaced key with its current string value, layered on SettingDefinition's type, key, flag
 * and bounds. Constructors take every field, apply default bounds through a mask, or copy a
 * SettingDefinition and attach a value. Equality and hashing use only type, key and value.
 */
package com.fenvolia.taskerm.settings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Setting extends SettingDefinition {
    private final boolean booleanValue;
    private String value;

    public Setting(SettingsNamespace type, String key, String value, boolean isFlag, int min, int max) {
        super(type, key, isFlag, min, max);
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.value = value;
        // Computed once from the initial value: true only for exactly "0" or "1", and setValue
        // does not recompute it.
        this.booleanValue = Intrinsics.areEqual(this.value, "0") || Intrinsics.areEqual(this.value, "1");
    }

    public Setting(SettingsNamespace type, String key, String value, boolean isFlag, int min, int max, int mask, DefaultConstructorMarker marker) {
        // Bit 16 replaces min with 0 and bit 32 replaces max with Integer.MAX_VALUE; the usual
        // mask 48 sets both, so new Setting(type, k, v, true, 5, 9, 48, null) ends with min 0 and
        // max Integer.MAX_VALUE.
        this(type, key, value, isFlag, (mask & 16) != 0 ? 0 : min, (mask & 32) != 0 ? Integer.MAX_VALUE : max);
    }

    public final void setValue(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public Setting(SettingDefinition secureSetting, String value) {
        this(secureSetting.getType(), secureSetting.getKey(), value, secureSetting.isFlag(), secureSetting.getMin(), secureSetting.getMax());
        Intrinsics.checkParameterIsNotNull(secureSetting, "secureSetting");
        Intrinsics.checkParameterIsNotNull(value, "value");
    }

    @Override
    public String toString() {
        return getKey() + ": " + this.value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Setting)) {
            return false;
        }
        Setting otherSetting = (Setting) other;
        return Intrinsics.areEqual(otherSetting.getKey(), getKey()) && Intrinsics.areEqual(otherSetting.value, this.value) && otherSetting.getType() == getType();
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, so changing the value through setValue
        // changes both equality and the hash.
        return (getType().hashCode() ^ getKey().hashCode()) ^ this.value.hashCode();
    }

    public final boolean isBooleanValue() {
        return this.booleanValue;
    }
}
