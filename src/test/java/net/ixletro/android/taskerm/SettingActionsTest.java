/*
 * Runs single actions through ExecuteService the way a task would, by putting an Action bundle and
 * optional variables into the start Intent. The test then checks the system setting, ringer state
 * or torch the action should have changed. Each run builds a fresh service and blocks until that
 * service stops itself. run is static and package-visible, so other tests in this package can call
 * it.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;

import com.fenvolia.taskerm.util.TorchReportingCameraManager;

import java.util.Set;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /** Starts ExecuteService with the action and the variables, and waits until it has run. */
    static void run(Action action, Bundle variables) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExecuteService.class)
                .putExtra(ExecuteService.EXTRA_ACTION, action.toBundle())
                .putExtra(ExecuteService.EXTRA_VARIABLES, variables);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1. waitFor then polls
        // until the service has stopped itself, so the checks after run see the finished action.
        ExecuteService service = Robolectric.buildService(ExecuteService.class, intent).create().startCommand(0, 1).get();
        MainTest.waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Builds an Action with a code and lets the lambda fill its arguments, keeping each test's
     * setup on one line.
     */
    private static Action action(int code, Consumer<Action> args) {
        Action action = new Action(code);
        args.accept(action);
        return action;
    }

    @Test
    public void settingActionsWriteTheirSettings() throws Exception {
        run(action(259, a -> a.setArgBool(0, true)), null);
        assertEquals("1", Settings.System.getString(resolver, "notification_light_pulse"));
        // The int argument below is the text %MODE, not a number, so low_power becoming 1 shows
        // the action resolved the variable from these preferences.
        app.getSharedPreferences("variables", 0).edit().putString("%MODE", "1").commit();
        run(action(175, a -> a.getIntArg(0).setText("%MODE")), null);
        assertEquals("1", Settings.Global.getString(resolver, "low_power"));
        // The app argument's first package becomes the default SMS app setting.
        run(action(252, a -> a.getAppArg(0).getPackages().add("com.example.sms")), null);
        assertEquals("com.example.sms", Settings.Secure.getString(resolver, "sms_default_application"));
        run(action(820, a -> a.setArgInt(0, 3)), null);
        assertEquals("3", Settings.Global.getString(resolver, "stay_on_while_plugged_in"));
        // The setting is stored as the constant's number, so the expected value is its string
        // form.
        run(action(905, a -> a.setArgInt(0, Settings.Secure.LOCATION_MODE_BATTERY_SAVING)), null);
        assertEquals(String.valueOf(Settings.Secure.LOCATION_MODE_BATTERY_SAVING), Settings.Secure.getString(resolver, "location_mode"));
    }

    @Test
    public void ringerModeSetsModeAndKeepsInterruptionFilter() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Android requires notification policy access for setInterruptionFilter; with it granted,
        // the test can check that switching to vibrate leaves the priority filter unchanged.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        run(action(313, a -> a.setArgInt(0, AudioManager.RINGER_MODE_VIBRATE)), null);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, app.getSystemService(AudioManager.class).getRingerMode());
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.getCurrentInterruptionFilter());
    }

    @Test
    @Config(shadows = TorchReportingCameraManager.class)
    public void torchTurnsOnOffAndToggles() throws Exception {
        // @Config puts TorchReportingCameraManager in place as the camera shadow for this test
        // only, and that shadow is what Shadow.extract returns below.
        CameraManager cameras = app.getSystemService(CameraManager.class);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(flash)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        TorchReportingCameraManager shadow = Shadow.extract(cameras);
        // A fresh device: a camera without a flash, and one whose torch was never switched.
        shadow.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Only camera 1 has FLASH_INFO_AVAILABLE, so only its torch is checked.
        shadow.addCamera("1", flash);
        // With no argument the action toggles: off to on here, then on to off.
        run(new Action(511), null);
        assertTrue(shadow.getTorchMode("1"));
        run(new Action(511), null);
        assertFalse(shadow.getTorchMode("1"));
        // With a boolean argument it sets the state outright, first true, then false.
        run(action(511, a -> a.setArgBool(0, true)), null);
        assertTrue(shadow.getTorchMode("1"));
        run(action(511, a -> a.setArgBool(0, false)), null);
        assertFalse(shadow.getTorchMode("1"));
        // each toggle's status query let go of its torch callback
        assertTrue(ReflectionHelpers.<Set<?>>getStaticField(ShadowCameraManager.class, "torchCallbacks").isEmpty());
    }

    @Test
    public void torchToggleGivesUpSoonWhenTheCameraReportsNoState() throws Exception {
        // Robolectric's own camera service never reports a torch state.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(flash)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        ((ShadowCameraManager) Shadow.extract(app.getSystemService(CameraManager.class))).addCamera("1", flash);
        // No assertion: the test passes once run returns, which requires the toggle to stop
        // waiting for a torch state that never arrives.
        run(new Action(511), null);
    }
}
