/*
 * Maps DialogInputType constants to switch-case numbers through their ordinals: Text to 1, Number
 * to 2, PhoneNumber to 3 and DateTime to 4, with any other constant left at 0. The two arrays hold
 * identical contents.
 */
package com.fenvolia.taskerm.dialog;

// Ordinal lookup tables used when switching over DialogInputType values.
public final class DialogTypeSwitchMap {
    /**
     * Sized by values().length so every ordinal is a valid index; a constant added to the enum
     * gets 0 until it is listed here.
     */
    public static final int[] $SwitchMap$com$fenvolia$taskerm$dialog$DialogInputType = new int[DialogInputType.values().length];
    public static final int[] $SwitchMap$com$fenvolia$taskerm$dialog$DialogInputType$1;

    static {
        $SwitchMap$com$fenvolia$taskerm$dialog$DialogInputType[DialogInputType.Text.ordinal()] = 1;
        $SwitchMap$com$fenvolia$taskerm$dialog$DialogInputType[DialogInputType.Number.ordinal()] = 2;
        $SwitchMap$com$fenvolia$taskerm$dialog$DialogInputType[DialogInputType.PhoneNumber.ordinal()] = 3;
        $SwitchMap$com$fenvolia$taskerm$dialog$DialogInputType[DialogInputType.DateTime.ordinal()] = 4;
        $SwitchMap$com$fenvolia$taskerm$dialog$DialogInputType$1 = new int[DialogInputType.values().length];
        $SwitchMap$com$fenvolia$taskerm$dialog$DialogInputType$1[DialogInputType.Text.ordinal()] = 1;
        $SwitchMap$com$fenvolia$taskerm$dialog$DialogInputType$1[DialogInputType.Number.ordinal()] = 2;
        $SwitchMap$com$fenvolia$taskerm$dialog$DialogInputType$1[DialogInputType.PhoneNumber.ordinal()] = 3;
        $SwitchMap$com$fenvolia$taskerm$dialog$DialogInputType$1[DialogInputType.DateTime.ordinal()] = 4;
    }
}
