/*
 * Groups a project's profiles, tasks and string properties in mutable collections that the getters
 * return directly, so callers change them in place. getDescription joins profile and task names in
 * list order. getShareParams builds share settings from the launch-task property alone.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolia.taskerm.datashare.export.ShareParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of the user's profiles and tasks. It keeps properties too (key to text), such as the
 * task that launches a shared project (PROPERTY_LAUNCH_TASK).
 */
public final class Project implements Importable {
    public static final String PROPERTY_LAUNCH_TASK = "launchtask";

    private final int id;
    private final String name;
    private final List<Profile> profiles = new ArrayList<>();
    private final List<TaskEntry> tasks = new ArrayList<>();
    private final Map<String, String> properties = new HashMap<>();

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

    /**
     * This is the live list, so adding to or removing from it changes the project.
     */
    public List<Profile> getProfiles() {
        return profiles;
    }

    public List<TaskEntry> getTasks() {
        return tasks;
    }

    /** Its tasks in that data (they are the project's own). */
    public List<TaskEntry> getTasks(TaskerData data) {
        return tasks;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /** Takes the property away; the context and flags as its callers give them. */
    public void removeProperty(Context context, String key, int flags) {
        // Only the map entry is removed; context and flags are ignored, and a missing key changes
        // nothing.
        properties.remove(key);
    }

    /** The share settings the project came with: its launch task; null when it has none. */
    public ShareParams getShareParams() {
        String launchTask = properties.get(PROPERTY_LAUNCH_TASK);
        // Only the fourth argument is filled. {"launchtask": "Start"} gives ShareParams(null,
        // null, null, "Start"); with no such key the result is null.
        return launchTask == null ? null : new ShareParams(null, null, null, launchTask);
    }

    @Override
    public String getTypeName() {
        return "project";
    }

    @Override
    public String getDescription(Context context, TaskerData data) {
        List<String> profileNames = new ArrayList<>();
        for (Profile profile : profiles) {
            profileNames.add(profile.getName());
        }
        List<String> taskNames = new ArrayList<>();
        for (TaskEntry task : tasks) {
            taskNames.add(task.getName());
        }
        // With no profiles or tasks, the joined parts are empty strings.
        return context.getString(R.string.dc_description_project, name, TextUtils.join(", ", profileNames), TextUtils.join(", ", taskNames));
    }
}
