/*
 * Pairs the before and after snapshots of one setting. toString prints only the old setting's key
 * with both values; for example, an old k=0 and a new k=1 give 'k': from '0' to '1'.
 */
package com.fenvolia.taskerm.settings;

import kotlin.jvm.internal.Intrinsics;

public final class SettingChange {
    private final Setting newSetting;
    private final Setting oldSetting;

    public SettingChange(Setting oldSetting, Setting newSetting) {
        Intrinsics.checkParameterIsNotNull(oldSetting, "old");
        Intrinsics.checkParameterIsNotNull(newSetting, "new");
        this.oldSetting = oldSetting;
        this.newSetting = newSetting;
    }

    public final Setting getOldSetting() {
        return this.oldSetting;
    }

    public final Setting getNewSetting() {
        return this.newSetting;
    }

    @Override
    public String toString() {
        return '\'' + this.oldSetting.getKey() + "': from '" + this.oldSetting.getValue() + "' to '" + this.newSetting.getValue() + '\'';
    }
}
