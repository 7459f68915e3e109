package net.ixletro.android.taskerm;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the user's profiles and tasks.
 */
public final class Project {
    private final int id;
    private final String name;
    private final List<Profile> profiles = new ArrayList<>();
    private final List<TaskEntry> tasks = new ArrayList<>();

    public Project(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }

    public List<TaskEntry> getTasks() {
        return tasks;
    }
}
