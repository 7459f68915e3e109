/*
 * Base for actions that write a list of settings: a subclass decides isEnabled and passes its
 * Setting array to applySettings, which writes each one through SecureSettingsKt.setSecureSetting
 * and waits for it. The four-argument constructor reorders its parameters for ActionHelper, and
 * the masked one routes to it.
 */
package com.fenvolia.taskerm.helper.action.base;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.helper.action.ActionHelper;
import com.fenvolia.taskerm.settings.SecureSettingsKt;
import com.fenvolia.taskerm.settings.Setting;
import com.fenvolia.taskerm.util.ActionResult;
import com.fenvolia.taskerm.util.ActionResults;
import com.fenvolia.taskerm.util.SuccessResult;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

/**
 * The executor of an action that writes several device settings (applySettings), through the
 * settings layer.
 */
public abstract class SettingsActionBase<TInput> extends ActionHelper<TInput> {
    public SettingsActionBase(ExecuteService service, Action action, ActionBase<TInput, ?, ?> actionBase, Bundle taskVars) {
        super(service, action, taskVars, actionBase);
    }

    /** Bit 8 of the mask leaves taskVars at its default, null. */
    public SettingsActionBase(ExecuteService service, Action action, ActionBase<TInput, ?, ?> actionBase, Bundle taskVars, int mask, DefaultConstructorMarker marker) {
        // E.g. mask 8 passes null and mask 0 passes taskVars; other bits are ignored.
        this(service, action, actionBase, (mask & 8) != 0 ? null : taskVars);
    }

    /** Whether the action turns what its settings control on. */
    public abstract boolean isEnabled();

    /**
     * Writes the settings in order. The first that can't be written ends it with an error naming
     * it, unless ignoreFailures.
     */
    public final ActionResult applySettings(Setting[] settings, boolean ignoreFailures) {
        // An empty array writes nothing and succeeds. Settings before a failing one stay written;
        // none after it are tried.
        for (Setting setting : settings) {
            // Each write is waited on before the next starts, so settings land strictly in array
            // order; with ignoreFailures the loop runs to the end and returns success.
            if (!SecureSettingsKt.setSecureSetting(getService(), setting).blockingGet() && !ignoreFailures) {
                return ActionResults.error("Couldn't set " + setting.getKey() + " to " + setting.getValue());
            }
        }
        return new SuccessResult();
    }
}
