package net.ixletro.android.taskerm;

import com.fenvolia.taskerm.helper.ActivityHelper;

/**
 * The screen that edits a task's action (the action editor issue writes the screen; this holds
 * what the action definitions' editors use).
 */
public class ActionEdit extends HasArgsEdit {
    public final ActivityHelper<ActionEdit> helper = new ActivityHelper<>(this);
}
