/*
 * getPort reads the int under "port" in the private "adb_settings" preferences anew on every call.
 * This class keeps no copy of it.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

/**
 * Where the device's ADB over Wi-Fi listens: the port kept in the app's ADB settings, 5555 (the
 * usual adb tcpip port) when none is set.
 */
public final class AdbSettings {
    private AdbSettings() {
    }

    public static int getPort(Context context) {
        return context.getSharedPreferences("adb_settings", Context.MODE_PRIVATE).getInt("port", 5555);
    }
}
