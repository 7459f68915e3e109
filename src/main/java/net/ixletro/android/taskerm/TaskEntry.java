package net.ixletro.android.taskerm;

import java.util.ArrayList;
import java.util.List;

/**
 * A task: the actions that run, in order, when it is run (ExecuteService).
 */
public final class TaskEntry {
    private final int id;
    private final String name;
    private final List<Action> actions = new ArrayList<>();

    public TaskEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Action> getActions() {
        return actions;
    }
}
