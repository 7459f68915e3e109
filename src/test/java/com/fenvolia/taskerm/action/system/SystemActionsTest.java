/*
 * Runs single actions end to end through ExecuteService and checks what they leave in the fake
 * system: started activities, secure and global settings, log lines, and the variables the task
 * sets. The run helper puts the action and a fresh variables bundle in the start intent, then
 * waitFor idles the main looper until the service stops itself, after which the bundle holds
 * outputs such as %errmsg. The adb tests talk to a local AdbDaemon, and the alarm test steps
 * through the monitor restart that the next-alarm query sets off.
 */
package com.fenvolia.taskerm.action.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.service.voice.VoiceInteractionService;
import android.speech.RecognitionService;

import com.fenvolia.taskerm.adb.AdbDaemon;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import io.reactivex.observers.TestObserver;
import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ClockAlarmSettings.AlarmType;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.MonitorService;
import net.ixletro.android.taskerm.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SystemActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the condition holds, for background work that posts to it. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds in
        // all; the closing assert fails the test if the condition still doesn't hold.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** Starts ExecuteService with the action (its args set as given) and waits until it has run; gives the task's variables. */
    private Bundle run(int code, Object... args) throws Exception {
        Action action = new Action(code);
        // Arguments go in by position, with their Java type choosing the setter; a value of any
        // other type is skipped, leaving that slot unset by this loop.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof String) action.setArgText(i, (String) args[i]);
            else if (args[i] instanceof Boolean) action.setArgBool(i, (Boolean) args[i]);
            else if (args[i] instanceof Integer) action.setArgInt(i, (Integer) args[i]);
        }
        Bundle variables = new Bundle();
        Intent intent = new Intent(app, ExecuteService.class)
                .putExtra(ExecuteService.EXTRA_ACTION, action.toBundle())
                .putExtra(ExecuteService.EXTRA_VARIABLES, variables);
        // Completion is taken from the service stopping itself, not from any callback, so waitFor
        // polls for that.
        ExecuteService service = Robolectric.buildService(ExecuteService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        return variables;
    }

    @Test
    public void launchShortcutStartsTheStoredIntentAndNeedsAUri() throws Exception {
        Intent shortcut = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page"));
        run(877, shortcut.toUri(Intent.URI_INTENT_SCHEME));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/page", started.getDataString());

        // With no URI argument the run ends with an error message in %errmsg.
        assertEquals("No shortcut URI specified", run(877).getString("%errmsg"));
    }

    @Test
    public void setAssistantWritesTheAppsServicesAndFailsWithoutOne() throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName voice = new ComponentName("com.example.assistant", "com.example.assistant.Voice");
        ComponentName recognizer = new ComponentName("com.example.assistant", "com.example.assistant.Recognizer");
        // Each component gets an intent filter for its service interface, so a lookup of voice
        // interaction and recognition services finds both under the one package.
        packages.addServiceIfNotPresent(voice);
        packages.addIntentFilterForService(voice, new IntentFilter(VoiceInteractionService.SERVICE_INTERFACE));
        packages.addServiceIfNotPresent(recognizer);
        packages.addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        ContentResolver resolver = app.getContentResolver();

        // A missing package and a package without matching services both leave the assistant
        // setting unwritten and log an error under tag E, which the next lines collect.
        run(878);
        run(878, "com.example.none");
        assertEquals(null, android.provider.Settings.Secure.getString(resolver, "assistant"));
        List<String> errors = ShadowLog.getLogsForTag("E").stream().map(log -> log.msg).collect(Collectors.toList());
        assertTrue(errors.toString(), errors.containsAll(List.of("Have to provide an app to be an assistant", "Couldn't find assistant for the selected app")));

        run(878, "com.example.assistant");
        // The voice interaction component goes to both the assistant and voice_interaction_service
        // keys and the recognizer to voice_recognition_service, each in flattened form.
        assertEquals(voice.flattenToString(), android.provider.Settings.Secure.getString(resolver, "assistant"));
        assertEquals(voice.flattenToString(), android.provider.Settings.Secure.getString(resolver, "voice_interaction_service"));
        assertEquals(recognizer.flattenToString(), android.provider.Settings.Secure.getString(resolver, "voice_recognition_service"));
    }

    @Test
    public void adbWifiRunsTheCommandOverAdbWithOneKeyPairAndSwitchesDebuggingOnForTheRun() throws Exception {
        try (AdbDaemon adbd = new AdbDaemon()) {
            String port = String.valueOf(adbd.getPort());
            // Arguments by position: the command, an empty host, the port as text, 5 and true; the
            // two echoed lines come back joined by a newline, and adb_enabled reads 0 once the run
            // is over.
            assertEquals("hello\nworld", run(879, "echo hello; echo world", "", port, 5, true).getString("%aw_output"));
            assertEquals("0", android.provider.Settings.Global.getString(app.getContentResolver(), "adb_enabled"));

            // With no port argument the action takes the port stored in the adb_settings
            // preferences, so that port is stored before this run.
            app.getSharedPreferences("adb_settings", Context.MODE_PRIVATE).edit().putInt("port", adbd.getPort()).commit();
            String named = run(879, "grant write secure settings").getString("%aw_output");
            assertTrue(named, named.contains("pm"));
            // One allowed key after two runs means both runs used the same key pair.
            assertEquals(1, adbd.getAllowedKeys().size());
        }
    }

    @Test
    public void adbWifiFailsOnABlankCommandAndWithNothingListening() throws Exception {
        assertEquals("No command entered", run(879, " ").getString("%errmsg"));
        int closed;
        try (AdbDaemon adbd = new AdbDaemon()) {
            // The daemon is closed on leaving the block, so this port is no longer listening for
            // the run below.
            closed = adbd.getPort();
        }
        Bundle failed = run(879, "echo", "localhost", String.valueOf(closed));
        assertTrue(failed.getString("%errmsg"), failed.getString("%errmsg").contains("ConnectException"));
        assertEquals("1", failed.getString("%err"));
    }

    @Test
    public void nextAlarmIsReadWithReliableAlarmsOffAfterTheMonitorRestartsAndTheSettingComesBack() throws Exception {
        PendingIntent show = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // A fixed trigger time in milliseconds is set on the fake AlarmManager, and the clock
        // alarm setting starts at Always.
        app.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(1_900_000_000_000L, show), show);
        Settings.setClockAlarms(app, AlarmType.Always);

        TestObserver<OutputQueryNextAlarm> query = ClockAlarmHelperKt.queryNextAlarm(app, true).test();
        Intent[] restart = new Intent[1];
        // The query switches the setting to Never and starts a service to restart the monitor; the
        // array keeps the first intent caught, so later polls don't pull more off the queue. Only
        // after the Never check is MonitorService run with that intent, which lets the query emit.
        waitFor(() -> restart[0] != null || (restart[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(AlarmType.Never, Settings.getClockAlarms(app));
        Robolectric.buildService(MonitorService.class, restart[0]).create().startCommand(0, 1);
        waitFor(() -> query.valueCount() == 1);

        OutputQueryNextAlarm next = new OutputQueryNextAlarm(1_900_000_000_000L, app.getPackageName());
        query.assertValue(next);
        assertEquals(AlarmType.Always, Settings.getClockAlarms(app));
        // The setting is back to Always, and adding 5 minutes moves the time by 5 × 60 000 = 300
        // 000 ms.
        assertEquals(new OutputQueryNextAlarm(1_900_000_300_000L, app.getPackageName()), ClockAlarmHelperKt.addMinutesToAlarm(next, 5));
    }
}
