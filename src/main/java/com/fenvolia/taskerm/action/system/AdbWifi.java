/*
 * Defines the ADB Wi-Fi action. The spec lists five args in a fixed order, and createInput returns
 * a new AdbWifiInput for every run, so values never carry over from one run to the next.
 * createExecutor hands the action, the task variables and this definition to AdbWifiAction.
 */
package com.fenvolia.taskerm.action.system;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.helper.action.ActionExecutor;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ArgList;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

/**
 * The ADB Wi-Fi action: its args (command, host, port, timeout in seconds, whether to switch
 * debugging on for the run) fill AdbWifiInput, which AdbWifiAction runs over ADB.
 */
public final class AdbWifi extends ActionBase<AdbWifiInput, EditHelper<Action, AdbWifiInput, ActionEdit>, Object> {
    public AdbWifi() {
        // After the name string, the args come in groups of four values each: type, label
        // resource, a string and a number.
        super(new ActionSpec(879, R.string.an_adb_wifi, 30, 0, "adb_wifi",
                ArgList.ARG_STRING, R.string.pl_command, "adbwificmd", 0,
                ArgList.ARG_STRING, R.string.pl_host, "", 0,
                ArgList.ARG_STRING, R.string.pl_port, "", 0,
                ArgList.ARG_INT, R.string.pl_timeout_seconds, "", 0,
                ArgList.ARG_BOOL, R.string.pl_enable_debugging, "", 0,
                1));
    }

    @Override
    public AdbWifiInput createInput() {
        return new AdbWifiInput();
    }

    @Override
    public ActionExecutor createExecutor(ExecuteService service, Action action, Bundle taskVars) {
        return new AdbWifiAction(service, action, taskVars, this);
    }
}
