/*
 * Feeds device events into the running monitor and checks that the profile's task starts with the
 * event's variables. startWithProfile writes a one-profile data file for an event code and starts
 * MonitorService. The event is then raised through whatever receives it: an accessibility service,
 * a broadcast, an activity or a sensor listener. nextTask then polls the started services for the
 * task's ExecuteService intent. Two tests drive the event editor through pickType instead and
 * check the dialogs it shows; the service is destroyed after each test.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.FingerprintGestureController;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;

import com.fenvolia.taskerm.event.EventRegistry;
import com.fenvolia.taskerm.event.TriggerResult;
import com.fenvolia.taskerm.event.sensor.SignificantMotionEvent;
import com.fenvolia.taskerm.helper.PendingEvents;
import com.fenvolia.taskerm.monitor.TriggerSensorMonitor;
import com.fenvolia.taskerm.settings.SecureSettingsKt;
import com.fenvolia.taskerm.settings.SettingDefinition;
import com.fenvolia.taskerm.settings.SettingsNamespace;
import com.fenvolia.taskerm.util.ActivitySecondaryApp;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The events the device fires (accessibility, Bluetooth, the secondary app, sensors) reach the profiles' tasks. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MonitorService> service;

    /** Saves one profile on that event, running task 1, and starts MonitorService. */
    static ServiceController<MonitorService> startWithProfile(Application app, int event, String more) throws Exception {
        // The extra markup in more goes inside the project after task 1, and the profile always
        // runs task 1, which nextTask checks. The caller owns the returned controller and must
        // destroy it.
        String xml = "<TaskerData><Project id=\"1\" name=\"Base\"><Task id=\"1\" name=\"Run\"/>" + more
                + "<Profile id=\"1\" name=\"P\" task=\"1\"><Event code=\"" + event + "\"/></Profile></Project></TaskerData>";
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), TaskerData.FILE_NAME))) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
    }

    /** The variables of the next task started, waiting for background work; null when none starts. */
    static Bundle nextTask(Application app, int waitMillis) throws Exception {
        // Each pass drains the main looper and takes the next started service, sleeping 10 ms,
        // until one is found or time runs out. The loop runs at least once, so a zero wait still
        // checks. A found intent must start ExecuteService for task 1.
        long end = System.currentTimeMillis() + waitMillis;
        Intent intent;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedService();
            Thread.sleep(10);
        } while (intent == null && System.currentTimeMillis() < end);
        if (intent == null) {
            return null;
        }
        assertEquals(ExecuteService.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(ExecuteService.EXTRA_TASK_ID, -1));
        return intent.getBundleExtra(ExecuteService.EXTRA_VARIABLES);
    }

    /**
     * A short 100 ms wait, used where the test delivers the event itself.
     */
    private Bundle nextTask() throws Exception {
        return nextTask(app, 100);
    }

    /** Picks the type in a new event's editor, as the user does. */
    private static void pickType(String category, String type) {
        // The editor opens with its type dialog; the category must be picked before the type that
        // it lists.
        EventEdit edit = Robolectric.buildActivity(EventEdit.class).setup().get();
        ListView list = ((EventTypeDialog) edit.dialog).findViewById(R.id.event_type_list);
        EventEditTest.pick(list, category);
        EventEditTest.pick(list, type);
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void appChangedWhenAnotherAppComesToTheFront() throws Exception {
        service = startWithProfile(app, 2078, "");
        MyAccessibilityService accessibility = Robolectric.buildService(MyAccessibilityService.class).create().get();
        // The first window of a package fires the profile; the same window delivered again gives
        // no task.
        AccessibilityEvent window = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        window.setPackageName("com.example.maps");
        accessibility.onAccessibilityEvent(window);
        assertTrue(nextTask() != null);
        // Another window of the same app: no change.
        accessibility.onAccessibilityEvent(window);
        assertNull(nextTask());
    }

    @Test
    public void fingerprintGestureGivesItsDirection() throws Exception {
        MyAccessibilityService accessibility = Robolectric.buildService(MyAccessibilityService.class).create().get();
        accessibility.onServiceConnected();
        FingerprintGestureController controller = accessibility.getFingerprintGestureController();

        // With the service stopped the trigger waits: its event has the down flag alone.
        controller.onGesture(FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_DOWN);
        // PendingEvents holds the trigger until a service takes it. Of the four boolean arguments
        // only the first, for down, is set, and the direction variable is already filled.
        TriggerResult queued = PendingEvents.Companion.poll();
        assertTrue(queued.getEvent().getBoolArg(1).getValue());
        assertFalse(queued.getEvent().getBoolArg(2).getValue() || queued.getEvent().getBoolArg(3).getValue() || queued.getEvent().getBoolArg(4).getValue());
        assertEquals("Swipe Down", queued.getBundle().getString("%fg_direction"));

        // Once the profile's service runs, a gesture starts the task, with %fg_gesture set to 1
        // and the direction's name.
        service = startWithProfile(app, 2084, "");
        controller.onGesture(FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_RIGHT);
        Bundle variables = nextTask();
        assertEquals("1", variables.getString("%fg_gesture"));
        assertEquals("Swipe Right", variables.getString("%fg_direction"));
    }

    @Test
    public void secondaryAppOpenedGivesTheAction() throws Exception {
        service = startWithProfile(app, 2077, "");
        // The activity finishes at once and passes its intent's action to the task as %sa_action.
        ActivitySecondaryApp activity = Robolectric.buildActivity(ActivitySecondaryApp.class, new Intent("com.example.DOUBLE_TAP")).create().get();
        assertTrue(activity.isFinishing());
        assertEquals("com.example.DOUBLE_TAP", nextTask().getString("%sa_action"));
    }

    @Test
    public void secondaryAppEditorPointsDoubleTapHomeAtTheApp() throws Exception {
        // The manufacturer is set before the editor opens. The editor then asks about Double-Tap
        // Home, and accepting shows the reboot message and writes the system setting checked
        // below.
        ShadowBuild.setManufacturer("samsung");
        pickType("Hardware", "Secondary App Opened");
        MainTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Double-Tap Home".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        assertEquals(app.getString(R.string.dc_reboot_to_apply), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The key is spelt as the code spells it; its value must be ActivitySecondaryApp's
        // flattened component name.
        SettingDefinition setting = new SettingDefinition(SettingsNamespace.System, "double_tab_launch_component");
        assertEquals(new ComponentName(app, ActivitySecondaryApp.class).flattenToString(), SecureSettingsKt.getSettingString(app, setting).blockingGet());
    }

    @Test
    public void bluetoothConnectionGivesTheDevice() throws Exception {
        // BLUETOOTH_CONNECT is granted before the service starts; the device is bonded, and its
        // class value yields the major and device class names asserted below.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        service = startWithProfile(app, 2080, "");
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Headset");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // BluetoothClass has no public constructor, so the instance is made by reflection.
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, 0x240404)));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        Bundle variables = nextTask();
        assertEquals("Headset", variables.getString("%bt_name"));
        assertEquals("00:11:22:33:44:55", variables.getString("%bt_address"));
        assertEquals("true", variables.getString("%bt_bonded"));
        assertEquals("false", variables.getString("%bt_connected"));
        assertEquals("Audio Video", variables.getString("%bt_major_class_name"));
        assertEquals("Audio Video Wearable Headset", variables.getString("%bt_device_class_name"));
    }

    @Test
    public void significantMotionFiresAndStaysArmed() throws Exception {
        // No sensor: the editor warns.
        pickType("Sensor", "Significant Motion");
        // With no significant motion sensor registered, picking the event shows this warning.
        MainTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(R.string.dc_no_significant_motion_sensor)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        // The sensor is registered with the wake-up flag before the service starts.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_SIGNIFICANT_MOTION);
        shadowOf(sensor).setWakeUpFlag(true);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(sensor);
        service = startWithProfile(app, 2083, "");
        TriggerSensorMonitor<?, ?> monitor = ((SignificantMotionEvent) EventRegistry.getEvent(2083)).getMonitor();
        // TriggerEvent has no public constructor, so one is made by reflection and handed straight
        // to the monitor's trigger listener.
        TriggerEvent motion = ReflectionHelpers.callConstructor(TriggerEvent.class, ClassParameter.from(int.class, 1));
        // Both triggers must start the task, so the monitor stays armed after the first one fires.
        for (int i = 0; i < 2; i++) {
            TriggerSensorMonitor.getTriggerListener(monitor).onTrigger(motion);
            assertTrue(nextTask() != null);
        }
    }
}
