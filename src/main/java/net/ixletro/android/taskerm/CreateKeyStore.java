package net.ixletro.android.taskerm;

import android.app.Activity;

import com.fenvolia.taskerm.helper.edit.CreateKeyStoreHelper;

/**
 * The screen that CreateKeyStoreHelper is bound to: it creates its helper.
 */
public class CreateKeyStore extends Activity {
    public final CreateKeyStoreHelper helper = new CreateKeyStoreHelper(this);
}
