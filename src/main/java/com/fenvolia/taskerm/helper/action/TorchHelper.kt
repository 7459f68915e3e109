/*
 * Runs the torch action: run maps the checkbox arg to an OnOffToggle, has a new TorchManager apply
 * it, and reports success.
 */
package com.fenvolia.taskerm.helper.action

import android.os.Bundle
import com.fenvolia.taskerm.action.ActionBase
import com.fenvolia.taskerm.util.ActionResult
import com.fenvolia.taskerm.util.SuccessResult
import com.fenvolia.taskerm.util.TorchManager
import net.ixletro.android.taskerm.Action
import net.ixletro.android.taskerm.ExecuteService
import net.ixletro.android.taskerm.OnOffToggle

/**
 * Sets the torch of the first camera with a flash from checkbox arg 0: checked on, unchecked off,
 * not set toggles.
 */
class TorchHelper(service: ExecuteService, action: Action, taskVars: Bundle?, actionBase: ActionBase<Any?, *, *>) :
    ActionHelper<Any?>(service, action, taskVars, actionBase) {

    override fun run(input: Any?): ActionResult {
        val arg = action.getBoolArg(0)
        // Unset is tested first, so arg.value is read only when the box was actually set.
        val set = when {
            !arg.isSet -> OnOffToggle.Toggle
            arg.value -> OnOffToggle.On
            else -> OnOffToggle.Off
        }
        // blockingGet holds the executing thread until applyTorch's work ends, so success is
        // returned only after the torch change.
        TorchManager(service).applyTorch(set).blockingGet()
        return SuccessResult()
    }
}
