/*
 * A launcher activity that makes a licence helper bound to itself, starts the licence check, then
 * starts the monitor service. The helper is disposed in onDestroy.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.taskerm.helper.LicenceHelper;

/**
 * The launcher screen. It checks the licence through its helper when it starts.
 */
public class Main extends Activity {
    private LicenceHelper licenceHelper;

    public LicenceHelper getLicenceHelper() {
        return licenceHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        licenceHelper = new LicenceHelper(this);
        licenceHelper.checkLicense();
        // Because of this, opening the app is enough to get the profiles' monitors running.
        startService(new Intent(this, MonitorService.class));
    }

    @Override
    protected void onDestroy() {
        licenceHelper.dispose();
        super.onDestroy();
    }
}
