/*
 * Answers whether an ADB connection over Wi-Fi can be made, by running the ADB manager's
 * connection test and waiting for its result.
 */
package com.fenvolia.taskerm.function

import android.content.Context
import com.fenvolia.taskerm.adb.AdbManager
import net.ixletro.android.taskerm.R

class InputCheckADBWifi

/** Whether ADB over Wi-Fi answers on this device, at the port of the app's ADB settings. */
class CheckADBWifi : FunctionBase<InputCheckADBWifi, Boolean>() {
    override val inputClass get() = InputCheckADBWifi::class.java

    override val outputClass get() = Boolean::class.javaObjectType

    /**
     * blockingGet holds the calling thread until the test finishes and rethrows any error it ends
     * with.
     */
    override fun doIt(context: Context, input: InputCheckADBWifi): Boolean = AdbManager(context).testConnection().blockingGet()

    override val nameResId get() = R.string.function_check_adb_wifi
}
