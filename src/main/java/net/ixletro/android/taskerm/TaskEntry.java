/*
 * A named, numbered list of actions that serves as an Importable item. The id and name are fixed
 * at construction. The action list is returned live, so callers such as TaskerData.read and
 * addTask fill it directly. runNow passes ExecuteService only the id, not this object, and the
 * description uses the name and the action count.
 */
package net.ixletro.android.taskerm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A task: the actions that run, in order, when it is run (ExecuteService).
 */
public final class TaskEntry implements Importable {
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

    /** Runs the task (ExecuteService), as saved in the user's data. */
    public void runNow(Context context) {
        ExecuteService.runTask(context, id, null);
    }

    @Override
    public String getTypeName() {
        return "task";
    }

    @Override
    public String getDescription(Context context, TaskerData data) {
        return context.getString(R.string.dc_description_task, name, actions.size());
    }
}
