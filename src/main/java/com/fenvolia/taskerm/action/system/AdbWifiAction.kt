/*
 * Runs an ADB shell command over a network connection to a host and port, which default to
 * localhost and the configured ADB port, and returns the parsed output. If the entered text
 * matches a stored AdbCommand, that command's format string is filled with its args and run
 * instead. When toggling is requested and global adb_enabled isn't "1", debugging is switched on
 * before the command and switched off in a finally block, so it is reset even if the command fails
 * or times out.
 */
package com.fenvolia.taskerm.action.system

import android.annotation.SuppressLint
import android.os.Bundle
import com.fenvolia.taskerm.action.ActionBase
import com.fenvolia.taskerm.adb.AdbCommand
import com.fenvolia.taskerm.adb.AdbManager
import com.fenvolia.taskerm.adb.AdbOutput
import com.fenvolia.taskerm.settings.AdbSettings
import com.fenvolia.taskerm.helper.action.ActionHelper
import com.fenvolia.taskerm.settings.getSettingString
import com.fenvolia.taskerm.settings.setSecureSetting
import com.fenvolia.taskerm.settings.SettingDefinition
import com.fenvolia.taskerm.settings.Setting
import com.fenvolia.taskerm.settings.SettingsNamespace
import com.fenvolia.taskerm.util.ActionResult
import com.fenvolia.taskerm.util.ThreadUtils
import com.fenvolia.taskerm.util.errorResult
import com.fenvolia.taskerm.util.nullIfBlank
import com.fenvolia.taskerm.util.successResult
import com.fenvolia.taskerm.util.tryOrNull
import net.ixletro.android.taskerm.Action
import net.ixletro.android.taskerm.ExecuteService
import java.util.concurrent.TimeUnit

class AdbWifiAction(
    service: ExecuteService,
    action: Action,
    taskVars: Bundle,
    actionBase: ActionBase<AdbWifiInput, *, *>
) : ActionHelper<AdbWifiInput>(service, action, taskVars, actionBase) {

    @SuppressLint("CheckResult")
    override fun run(input: AdbWifiInput): ActionResult {
        val adb = AdbManager(service)
        // A blank or null command fails here, before any setting is changed.
        val rawCommand = input.command.nullIfBlank()
            ?: return errorResult("No command entered")
        val host = input.host.nullIfBlank() ?: "localhost"
        // Port text that isn't an integer falls back to the configured port, as does a null port.
        val port = input.port?.toIntOrNull() ?: AdbSettings.getPort(service)
        val timeoutSeconds = input.timeout ?: 1
        // The input is in seconds and null means 1, so 5 gives 5000 ms.
        val timeout = timeoutSeconds * 1000
        // If the lookup throws, tryOrNull yields null and the raw text is run as entered.
        val command: String =
            tryOrNull { AdbCommand.find(service, rawCommand).blockingGet() }?.let {
                it.command.format(*it.args)
            } ?: rawCommand
        val debuggingSetting = SettingDefinition(
            SettingsNamespace.Global,
            "adb_enabled"
        )
        // Only toggle debugging when asked to and it isn't already enabled
        val toggleDebugging = input.toggleDebuggingNotNull &&
            getSettingString(service, debuggingSetting).blockingGet() != "1"
        // This does nothing unless toggling was chosen, and it waits 250 ms after each write
        // before continuing.
        fun setDebugging(value: String) {
            if (!toggleDebugging) return
            setSecureSetting(service, Setting(debuggingSetting, value)).blockingGet()
            ThreadUtils.sleep(250)
        }
        setDebugging("1")
        val output = try {
            // The outer Rx timeout is the ADB timeout plus 3000 ms (1 s gives 4000 ms), so a hung
            // call throws here instead of blocking forever.
            val result: String = adb.executeCommand(AdbManager.ShellArgs(host, port, command, timeout, true))
                .timeout(timeout.toLong() + 3000, TimeUnit.MILLISECONDS)
                .blockingGet()
            AdbOutput.parse(command, result).trim()
        } finally {
            setDebugging("0")
        }
        return successResult(OutputADBWifi(output))
    }
}
