/*
 * Defines the secondary-app-opened event with its spec, its helpers and an alternate id. The spec
 * uses the shorter constructor form than the one in AppChangedEvent. The event takes no filter, so
 * every occurrence matches.
 */
package com.fenvolia.taskerm.event.app;

import com.fenvolia.taskerm.event.TypedEventBase;

import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.EventSpec;
import net.ixletro.android.taskerm.R;

public final class SecondaryAppOpenedEvent extends TypedEventBase<SecondaryAppOpenedInput,
        SecondaryAppOpenedEdit, SecondaryAppOpenedTrigger> {
    public SecondaryAppOpenedEvent() {
        super(createSpec());
    }

    private static EventSpec createSpec(){
        return new EventSpec(
                2077,
                R.string.en_secondary_app_opened,
                95,
                "secondary_app_opened",
                null,
                null,
                false,
                false,
                5,
                R.string.pl_output_variables,
                "",
                1);
    }
    @Override
    public SecondaryAppOpenedTrigger getHelperTrigger() {
        // A new trigger helper is built on every call, so no trigger state is shared.
        return new SecondaryAppOpenedTrigger(this);
    }

    @Override
    public SecondaryAppOpenedInput createInput() {
        return new SecondaryAppOpenedInput();
    }

    @Override
    public SecondaryAppOpenedEdit createHelper(EventEdit hasArgsEdit) {
        // This helper adds the optional double-tap home setup when the edit is applied.
        return new SecondaryAppOpenedEdit(hasArgsEdit, this);

    }

    @Override
    public Integer getAlternateId() {
        return 5192;
    }

    /** The event takes no filter: it matches every occurrence. */
    @Override
    protected boolean isMatch(SecondaryAppOpenedInput configured, SecondaryAppOpenedInput occurred) {
        return true;
    }
}
