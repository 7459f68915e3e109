/*
 * Activity helper for the CreateKeyStore activity that adds no behaviour. Its null check on the
 * activity runs only after the superclass constructor.
 */
package com.fenvolia.taskerm.helper.edit;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.helper.ActivityHelper;

import net.ixletro.android.taskerm.CreateKeyStore;

public final class CreateKeyStoreHelper extends ActivityHelper<CreateKeyStore> {
    public CreateKeyStoreHelper(CreateKeyStore activity) {
        super(activity);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }
}
