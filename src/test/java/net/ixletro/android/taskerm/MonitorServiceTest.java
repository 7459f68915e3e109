/*
 * Tests that the monitor service turns device events and variable changes into task runs. Each
 * test writes project XML into the app's data file, starts MonitorService, triggers events through
 * EventRegistry and reads the ExecuteService intents that follow. nextStartedTask idles the main
 * looper before taking the next started service, so queued work is done first. Any started service
 * other than ExecuteService fails the test, and the service is destroyed after each test.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.fenvolia.taskerm.event.EventBase;
import com.fenvolia.taskerm.event.EventRegistry;
import com.fenvolia.taskerm.event.app.AppChangedEvent;
import com.fenvolia.taskerm.event.app.AppChangedInput;
import com.fenvolia.taskerm.event.datetime.AlarmInput;
import com.fenvolia.taskerm.event.hardware.InputFingerprintGesture;
import com.fenvolia.taskerm.event.net.BluetoothConnectDisconnectEvent;
import com.fenvolia.taskerm.event.net.BluetoothConnectDisconnectInput;
import com.fenvolia.taskerm.event.sensor.SignificantMotionEvent;
import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;
import com.fenvolia.taskerm.monitor.TriggerSensorMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MonitorServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that start the service, so that stopService can destroy it; it stays null
     * otherwise.
     */
    private ServiceController<MonitorService> service;

    /** An event's output, as the app's outputs are written. */
    @TaskerOutputObject(varPrefix = "app")
    public static final class AppOutput {
        /**
         * The "app" prefix and this name together make %app_package in the task's variables.
         */
        @TaskerOutputVariable(name = "package", labelResId = 0, htmlLabelResId = 0)
        public String getPackage() {
            return "com.example.app";
        }
    }

    /**
     * Overwrites the data file with a single project named "Base" that holds the given tasks and
     * profiles.
     */
    private void saveData(String projectContent) throws Exception {
        String xml = "<TaskerData><Project id=\"1\" name=\"Base\">" + projectContent + "</Project></TaskerData>";
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), TaskerData.FILE_NAME))) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Returns null when nothing was started. Each call consumes one started service, so a second
     * call checks that no extra run was queued.
     */
    private Intent nextStartedTask() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent != null) {
            assertEquals(ExecuteService.class.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void eventRunsTheTaskOfTheProfilesThatUseIt() throws Exception {
        saveData("<Task id=\"5\" name=\"Notify\"/>"
                + "<Profile id=\"1\" name=\"App\" task=\"5\"><Event code=\"2078\"><Str i=\"1\">com.example.app</Str></Event></Profile>");
        AppChangedEvent appChanged = (AppChangedEvent) EventRegistry.getEvent(2078);
        AppChangedInput input = new AppChangedInput();
        input.setPackageName("com.example.app");

        // Triggered before the service runs: it waits in PendingEvents.
        appChanged.trigger(app, null, input, new AppOutput(), null, null);
        assertNull(nextStartedTask());

        // The app starts the service from its launcher screen; the queued trigger then runs.
        Robolectric.buildActivity(Main.class).create();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MonitorService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(MonitorService.class, start).create().startCommand(0, 1);
        Intent task = nextStartedTask();
        assertEquals(5, task.getIntExtra(ExecuteService.EXTRA_TASK_ID, -1));
        // The output variable reaches the task as %app_package, from AppOutput's prefix and
        // variable name.
        assertEquals("com.example.app", task.getBundleExtra(ExecuteService.EXTRA_VARIABLES).getString("%app_package"));

        // No profile uses Bluetooth: nothing runs.
        ((BluetoothConnectDisconnectEvent) EventRegistry.getEvent(2080)).trigger(app, null, new BluetoothConnectDisconnectInput(), null, null, null);
        assertNull(nextStartedTask());

        // With the service running, a queued trigger reaches it at once.
        appChanged.trigger(app, null, input, new AppOutput(), null, null);
        assertEquals(5, nextStartedTask().getIntExtra(ExecuteService.EXTRA_TASK_ID, -1));
        // One trigger runs the task only once.
        assertNull(nextStartedTask());
    }

    /** The device reports that event, as its trigger source does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void trigger(int code, Object input) {
        ((EventBase) EventRegistry.getEvent(code)).trigger(app, null, input, null, null, null);
    }

    private int nextTaskId() {
        Intent task = nextStartedTask();
        // Gives -1 when no service was started.
        return task != null ? task.getIntExtra(ExecuteService.EXTRA_TASK_ID, -1) : -1;
    }

    @Test
    public void stateFollowsItsVariables() throws Exception {
        VariableUtil.setVariable(app, "LEVEL", "10", true, null, "test");
        VariableUtil.setVariable(app, "MODE", "day", true, null, "test");
        saveData("<Task id=\"7\" name=\"Low\"/><Task id=\"8\" name=\"Unchecked\"/><Task id=\"9\" name=\"Night\"/>"
                + "<Profile id=\"1\" name=\"Low level\" task=\"7\"><State code=\"1\"><Condition lhs=\"%LEVEL\" op=\"&lt;\" rhs=\"20\"/></State></Profile>"
                + "<Profile id=\"2\" name=\"No condition\" task=\"8\"><State code=\"1\"/></Profile>"
                + "<Profile id=\"3\" name=\"Night\" task=\"9\"><State code=\"1\"><Condition lhs=\"%MODE\" op=\"=\" rhs=\"night\"/></State></Profile>");

        // The state's monitor starts with the service and asks for the check.
        service = Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
        // Only task 7 runs: 10 < 20 holds and "day" is not "night". The profile without a
        // condition never runs its task in this test.
        assertEquals(7, nextTaskId());
        assertEquals(-1, nextTaskId());

        // A variable changes, as an action sets it: the states are checked again.
        VariableUtil.setVariable(app, "MODE", "night", true, null, "test");
        assertEquals(9, nextTaskId());
        assertEquals(-1, nextTaskId());

        // Still true: the task doesn't run again until the state has turned false and true again.
        VariableUtil.setVariable(app, "LEVEL", "15", true, null, "test");
        assertEquals(-1, nextTaskId());
        VariableUtil.setVariable(app, "LEVEL", "30", true, null, "test");
        // 30 makes the condition false and runs nothing; 12 makes it true again, so task 7 runs
        // once more.
        assertEquals(-1, nextTaskId());
        VariableUtil.setVariable(app, "LEVEL", "12", true, null, "test");
        assertEquals(7, nextTaskId());
    }

    @Test
    public void profilesRunOnlyForTheEventsTheirArgsFilter() throws Exception {
        // Profiles 2 and 6 have no args and so match every 2078 and 2084 event. The other profiles
        // filter on one arg; profile 5's is the Bool at index 2.
        saveData("<Task id=\"1\" name=\"Alpha\"/><Task id=\"2\" name=\"Any app\"/><Task id=\"3\" name=\"Car\"/>"
                + "<Task id=\"4\" name=\"Clock\"/><Task id=\"5\" name=\"Up\"/><Task id=\"6\" name=\"Any swipe\"/>"
                + "<Profile id=\"1\" name=\"Alpha\" task=\"1\"><Event code=\"2078\"><Str i=\"1\">com.example.alpha</Str></Event></Profile>"
                + "<Profile id=\"2\" name=\"Any app\" task=\"2\"><Event code=\"2078\"/></Profile>"
                + "<Profile id=\"3\" name=\"Car\" task=\"3\"><Event code=\"2080\"><Str i=\"1\">Car Kit</Str></Event></Profile>"
                + "<Profile id=\"4\" name=\"Clock\" task=\"4\"><Event code=\"2082\"><Str i=\"1\">com.example.clock</Str></Event></Profile>"
                + "<Profile id=\"5\" name=\"Up\" task=\"5\"><Event code=\"2084\"><Bool i=\"2\">true</Bool></Event></Profile>"
                + "<Profile id=\"6\" name=\"Any swipe\" task=\"6\"><Event code=\"2084\"/></Profile>");
        service = Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);

        AppChangedInput alpha = new AppChangedInput();
        alpha.setPackageName("com.example.alpha");
        AppChangedInput beta = new AppChangedInput();
        beta.setPackageName("com.example.beta");
        trigger(2078, alpha);
        // A matching package runs both the filtered profile 1 and the unfiltered profile 2, in
        // profile order.
        assertEquals(1, nextTaskId());
        assertEquals(2, nextTaskId());
        trigger(2078, beta);
        assertEquals(2, nextTaskId());
        assertEquals(-1, nextTaskId());

        // Bluetooth: the name is set, the address is not.
        trigger(2080, new BluetoothConnectDisconnectInput("Headphones X", "00:11:22:33:44:55", null));
        assertEquals(-1, nextTaskId());
        trigger(2080, new BluetoothConnectDisconnectInput("Car Kit", "00:11:22:33:44:66", null));
        // Only the name is compared, so the address of "Car Kit" does not stop profile 3.
        assertEquals(3, nextTaskId());

        trigger(2082, new AlarmInput("com.other.alarms"));
        assertEquals(-1, nextTaskId());
        trigger(2082, new AlarmInput("com.example.clock"));
        assertEquals(4, nextTaskId());

        trigger(2084, new InputFingerprintGesture(true, false, false, false));
        // With only the first flag set, just the unfiltered profile 6 runs.
        assertEquals(6, nextTaskId());
        assertEquals(-1, nextTaskId());
        trigger(2084, new InputFingerprintGesture(false, true, false, false));
        // With the second constructor flag true, profile 5's Bool arg 2 matches too, and both
        // profiles run with 5 first.
        assertEquals(5, nextTaskId());
        assertEquals(6, nextTaskId());
    }

    @Test
    public void monitorStartsWhileAProfileNeedsIt() throws Exception {
        saveData("<Task id=\"3\" name=\"Moved\"/>"
                + "<Profile id=\"1\" name=\"Motion\" task=\"3\"><Event code=\"2083\"/></Profile>");
        // getTriggerListener reads the monitor's listener, which is null while the monitor is not
        // listening.
        TriggerSensorMonitor<?, ?> monitor = ((SignificantMotionEvent) EventRegistry.getEvent(2083)).getMonitor();

        // No sensor: the start fails, and is tried again on the next update.
        service = Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
        assertNull(TriggerSensorMonitor.getTriggerListener(monitor));
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_SIGNIFICANT_MOTION);
        shadowOf(sensor).setWakeUpFlag(true);
        // A wake-up significant-motion sensor is added; the next start command makes the service
        // try the monitor again, and this time it registers.
        shadowOf((SensorManager) app.getSystemService(SensorManager.class)).addSensor(sensor);
        service.startCommand(0, 2);
        assertNotNull(TriggerSensorMonitor.getTriggerListener(monitor));

        // The sensor fires: the profile's task runs.
        TriggerSensorMonitor.getTriggerListener(monitor).onTrigger(null);
        assertEquals(3, nextStartedTask().getIntExtra(ExecuteService.EXTRA_TASK_ID, -1));

        // No enabled profile needs it any more: it stops.
        TaskerData data = TaskerData.getRealData(app);
        data.getProfiles().get(0).setEnabled(false);
        data.save(app);
        // The disabled profile is saved, and refresh queues a new start of the service. Delivering
        // that intent lets the service find that no profile needs the monitor, and it stops
        // listening.
        MonitorService.refresh(app, true);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertNull(TriggerSensorMonitor.getTriggerListener(monitor));
    }
}
