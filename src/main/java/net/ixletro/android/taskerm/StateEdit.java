package net.ixletro.android.taskerm;

import com.fenvolia.taskerm.helper.ActivityHelper;

/**
 * The screen that edits a profile's state.
 */
public class StateEdit extends HasArgsEdit {
    public final ActivityHelper<StateEdit> rxHelper = new ActivityHelper<>(this);
}
