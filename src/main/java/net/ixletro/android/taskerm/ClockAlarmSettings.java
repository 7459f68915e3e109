package net.ixletro.android.taskerm;

/**
 * The reliable-alarms setting: whether the app sets its alarms as alarm clocks, which the device
 * keeps to even while it sleeps.
 */
public final class ClockAlarmSettings {
    private ClockAlarmSettings() {
    }

    /** Never; Always; or only while the screen is off (WhenOff). */
    public enum AlarmType {
        Never, Always, WhenOff
    }
}
