/*
 * Defines the app-changed event: its spec, its helpers, the permissions it needs and an alternate
 * id. An occurred event matches when the configured package name is unset or equals the occurred
 * one.
 */
package com.fenvolia.taskerm.event.app;

import android.content.Context;

import com.fenvolia.taskerm.event.TypedEventBase;
import com.fenvolia.taskerm.util.PermissionChecker;

import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.EventSpec;
import net.ixletro.android.taskerm.R;

public final class AppChangedEvent extends TypedEventBase<AppChangedInput, AppChangedEdit, AppChangedTrigger> {
    public AppChangedEvent() {
        super(createSpec());
    }

    private static EventSpec createSpec(){
        return new
                EventSpec(2078, R.string.en_app_changed,
                120, "app_changed",
                null, null,
                false, false, 5, R.string.pl_output_variables,
                "", 1,
                1,
                R.string.pl_package, "apppakc",
                0);
    }

    @Override
    public AppChangedTrigger getHelperTrigger() {
        // A new trigger helper is built on every call.
        return new AppChangedTrigger(this);
    }

    @Override
    public AppChangedInput createInput() {
        return new AppChangedInput();
    }

    @Override
    public AppChangedEdit createHelper(EventEdit hasArgsEdit) {
        return new AppChangedEdit(hasArgsEdit, this);
    }

    @Override
    public String[] getPermissions(Context context, AppChangedInput input) {
        // The permission list is the same for every input.
        return PermissionChecker.Companion.getAppChangedPermissions();
    }

    @Override
    public Integer getAlternateId() {
        return 5187;
    }

    @Override
    protected boolean isMatch(AppChangedInput configured, AppChangedInput occurred) {
        // For example, configured "com.a" with occurred "com.b" gives false, and an unset
        // configured package matches any app.
        return matchesIfSet(configured.getPackageName(), occurred.getPackageName());
    }

}
