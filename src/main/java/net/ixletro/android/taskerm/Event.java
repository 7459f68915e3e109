package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.fenvolia.taskerm.event.EventBase;
import com.fenvolia.taskerm.event.EventRegistry;

/**
 * An event: its type (code), priority, whether it stops lower-priority handling (abort), and its
 * args, laid out by the type's EventSpec. It is both a profile's configured event and one that
 * happened (built by EventTriggerHelper from the occurring input).
 */
public class Event extends ArgList {
    private int code;
    private int priority;
    private boolean abort;

    public Event(int code) {
        setType(code);
    }

    /** From the Bundle that toBundle gave. */
    public Event(Bundle bundle) {
        this(bundle.getInt("code"));
        priority = bundle.getInt("pri");
        abort = bundle.getBoolean("abort");
        readArgs(bundle);
    }

    public Event(Bundles bundles) {
        this(bundles.toBundle());
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putInt("pri", priority);
        bundle.putBoolean("abort", abort);
        putArgs(bundle);
        return bundle;
    }

    /** The event's data as a Bundle to hand on (see toBundle). */
    public Bundles getDataArg(int flags) {
        return new Bundles(toBundle());
    }

    /** The definition of this event's type; null for a code no event has. */
    public EventSpec getSpec() {
        return EventNames.getSpec(code);
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return code;
    }

    /**
     * Lays the args out for that type. An arg whose index and kind the new type also has keeps its
     * value.
     */
    public void setType(int code) {
        this.code = code;
        Bundle old = new Bundle();
        putArgs(old);
        clearArgs();
        EventSpec spec = getSpec();
        int count = spec != null ? spec.getArgCount() : 0;
        Bundle kept = new Bundle();
        for (int i = 0; i < count; i++) {
            newArg(i, spec.getArgType(i));
            Bundle arg = old.getBundle("arg" + i);
            if (arg != null && arg.getInt("type") == spec.getArgType(i)) {
                kept.putBundle("arg" + i, arg);
            }
        }
        readArgs(kept);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isAbort() {
        return abort;
    }

    public void setAbort(boolean abort) {
        this.abort = abort;
    }

    public void setArg(int index, String value) {
        setArgText(index, value);
    }

    public void setArg(int index, boolean value) {
        setArgBool(index, value);
    }

    public void setArg(int index, int value) {
        setArgInt(index, value);
    }

    public String getName() {
        return EventNames.getName(code);
    }

    @Override
    public String getName(Context context) {
        return getName();
    }

    public String getHelpName() {
        EventSpec spec = getSpec();
        return spec != null ? spec.getHelpName() : null;
    }

    public String getArgLabel(Resources resources, int index) {
        return resources.getString(getSpec().getArgLabelResId(index));
    }
}
