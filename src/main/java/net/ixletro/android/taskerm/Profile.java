/*
 * Holds a profile's id, name, enabled flag, trigger (an event or a state) and linked task id. A
 * new profile is enabled and has task -1. getDescription builds a display line from the trigger's
 * name and the task that TaskerData finds for taskId.
 */
package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * A profile: when its event happens, or its state turns true, its task runs (while it is
 * enabled). It has an event or a state.
 */
public final class Profile implements Importable {
    private final int id;
    private final String name;
    private boolean enabled = true;
    private Event event;
    private StateTaskerContext state;
    /**
     * -1 until a task is linked.
     */
    private int taskId = -1;

    public Profile(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public StateTaskerContext getState() {
        return state;
    }

    public void setState(StateTaskerContext state) {
        this.state = state;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getTypeName() {
        return "profile";
    }

    /** Its event or state, by name, and its task's name. */
    @Override
    public String getDescription(Context context, TaskerData data) {
        // Both name tables are set up before either kind of trigger's name is read.
        EventNames.init(context);
        StateNames.init(context);
        // The event wins when both are set. With neither set, trigger stays null and
        // String.valueOf shows it as "null".
        String trigger = event != null ? event.getName(context) : state != null ? state.getName(context) : null;
        TaskEntry task = data.getTaskById(taskId);
        // A task id that data does not find shows as "-".
        return context.getString(R.string.dc_description_profile, name, String.valueOf(trigger), task != null ? task.getName() : "-");
    }
}
