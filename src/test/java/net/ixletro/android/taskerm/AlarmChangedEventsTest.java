/*
 * Drives the next-alarm-clock event through MonitorService. A profile on event 2082 is saved and
 * the service started. Each step then sets an alarm clock under a creator package and broadcasts
 * the change, and DeviceEventsTest.nextTask shows whether the task started. The service is
 * destroyed after each test.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A change of the next alarm clock fires Alarm Changed, except the app's own and a repeat. */
@RunWith(RobolectricTestRunner.class)
public class AlarmChangedEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MonitorService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Sets an alarm clock (the next one: each comes sooner), as the app of that package would, and sends the system's broadcast. */
    private void setAlarm(long time, String creator) {
        // The time, cast to int, is the request code, so each alarm gets its own PendingIntent;
        // the times here differ by 60000, so their low 32 bits differ too.
        PendingIntent show = PendingIntent.getActivity(app, (int) time, new Intent("show"), PendingIntent.FLAG_IMMUTABLE);
        // The creator package is reported as %na_package; when it is the app's own package, no
        // task runs.
        shadowOf(show).setCreatorPackage(creator);
        app.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(time, show), show);
        app.sendBroadcast(new Intent(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED));
    }

    @Test
    public void alarmChangeRunsTheTaskOnceForEachNewAlarm() throws Exception {
        // Waits of 5000 ms where a task is expected and 2500 ms where none is expected give
        // background work time before a null counts as no event.
        service = DeviceEventsTest.startWithProfile(app, 2082, "");
        setAlarm(4_000_000_120_000L, "com.example.clock");
        assertEquals("com.example.clock", DeviceEventsTest.nextTask(app, 5000).getString("%na_package"));
        // The same alarm reported again, and one the app set itself: nothing.
        setAlarm(4_000_000_120_000L, "com.example.clock");
        assertNull(DeviceEventsTest.nextTask(app, 2500));
        setAlarm(4_000_000_060_000L, "net.ixletro.android.taskerm");
        assertNull(DeviceEventsTest.nextTask(app, 2500));
        // An earlier time from the other app is a new next alarm, so the task runs again.
        setAlarm(4_000_000_000_000L, "com.example.clock");
        assertNotNull(DeviceEventsTest.nextTask(app, 5000));
    }
}
