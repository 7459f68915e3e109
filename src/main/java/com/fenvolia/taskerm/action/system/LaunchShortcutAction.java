/*
 * Runs a stored shortcut by parsing its intent URI and launching the resulting intent through the
 * executing service.
 */
package com.fenvolia.taskerm.action.system;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.action.ActionHelper;
import com.fenvolia.taskerm.util.ActionResult;
import com.fenvolia.taskerm.util.ActionResults;
import com.fenvolia.taskerm.util.CommonUtils;
import com.fenvolia.taskerm.util.OperationResult;

import java.net.URISyntaxException;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class LaunchShortcutAction extends ActionHelper<ShortcutInput> {
    public LaunchShortcutAction(ExecuteService service, Action action, Bundle taskVars, ActionBase<ShortcutInput, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
    }

    @SuppressLint("CheckResult")
    @Override
    public ActionResult run(ShortcutInput input) throws URISyntaxException {
        String shortcutUri = input.getShortcutUri();
        if (shortcutUri != null) {
            // Intent.parseUri throws URISyntaxException for a malformed string, so that case
            // leaves run as an exception rather than as an error result.
            CommonUtils.launchIntent(Intent.parseUri(shortcutUri, 0), getService());
            // Success is reported as soon as launchIntent returns, and the value it returns is not
            // checked.
            return new OperationResult<>(true, null, null);
        }
        // Only a null URI reaches this error; an empty string is passed on to parseUri.
        return ActionResults.error("No shortcut URI specified");
    }
}
