package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Resources;

import com.fenvolia.taskerm.event.EventBase;
import com.fenvolia.taskerm.event.EventRegistry;

/**
 * The names of event types, from each event's EventSpec. The app's resources are taken once a
 * part of the app has started (init).
 */
public final class EventNames {
    private static Resources resources;

    private EventNames() {
    }

    public static void init(Context context) {
        resources = context.getApplicationContext().getResources();
    }

    /** Null for a code no event has, or before init. */
    public static String getName(int code) {
        EventBase<?, ?, ?, ?> event = EventRegistry.getEvent(code);
        if (event == null || resources == null) {
            return null;
        }
        return resources.getString(event.getSpec().getNameResId());
    }
}
