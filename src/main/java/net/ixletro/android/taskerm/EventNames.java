/*
 * Answers, by event code, everything the event editor asks about an event type: its name,
 * category, default name, abort option, and each arg's kind, limits and whether it is required.
 * Every lookup goes through getSpec, which returns the fixed gesture spec for GESTURE and
 * otherwise the spec of the EventRegistry entry with that code. The arg helpers then split the
 * spec's type name on ':' and read numbers by position. Names need init to have run first, because
 * the resources are kept in a static field that starts null.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Resources;

import com.fenvolia.taskerm.event.EventBase;
import com.fenvolia.taskerm.event.EventRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The names of event types, from each event's EventSpec. The app's resources are taken once a
 * part of the app has started (init).
 * <p>
 * What the event editor shows for an arg comes from its spec: the flag is 0 for a value the user
 * must give, 1 for an optional one; the type name is "kind[:n...]". For a text arg the number
 * after the kind is its display mode (how many lines it may take, 1 when not given); for a number
 * arg the numbers are its minimum, maximum and default ("kind:1:10:4").
 */
public final class EventNames {
    /**
     * Taken from the application context in init, so this static field keeps no activity alive; it
     * is null until then.
     */
    private static Resources resources;

    /** The gesture event: the event editor records its accelerometer points (arg 1). */
    public static final int GESTURE = 3000;
    /**
     * Category 50, help name "gesture", no default name, with the abort option. It has two
     * required args (flag 0): a name, and the recorded points, whose type name "acc:7" gives a
     * display mode of 7 lines.
     */
    private static final EventSpec GESTURE_SPEC = new EventSpec(GESTURE, R.string.en_gesture,
            50, "gesture", null, null, true, false,
            ArgList.ARG_STRING, R.string.pl_name, "", 0,
            ArgList.ARG_STRING, R.string.pl_gesture, "acc:7", 0);

    /** App Changed and Fingerprint Gesture are seen by the app's accessibility service. */
    private static final int[] ACCESSIBILITY_EVENTS = {2078, 2084};
    /** Music Track Changed is seen by the app's notification listener. */
    private static final int[] LISTENER_EVENTS = {2081};

    private EventNames() {
    }

    public static void init(Context context) {
        resources = context.getApplicationContext().getResources();
    }

    /** Null for a code no event has, or before init. */
    public static String getName(int code) {
        EventSpec spec = getSpec(code);
        // A known code and init are both needed; if either is missing the result is null rather
        // than an exception.
        if (spec == null || resources == null) {
            return null;
        }
        return resources.getString(spec.getNameResId());
    }

    /** The registry's event's spec, or the gesture's; null for a code no event has. */
    public static EventSpec getSpec(int code) {
        if (code == GESTURE) {
            return GESTURE_SPEC;
        }
        EventBase<?, ?, ?, ?> event = EventRegistry.getEvent(code);
        return event != null ? event.getSpec() : null;
    }

    /** Every event type, in code order. */
    public static List<Integer> getCodes() {
        // Registry codes plus the gesture, whose spec getSpec supplies itself, sorted so the
        // dialog lists them by code.
        List<Integer> codes = new ArrayList<>(EventRegistry.getAllEvents().keySet());
        codes.add(GESTURE);
        Collections.sort(codes);
        return codes;
    }

    /** -1 for a code no event has. */
    public static int getCategory(int type) {
        EventSpec spec = getSpec(type);
        return spec != null ? spec.getCategory() : -1;
    }

    /**
     * The type name split on ':', e.g. "kind:1:10:4" gives [kind, 1, 10, 4]; type must be a code
     * getSpec knows, and index must be below its arg count.
     */
    private static String[] typeParts(int type, int index) {
        return getSpec(type).getArgTypeName(index).split(":");
    }

    /** The kind of the arg, e.g. "apppakc". */
    public static String getArgType(int type, int index) {
        return typeParts(type, index)[0];
    }

