package net.ixletro.android.taskerm;

import com.fenvolia.taskerm.helper.ActivityHelper;

/**
 * Stands in for the event editor screen, src/main/java/net/ixletro/android/taskerm/EventEdit.java,
 * while that file is still left out of the build: the engine names the editor's type. Delete this
 * file when EventEdit.java joins the build.
 */
public class EventEdit extends HasArgsEdit {
    public ActivityHelper<EventEdit> helper = new ActivityHelper<>(this);
}
