package net.ixletro.android.taskerm;

import android.app.Activity;

import com.fenvolia.taskerm.helper.EditHelperHost;

/**
 * The base of the screens that edit an item's args (events, states, actions).
 */
public abstract class HasArgsEdit extends Activity implements EditHelperHost {
}