    public static int getArgDisplayMode(int type, int index) {
        String[] parts = typeParts(type, index);
        // Reads position 1, the same one getArgMin reads: "acc:7" gives 7, while "text" or
        // "text:x" gives 1.
        return parts.length > 1 ? parseOr(parts[1], 1) : 1;
    }

    public static int getArgMin(int type, int index) {
        String[] parts = typeParts(type, index);
        // With "kind:1:10:4" this gives 1; with no number there, or a non-number, it gives 0.
        return parts.length > 1 ? parseOr(parts[1], 0) : 0;
    }

    public static int getArgMax(int type, int index) {
        String[] parts = typeParts(type, index);
        // "kind:1:10:4" gives 10; without a third part there is no upper limit
        // (Integer.MAX_VALUE).
        return parts.length > 2 ? parseOr(parts[2], Integer.MAX_VALUE) : Integer.MAX_VALUE;
    }

    /** Integer.MIN_VALUE when the arg has no default (its field starts empty). */
    public static int getArgDefaultValue(int type, int index) {
        String[] parts = typeParts(type, index);
        return parts.length > 3 ? parseOr(parts[3], Integer.MIN_VALUE) : Integer.MIN_VALUE;
    }

    /**
     * Any text Integer.parseInt rejects gives the fallback rather than throwing, including the
     * empty part that "kind::5" leaves at position 1.
     */
    private static int parseOr(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The text shown beside a number arg's seek bar. */
    public static String getArgText(Resources res, int type, int index, int value) {
        return String.valueOf(value);
    }

    public static boolean isRequired(int type, int index) {
        // Flag 0 means the user must give a value; 1, or any other flag, means optional.
        return getSpec(type).getArgFlag(index) == 0;
    }

    public static boolean isIntRequired(int type, int index) {
        return isRequired(type, index);
    }

    /** A number arg's choices, from the event's resource for the arg; null when it has none. */
    public static String[] getArgOptions(Resources res, int type, int index, Event event) {
        int id = EventRegistry.getAllEvents().getResourceId(type, res, index, event);
        return id == -1 ? null : res.getStringArray(id);
    }

    public static String getDefaultName(int type) {
        EventSpec spec = getSpec(type);
        return spec != null ? spec.getDefaultName() : null;
    }

    /** Every event has a priority. */
    public static boolean isPriorityType(int type) {
        return getSpec(type) != null;
    }

    /** Whether the event can stop lower-priority profiles from seeing it. */
    public static boolean hasAbortOption(int type) {
        EventSpec spec = getSpec(type);
        return spec != null && spec.hasAbortOption();
    }

    public static boolean hasSingleArg(int type) {
        EventSpec spec = getSpec(type);
        return spec != null && spec.getArgCount() == 1;
    }

    public static boolean isAccessibilityRequired(Event event) {
        for (int code : ACCESSIBILITY_EVENTS) {
            if (code == event.getType()) return true;
        }
        return false;
    }

    public static boolean requiresListener(int type) {
        for (int code : LISTENER_EVENTS) {
            if (code == type) return true;
        }
        return false;
    }

    /**
     * Reads a recorded gesture, one "x, y, z" line a point, lines separated by ",\n", into the
     * lists. False when the text holds no point or a line is not three numbers.
     */
    public static boolean parseGesture(String text, List<Float> xs, List<Float> ys, List<Float> zs) {
        // Null, empty or blank text holds no point.
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        // Example: "1, 2, 3,\n4, 5, 6" splits into "1, 2, 3" and "4, 5, 6", giving x 1 and 4, y 2
        // and 5, z 3 and 6.
        for (String line : text.split(",\n")) {
            String[] values = line.split(",");
            if (values.length != 3) {
                // A bad line returns at once, and the points read from earlier lines stay added to
                // the lists.
                return false;
            }
            try {
                xs.add(Float.parseFloat(values[0].trim()));
                ys.add(Float.parseFloat(values[1].trim()));
                zs.add(Float.parseFloat(values[2].trim()));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
}
