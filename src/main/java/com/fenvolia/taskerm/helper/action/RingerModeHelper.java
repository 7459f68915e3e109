/*
 * Sets the device ringer mode from the action's integer argument 0 through AudioManager while
 * keeping the interruption filter that was active before. run reads the mode, fetches the audio
 * service, records the current filter, applies the mode and then restores the filter. If the
 * service lookup returns null, it returns an error and changes nothing. The helper reports itself
 * as unsupported.
 */
package com.fenvolia.taskerm.helper.action;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.util.ActionResult;
import com.fenvolia.taskerm.util.ErrorResult;
import com.fenvolia.taskerm.util.SuccessResult;

import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.InterruptionFilterHelper;
import net.ixletro.android.taskerm.Log2;
import net.ixletro.android.taskerm.SystemServiceHelper;
import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.TextArg;

@SuppressLint("PrivateApi")
public final class RingerModeHelper extends ActionHelper<RingerModeInput> {
    public RingerModeHelper(ExecuteService service, Action action, Bundle taskVars, ActionBase<RingerModeInput, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
    }

    /**
     * Overrides the base default of true.
     */
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public ActionResult run(RingerModeInput input) {
        TextArg tArg = getAction().getIntArg(0);

        int mode = tArg.getValue();
        AudioManager aMgr = (AudioManager) SystemServiceHelper.getSystemService(getService(), "audio", "E", "exesm");
        // A null manager skips every change, so neither the ringer mode nor the interruption
        // filter is touched.
        if (aMgr != null) {
            // The filter must be read before setRingerMode so the value restored afterwards is the
            // one that was active before the change.
            int currentFilter = InterruptionFilterHelper.getCurrent(getService());
            Log2.d("E", "current filter for ringer mode " + currentFilter);
            aMgr.setRingerMode(mode);
            // setting the ringer mode can reset the interruption filter, so put it back
            InterruptionFilterHelper.restore(getService(), currentFilter);
            return new SuccessResult();
        }
        return new ErrorResult("Couldn't get audio service");
    }
}
