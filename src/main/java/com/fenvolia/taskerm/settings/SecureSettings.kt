/*
 * Reads and writes Android settings through a SettingsAccessor built by create(context, namespace,
 * useRoot), but only after the definition's SDK range has been checked. Every public function goes
 * through withReader. withSetting adds a step that hands a SecurityException from the block to
 * toSingle instead of letting it propagate. getSettingBoolean builds on getSettingString by
 * blocking on its result.
 */
package com.fenvolia.taskerm.settings

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.ArraySet
import com.fenvolia.taskerm.rx.defer
import com.fenvolia.taskerm.util.AndroidVersion
import com.fenvolia.taskerm.util.toSingle
import io.reactivex.Single

// Read through reflection; empty when it can't be read
val publicSystemSettings: HashSet<String> by lazy {
    val settings = try {
        // The field is only looked up from Android M on; on earlier versions the result is null
        // and the set stays empty.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            Settings.System::class.java.getField("PUBLIC_SETTINGS")[null] as ArraySet<String>
        else
            null
    } catch (e: Throwable) {
        null
    }
    if (settings != null) HashSet(settings) else HashSet<String>()
}

var toggleMarker = "=:=toggle=:="

private fun SettingDefinition.checkAvailable() {
    // The check runs before any accessor is created, so a definition outside its SDK range fails
    // without touching the settings store.
    if (AndroidVersion.isAtLeast(minSdk) && AndroidVersion.isAtMost(maxSdk)) return
    throw SecureSettingUnavailableException("Secure Setting not available for this Android Version")
}

private fun <T> SettingDefinition.withReader(context: Context, block: SettingsAccessor.() -> T): T {
    checkAvailable()
    return create(context, namespace, useRoot).block()
}

private fun Setting.withSetting(context: Context, block: SettingsAccessor.(Setting) -> Single<Boolean>): Single<Boolean> {
    return withReader(context) {
        try {
            // The Setting itself is passed as the block argument, so callers read it as `it`.
            block(this@withSetting)
        } catch (e: SecurityException) {
            // Only SecurityException is caught here; any other exception from the block propagates
            // to the caller.
            e.toSingle()
        }
    }
}

// True when the current value is "1"; false otherwise or if the read fails
fun getSettingBoolean(context: Context, secureSetting: SettingDefinition): Single<Boolean> = defer {
    // Any exception from the blocking read is mapped to false.
    try {
        getSettingString(context, secureSetting).blockingGet() == "1"
    } catch (e: Exception) {
        false
    }
}

/**
 * An out-of-range definition throws from this call rather than through the returned Single;
 * getSettingBoolean's try/catch maps that to false.
 */
fun getSettingString(context: Context, secureSetting: SettingDefinition): Single<String> = secureSetting.withReader(context) {
    getSetting(secureSetting.key)
}

fun setSecureSetting(context: Context, secureSetting: Setting): Single<Boolean> {
    return secureSetting.withSetting(context) {
        putOrToggle(it.name, it.value)
    }
}

// A missing setting reads "" through the content resolver and "null" through the shell
fun isSettingPresent(context: Context, secureSetting: Setting): Single<Boolean> {
    return secureSetting.withSetting(context) {
        getSetting(it.name).map { value -> value != "" && value != "null" }
    }
}
