/*
 * Gives every caller one shared ActionMap of the built-in action definitions. The map lives in a
 * nested holder class, so it is built the first time getAll or getAction touches Holder. The JVM's
 * class initialization makes that build happen once, even across threads.
 */
package com.fenvolia.taskerm.action;

import com.fenvolia.taskerm.action.system.AdbWifi;
import com.fenvolia.taskerm.action.system.LaunchShortcut;
import com.fenvolia.taskerm.action.system.SetAssistant;
import com.fenvolia.taskerm.helper.action.LocationModeSetting;
import com.fenvolia.taskerm.helper.action.NotificationPulseSetting;
import com.fenvolia.taskerm.helper.action.PowerModeSetting;
import com.fenvolia.taskerm.helper.action.RingerModeSetting;
import com.fenvolia.taskerm.helper.action.SmsAppSetting;
import com.fenvolia.taskerm.helper.action.StayOnSetting;
import com.fenvolia.taskerm.helper.action.TorchSetting;

/**
 * Every action definition, by its code. Built on first use.
 */
public final class ActionRegistry {
    private ActionRegistry() {
    }

    private static final class Holder {
        /**
         * getAction finds an action type only once its instance is listed here.
         */
        static final ActionMap ALL = new ActionMap(
                new RingerModeSetting(),
                new TorchSetting(),
                new NotificationPulseSetting(),
                new PowerModeSetting(),
                new SmsAppSetting(),
                new StayOnSetting(),
                new LocationModeSetting(),
                new LaunchShortcut(),
                new SetAssistant(),
                new AdbWifi());
    }

    public static ActionMap getAll() {
        return Holder.ALL;
    }

    /** The definition of that code; null for a code no action has. */
    public static ActionBase<?, ?, ?> getAction(int code) {
        return getAll().get(code);
    }
}
