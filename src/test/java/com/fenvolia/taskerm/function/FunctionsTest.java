/*
 * Exercises the app's function-call layer under Robolectric. Text is parsed by getFunctionArgs
 * into FunctionArgs, FunctionBase.Companion looks up the implementation by name, and doIt runs it
 * with the application context and the parsed arguments. The helpers call and output wrap that
 * path, and output fails the test whenever the result carries an error. The first test runs
 * several functions in a set order, because state one call leaves (throttled apps, usage events,
 * preferences) is read by the next. The second test runs a dialog-backed function on a background
 * thread while the test thread plays the user.
 */
package com.fenvolia.taskerm.function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fenvolia.taskerm.util.ResultObject;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** Runs the call the text names, as the app does: parsed, found by name, its inputs from the text. */
    private ResultObject<String, String, String> call(String text) {
        // Only the first parsed call is run, so any later calls in the text are ignored here.
        FunctionArgs args = FunctionBaseKt.getFunctionArgs(text).get(0);
        // An unknown name makes the lookup throw a RuntimeException, while failures inside doIt
        // come back in the result's error field.
        return FunctionBase.Companion.get(args).doIt(context, args.getArgs());
    }

    private String output(String text) {
        ResultObject<String, String, String> result = call(text);
        // Passing the error as the assertion message makes a failing function report its own error
        // text.
        assertNull(result.getError(), result.getError());
        return result.getOutput();
    }

    @Test
    public void callsAreParsedFoundByNameFilledFromTheirTextAndRun() throws Exception {
        // Only two of the three comma-separated pieces come back, so a bare name without
        // parentheses is not a call. In "a.b(...)" the part after the dot is the name and the part
        // before it the function name.
        List<FunctionArgs> calls = FunctionBaseKt.getFunctionArgs("a.b(1, 2),c(3),d");
        assertEquals(2, calls.size());
        assertEquals("b", calls.get(0).getName());
        assertEquals("a", calls.get(0).getFunctionName());
        assertArrayEquals(new String[]{"1", "2"}, calls.get(0).getArgs());
        assertEquals("c", calls.get(1).getName());
        // Pins the registry size, so adding or removing a function means updating this number.
        assertEquals(9, FunctionBase.Companion.getAll().size());
        try {
            call("noSuchFunction()");
            fail();
        } catch (RuntimeException e) {
            assertEquals("noSuchFunction is not a valid function name", e.getMessage());
        }

        // Two points one degree apart on the equator are about 111 km apart, so the distance is
        // checked in meters to within 1000 of 111,000.
        assertEquals(111_000, new JSONObject(output("locationsDistance(0,0,0,1)")).getDouble("distance"), 1_000);
        // The second parameter must be numeric; a word there gives a conversion error that names
        // its 1-based position.
        assertEquals("Parameter 2 should be a number but cannot be converted to it", call("addThrottleNotifications(TaskerM,soon)").getError());
        // A short call fails as an error result, not by throwing.
        assertEquals("Index 1 out of bounds for length 1", call("addThrottleNotifications(TaskerM)").getError());
        // The first parameter must resolve to an installed app. The label used elsewhere resolves
        // to its package, but an unknown name is rejected.
        assertTrue(call("addThrottleNotifications(no.such.app,10)").getError().startsWith("Parameter 1 should be an app"));

        // Adding and getting both return the whole throttle list, with the app's package and the
        // time given. Removing by package name empties the list.
        String throttled = "{\"notifications\":[{\"packageName\":\"net.ixletro.android.taskerm\",\"time\":5000}]}";
        assertEquals(throttled, output("addThrottleNotifications(TaskerM,5000)"));
        assertEquals(throttled, output("getThrottledNotifications()"));
        assertEquals("{\"notifications\":[]}", output("removeThrottleNotifications(net.ixletro.android.taskerm)"));

        // Before any usage event exists, the function reports an error rather than an empty app.
        assertEquals("No app was seen in the foreground: the app needs usage access", call("getCurrentAppAndActivity()").getError());
        ShadowUsageStatsManager usage = shadowOf(context.getSystemService(UsageStatsManager.class));
        // A foreground event one second ago is the latest one, so its package and class become the
        // reported app and activity.
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.example.mail").setClass("com.example.mail.Inbox")
                .setTimeStamp(System.currentTimeMillis() - 1000).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        assertEquals("{\"packageName\":\"com.example.mail\",\"activity\":\"com.example.mail.Inbox\"}", output("getCurrentAppAndActivity()"));

        // stubs/bin/su stands in for the device's su, so root is there.
        assertEquals("true", output("checkRoot()"));
        // Nothing listens on the ADB port of the settings.
        int port;
        // Binding port 0 gets a free port from the OS. Closing the socket before use leaves that
        // port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // commit writes the preference synchronously, so the port is stored before checkADBWifi
        // runs.
        context.getSharedPreferences("adb_settings", Context.MODE_PRIVATE).edit().putInt("port", port).commit();
        assertEquals("false", output("checkADBWifi()"));

        // The output is ignored. Uninstalling starts the system delete activity, which Robolectric
        // records instead of launching.
        output("uninstallApp(TaskerM)");
        Intent uninstall = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:net.ixletro.android.taskerm", uninstall.getDataString());
    }

    @Test
    public void shortcutDialogGivesThePickedShortcut() throws Exception {
        // The call only returns once the dialog has delivered a pick, so it runs off the test
        // thread while this thread drives the activity.
        ExecutorService background = Executors.newSingleThreadExecutor();
        Future<ResultObject<String, String, String>> result = background.submit(() -> call("shortcutDialog()"));
        Intent start = null;
        // Polls up to 500 times at 10 ms, about 5 seconds, for the background call to start the
        // dialog activity.
        for (int i = 0; i < 500 && start == null; i++) {
            Thread.sleep(10);
            start = shadowOf(context).getNextStartedActivity();
        }
        ActivityController<ShortcutDialogActivity> controller = Robolectric.buildActivity(ShortcutDialogActivity.class, start).setup();
        ShadowActivity screen = shadowOf(controller.get());
        // The dialog first asks the system to pick an activity. Answering with a create-shortcut
        // intent for a component makes it launch that component next.
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());
        Intent maker = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(new ComponentName("com.example.dialer", "com.example.dialer.Shortcuts"));
        screen.receiveResult(pick, Activity.RESULT_OK, maker);
        Intent made = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.example.dialer.Shortcuts", made.getComponent().getClassName());
        Intent shortcut = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123"));
        screen.receiveResult(made, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Dial"));
        // Idling the main looper runs the result handling, so the activity finishes and the
        // waiting call completes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        // The pick comes back as JSON holding the intent in toUri(0) form and the shortcut's name.
        JSONObject picked = new JSONObject(result.get().getOutput());
        assertEquals(shortcut.toUri(0), picked.getString("uri"));
        assertEquals("Dial", picked.getString("name"));
        background.shutdown();
    }
}
