/*
 * Turns a typed event input into an Event and delivers it. buildEvent reflects over the input
 * class's properties annotated with InputDefinition, reads each value and writes it into the Event
 * at the annotation's index. trigger builds that Event and drops it unless the service, or the
 * pending queue when there is no service, wants its code. Otherwise it sends the Event, with a
 * Bundle of outputs, either to the service or to PendingEvents.
 */
package com.fenvolia.taskerm.event;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.helper.PendingEvents;
import com.fenvolia.taskerm.inputoutput.InputDefinition;
import com.fenvolia.taskerm.inputoutput.extras.ExtraValues;
import com.fenvolia.taskerm.util.ReflectedProperty;
import com.fenvolia.taskerm.util.ReflectedPropertyValue;
import com.fenvolia.taskerm.util.ReflectionUtil;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;

import net.ixletro.android.taskerm.Event;
import net.ixletro.android.taskerm.MonitorService;

public abstract class EventTriggerHelper<TInput> {

    public EventTriggerHelper(EventBase<TInput, ?, ?, ?> eventBase) {
        this.eventBase = eventBase;
    }

    private final EventBase<TInput, ?, ?, ?> eventBase;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Event buildEvent(TInput input) {
        try {
            Event event = new Event(eventBase.getSpec().getCode());

            Iterable<ReflectedProperty<InputDefinition>> properties = ReflectionUtil.getAnnotatedProperties(input.getClass(), InputDefinition.class);
            // collectionSizeOrDefault pre-sizes the list to the property count, or to 10 when the
            // Iterable is not a Collection.
            Collection<ReflectedPropertyValue> reflectedProperties = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(properties, 10));
            // Each property is paired with this input to form a value accessor; values are read in
            // the next loop.
            for (ReflectedProperty property : properties) {
                reflectedProperties.add(new ReflectedPropertyValue<>(input, property));
            }


            for (ReflectedPropertyValue reflectedProperty : reflectedProperties) {
                Object value = reflectedProperty.getGetter().invoke(input);
                // Enums are stored by position, so a constant declared third is written as the int
                // 2.
                if (value != null && value.getClass().isEnum()) {
                    value = ((Enum<?>) value).ordinal();
                }
                InputDefinition definition = (InputDefinition) reflectedProperty.getAnnotation();
                int argId = definition.index();


                // Only String, Boolean and Integer values are written; null and every other type
                // are skipped, so that arg stays unset on the Event.
                if (value instanceof String) {
                    event.setArg(argId, (String) value);
                } else if (value instanceof Boolean) {
                    event.setArg(argId, (boolean) value);
                } else if (value instanceof Integer) {
                    event.setArg(argId, (int) value);
                }
            }
            return event;
        } catch (Throwable thrown) {
            // Any Throwable, including checked exceptions from the reflective getter, propagates
            // unchanged instead of being wrapped.
            throw rethrow(thrown);
        }
    }

    public final void trigger(Context context,
                        MonitorService service,
                        TInput input,
                        Object output,
                        ExtraValues inputs, Integer taskId) {
        Event event = buildEvent(input);
        int eventCode = event.getCode();
        boolean unwanted;
        if (service != null) {
            // A running service decides whether any profile uses this event code; without one,
            // PendingEvents decides.
            unwanted = !service.hasEvent(eventCode);
        } else {
            unwanted = !PendingEvents.Companion.hasEvent(eventCode);
        }
        if (!unwanted) {
            // -1 is passed when no task is given.
            int passToTask = -1;
            if (taskId != null) {
                passToTask = taskId;
            }
            // Outputs and extra inputs go into one Bundle that travels with the Event.
            Bundle bundle = ExtraValues.Companion.toBundle(context, output, inputs, null, null);
            if (service != null) {
                service.triggerEvent(passToTask, event, bundle);
            } else {
                // Without a service the Event is queued with its Bundle as a TriggerResult.
                PendingEvents.Companion.add(new TriggerResult(event, bundle));
            }
        }
    }

    /**
     * Null by default; EventRegistry.checkEvent returns whatever this gives.
     */
    public Boolean checkState(int op, int primary) {
        return null;
    }

    // Lets checked exceptions from the reflective getter pass without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
