/*
 * Common base for event types. It ties an EventSpec to an edit helper, a trigger helper and a
 * monitor through MonitoredConfigurable. Triggering is forwarded to the trigger helper. Matching
 * turns both the configured Event and the occurred Event into typed inputs and compares them with
 * isMatch. The defaults are conservative: nothing matches, the event is not enabled, the editor is
 * Level1 and argument checks give null.
 */
package com.fenvolia.taskerm.event;

import android.content.Context;

import com.fenvolia.taskerm.inputoutput.extras.ExtraValues;
import com.fenvolia.taskerm.monitor.Monitor;
import com.fenvolia.taskerm.monitor.MonitoredConfigurable;
import com.fenvolia.taskerm.state.Level;

import net.ixletro.android.taskerm.Event;
import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.EventNames;
import net.ixletro.android.taskerm.EventSpec;
import net.ixletro.android.taskerm.MonitorService;

public abstract class EventBase<TInput, THelperEdit extends EventEditHelper<TInput>,
        THelperTrigger extends EventTriggerHelper<TInput>,
        TMonitor extends Monitor<TInput, Event>>
        extends MonitoredConfigurable<TInput, THelperEdit, EventEdit, Event, EventSpec, TMonitor> {

    public EventBase(EventSpec spec) {
        super(spec);
    }

    /**
     * AppChangedEvent and SecondaryAppOpenedEvent return a new helper on each call, so a trigger
     * keeps no state between calls.
     */
    public abstract THelperTrigger getHelperTrigger();

    public final void trigger(Context context,
                        MonitorService service,
                        TInput input,
                        Object output,
                        Integer taskId,
                        ExtraValues inputs) {
        // The last two arguments swap places here: the helper takes inputs before taskId.
        getHelperTrigger().trigger(context, service, input, output, inputs, taskId);
    }

    public final boolean matchesEvent(Context context, Event configuredEvent, Event occurredEvent) {
        // Both Events go through the same buildInput conversion, so isMatch compares values of the
        // same kind.
        TInput input = buildInput(configuredEvent, context);
        TInput occuredInput = buildInput(occurredEvent, context);
        return isMatch(input, occuredInput);
    }

    /**
     * By default every pair is rejected, so an event that does not override this never matches.
     */
    protected boolean isMatch(TInput configured, TInput occurred) {
        return false;
    }

    /** A filter arg that the profile leaves unset (null) matches any occurred value. */
    protected static boolean matchesIfSet(Object configured, Object occurred) {
        // For example, configured null with occurred "com.a" gives true, configured "com.a" with
        // occurred "com.a" gives true, and configured "com.a" with occurred null gives false.
        return configured == null || configured.equals(occurred);
    }

    public boolean isEnabled() {
        return false;
    }

    @Override
    public Level getEditor() {
        return Level.Level1;
    }

    @Override
    protected String getLabel() {
        // The label is looked up in EventNames by the spec code rather than stored on the event.
        return EventNames.getName(getSpecCode());
    }

    /**
     * The default gives null, the same result EventRegistry.checkEvent returns for an unknown
     * event id.
     */
    public Boolean checkArgs(int op, String arg1, String arg2) {
        return null;
    }
}
