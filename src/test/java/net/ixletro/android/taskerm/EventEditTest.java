/*
 * Robolectric tests drive the event editing screen as a user would: choose a type in its dialog,
 * fill rows, press Back or Up to save, then read the saved Event back from the result Intent's
 * "scntxt" bundle. Small helpers build an edit Intent from an Event, click list items by their
 * text, send key presses and accelerometer readings, and fake a web request. The waitFor helper
 * from MainTest runs the main looper for work that posts back to it. Toasts, dialogs and started
 * activities are read through shadows, and only the gesture recorder's fields are read by
 * reflection.
 */
package net.ixletro.android.taskerm;

import static net.ixletro.android.taskerm.MainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventEditTest {
    /**
     * Clicks the first item whose String.valueOf equals text, passing its position as both
     * position and id. populateItems comes first so the list has child views to click. Idling the
     * main looper lets the click's posted work finish before the caller checks the result. When no
     * item matches it throws an AssertionError, so a renamed item fails the test loudly instead of
     * being skipped.
     */
    static void pick(ListView list, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " not in list");
    }

    /**
     * Registers a bare package with the shadow package manager so that package pickers can list
     * it; only the package name is set, with no activities or label.
     */
    static void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /**
     * Asserts that the screen ended with RESULT_OK, then rebuilds the Event from the "scntxt"
     * bundle extra. editIntent passes an Event in under the same key, so a save round-trips
     * through a Bundle.
     */
    private static Event resultEvent(Activity edit) {
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        return new Event(shadowOf(edit).getResultIntent().getBundleExtra("scntxt"));
    }

    @Test
    public void newEventPicksTypeShowsRowsAndBackSaves() {
        // setup() runs create, start and resume. With no "scntxt" extra the screen treats the
        // event as new and opens the type dialog at once.
        EventEdit edit = Robolectric.buildActivity(EventEdit.class).setup().get();
        EventTypeDialog types = (EventTypeDialog) edit.dialog;
        assertTrue(types.isShowing());
        ListView list = types.findViewById(R.id.event_type_list);
        // The category "Net" is picked first and then the Bluetooth event, both from the same
        // ListView; the dialog closes only after the event itself is chosen.
        pick(list, "Net");
        pick(list, "Bluetooth Connected/Disconnected");
        assertFalse(types.isShowing());

        // For this type row 0 is hidden and row 1 is labelled "Name" with an "Optional" hint. The
        // priority row is shown and the abort row is not.
        assertEquals(View.GONE, edit.layoutViews[0].getVisibility());
        assertEquals("Name", edit.labelViews[1].getText().toString());
        assertEquals("Optional", edit.editTexts[1].getHint().toString());
        assertEquals(View.VISIBLE, edit.layoutViews[2].getVisibility());
        assertEquals(View.GONE, edit.layoutViews[3].getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.pri_layout).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.abort_layout).getVisibility());

        edit.editTexts[1].setText("Car");
        // Back is the save path: a valid event finishes the screen. The latest toast is the
        // assertion message, so a refused save reports why.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.getTextOfLatestToast(), edit.isFinishing());
        Event event = resultEvent(edit);
        // 2080 is the type code of the Bluetooth event picked above; the name typed into row 1 is
        // saved as variable arg 1.
        assertEquals(2080, event.getType());
        assertEquals("Car", event.getVariableArg(1).getValue());
    }

    @Test
    public void cancellingThePickerOfANewEventCloses() {
        EventEdit edit = Robolectric.buildActivity(EventEdit.class).setup().get();
        // Cancelling the type dialog of a new event leaves nothing to edit, so the screen
        // finishes. Idling lets the cancel handling run first.
        edit.dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
    }

    /**
     * Wraps the Event as a Bundle under "scntxt", the extra from which the screen loads an
     * existing event.
     */
    private static Intent editIntent(Event event) {
        return new Intent(RuntimeEnvironment.getApplication(), EventEdit.class).putExtra("scntxt", event.toBundle());
    }

    @Test
    public void editShowsValuesKeepsEditsOverRecreationAndTypeChangeKeepsWhatFits() {
        // Event 2082 is given a Bundle in arg 0, which textViews[0] shows as "key: value", and a
        // package string in arg 1.
        Event alarm = new Event(2082);
        Bundle outputs = new Bundle();
        outputs.putString("k", "v");
        alarm.setArgBundle(0, outputs);
        alarm.setArg(1, "com.clock");
        ActivityController<EventEdit> controller = Robolectric.buildActivity(EventEdit.class, editIntent(alarm)).setup();
        EventEdit edit = controller.get();
        assertEquals("com.clock", edit.editTexts[1].getText().toString());
        assertEquals("k: v", edit.textViews[0].getText().toString());

        edit.editTexts[1].setText("com.alarm");
        // recreate() destroys the activity and rebuilds it from saved instance state, so the
        // unsaved text "com.alarm" must survive that.
        edit = controller.recreate().get();
        assertEquals("com.alarm", edit.editTexts[1].getText().toString());

        // The menu item with id 8 reopens the type picker on an existing event, as the
        // EventTypeDialog cast on the next line relies on.
        shadowOf(edit).clickMenuItem(8);
        pick(((EventTypeDialog) edit.dialog).findViewById(R.id.event_type_list), "Music Track Changed");
        // Up (android.R.id.home) saves in the same way as Back.
        edit.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // music needs the notification listener: declining its prompt saves without it
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(edit.getString(R.string.dt_need_notification_listener), shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the type change only what fits the new type is kept: one arg, the Bundle from arg
        // 0 carried over as a plugin config, while the package string is dropped.
        Event music = resultEvent(edit);
        assertEquals(2081, music.getType());
        assertEquals(1, music.getArgCount());
        assertEquals("v", music.getPluginConfig(0).getBundle().getString("k"));
    }

    /**
     * Starts the screen on an existing event and returns it after setup.
     */
    private static EventEdit open(Event event) {
        return Robolectric.buildActivity(EventEdit.class, editIntent(event)).setup().get();
    }

    /**
     * Presses Back and checks that validation refused the save: the latest toast carries the given
     * error and the screen is still open.
     */
    private static void saveRefused(EventEdit edit, String error) {
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void validationKeepsTheScreenWithItsErrorAndPromptsForTheAccessibilityService() {
        // Type 2078 is refused while its required package arg is empty.
        EventEdit appChanged = open(new Event(2078));
        saveRefused(appChanged, "Package needs a value.");

        EventEdit bluetooth = open(new Event(2080));
        // "%car" is taken as a local variable, which an event's name may not use.
        bluetooth.editTexts[1].setText("%car");
        saveRefused(bluetooth, "Name can't use local variables in an event.");

        Event gesture = new Event(EventNames.GESTURE);
        gesture.setArg(0, "Wave");
        // "abc" is not the comma-separated number list that the recorder writes, so the gesture
        // format check refuses it.
        gesture.setArg(1, "abc");
        EventEdit gestureEdit = open(gesture);
        saveRefused(gestureEdit, "The gesture is not in the right format.");

        // the service off asks too, as does the service running but not switched on
        Robolectric.buildService(MyAccessibilityService.class).create().destroy();
        appChanged.editTexts[1].setText("com.game");
        appChanged.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(appChanged.isFinishing());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Accessibility Service Needed", shadowOf(prompt).getTitle().toString());
        prompt.dismiss();
        Robolectric.buildService(MyAccessibilityService.class).create();
        appChanged.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Accessibility Service Needed", shadowOf(prompt).getTitle().toString());
        // Accepting the prompt opens the system accessibility settings and leaves the editor open,
        // so the event is still unsaved.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(appChanged).getNextStartedActivity().getAction());
        assertFalse(appChanged.isFinishing());
    }

    /**
     * Sends a volume-up key-down with the given repeat count. record uses repeat 1 for a hold and
     * 0 for a short press.
     */
    private static void key(EventEdit edit, int repeat) {
        edit.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, repeat));
    }

    /** The accelerometer reads x, y, z; the screen takes the reading on its main thread. */
    private static void move(EventEdit edit, SensorManager sensors, float x, float y, float z) throws Exception {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build());
        // Waits until the screen's accelZ field holds the new z, because the reading reaches the
        // screen on the main thread. Consecutive points need different z values: otherwise the
        // condition is already true and the wait proves nothing.
        waitFor(() -> (float) ReflectionHelpers.getField(edit, "accelZ") == z);
    }

    /** Holds the key to arm, records the points (a short press each after the first), holds again. */
    private static void record(EventEdit edit, SensorManager sensors, float[][] points) throws Exception {
        key(edit, 1);
        for (int i = 0; i < points.length; i++) {
            move(edit, sensors, points[i][0], points[i][1], points[i][2]);
            if (i == 0) {
                // After the first point the helper waits for recordState to reach 2 before sending
                // any short press, so that the presses which follow are counted as points.
                waitFor(() -> (int) ReflectionHelpers.getField(edit, "recordState") == 2);
                shadowOf(Looper.getMainLooper()).idle();
            } else
                key(edit, 0);
        }
        // The second hold ends recording; idling lets the result toast and the row's text update
        // run.
        key(edit, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gestureRecordsPointsFromKeyPressesAndChecksThem() throws Exception {
        Event gesture = new Event(EventNames.GESTURE);
        gesture.setArg(0, "Wave");
        EventEdit edit = open(gesture);
        SensorManager sensors = (SensorManager) edit.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager has no accelerometer by default, so one is added before
        // recording.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        // The two points differ by (1, 2, -0.8), about 2.37 apart, and are refused as too close;
        // row 1 stays empty. The accepted pair below is about 4.0 apart.
        record(edit, sensors, new float[][]{{1f, 2f, 9.8f}, {2f, 4f, 9f}});
        assertEquals("Gesture points too close together: move the phone more between points.", ShadowToast.getTextOfLatestToast());
        assertEquals("", edit.editTexts[1].getText().toString());

        float[][] many = new float[60][];
        for (int i = 0; i < many.length; i++)
            many[i] = new float[]{10f + (i % 2) * 5f, 10f, 10f + i};
        record(edit, sensors, many);
        assertEquals("Gesture too long: use fewer points.", ShadowToast.getTextOfLatestToast());

        record(edit, sensors, new float[][]{{1f, 2f, 9.8f}, {1f, 6f, 9.7f}});
        assertEquals("Gesture recorded: 2 points.", ShadowToast.getTextOfLatestToast());
        // Each point is written as x, y, z with two decimals, and points are joined by a comma and
        // a newline; Back then saves that text as arg 1.
        assertEquals("1.00, 2.00, 9.80,\n1.00, 6.00, 9.70", edit.editTexts[1].getText().toString());
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("1.00, 2.00, 9.80,\n1.00, 6.00, 9.70", resultEvent(edit).getVariableArg(1).getValue());
    }

    /**
     * Waits until the latest alert dialog is showing with a list, because pickers may fill in
     * through posted work, then clicks the item by its text.
     */
    private static void pickInDialog(String item) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        pick(ShadowAlertDialog.getLatestAlertDialog().getListView(), item);
    }

    /**
     * A minimal main-frame GET request that carries only a URL, which is enough for the
     * WebViewClient's error callback.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void rowsOpenTheirPickersAndHelp() throws Exception {
        // Installing com.game gives the package picker behind row 1's choose button an entry to
        // pick.
        install("com.game");
        EventEdit appChanged = open(new Event(2078));
        appChanged.chooseButtons[1].performClick();
        pickInDialog("com.game");
        assertEquals("com.game", appChanged.editTexts[1].getText().toString());

        // Setting %Home gives the variable picker behind row 1's variable button an entry to pick.
        VariableUtil.setVariable(RuntimeEnvironment.getApplication(), "%Home", "here", true, null, "test");
        EventEdit bluetooth = open(new Event(2080));
        bluetooth.varButtons[1].performClick();
        pickInDialog("%Home");
        assertEquals("%Home", bluetooth.editTexts[1].getText().toString());
        // Applying type 2080 again must leave row 1 shown.
        bluetooth.onSetEventType(2080);
        assertEquals(View.VISIBLE, bluetooth.editTexts[1].getVisibility());

        // Menu id 7777 starts the help page for the type. Opening the asset named by the "url"
        // extra fails the test if that page is not in the app's assets.
        bluetooth.onOptionsItemSelected(new RoboMenuItem(7777));
        Intent help = shadowOf(bluetooth).getNextStartedActivity();
        assertEquals("help/eh_bt_connect_disconnect.html", help.getStringExtra("url"));
        bluetooth.getAssets().open(help.getStringExtra("url")).close();

        // the plugin (output variables) of a single-arg event: its screen's Bundle is kept when small enough
        ResolveInfo plugin = new ResolveInfo();
        plugin.activityInfo = new ActivityInfo();
        plugin.activityInfo.packageName = "com.plugin";
        plugin.activityInfo.name = "com.plugin.Edit";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent("net.dinglisch.android.tasker.ACTION_EDIT_EVENT"), plugin);
        // The plugin edit activity registered above is what event 2077's parameter edit button
        // starts for result, with request code 1.
        EventEdit secondary = open(new Event(2077));
        secondary.paramEditButtons[0].performClick();
        ShadowActivity.IntentForResult asked = shadowOf(secondary).getNextStartedActivityForResult();
        assertEquals(1, asked.requestCode);
        Bundle big = new Bundle();
        big.putString("data", new String(new char[30000]).replace('\0', 'x'));
        // The 30000-character value makes the returned Bundle too large, so it is refused with a
        // toast. The small Bundle that follows is kept and shown as "key: value".
        shadowOf(secondary).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(VariableNames.EXTRA_BUNDLE, big));
        assertEquals("The plugin's data is too large.", ShadowToast.getTextOfLatestToast());
        Bundle chosen = new Bundle();
        chosen.putString("vars", "%sa_action");
        shadowOf(secondary).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(VariableNames.EXTRA_BUNDLE, chosen));
        assertEquals("vars: %sa_action", secondary.textViews[0].getText().toString());

        // a help page that is missing: the online one, then the offer to report it
        HTMLView page = Robolectric.buildActivity(HTMLView.class, HTMLView.createIntent(secondary, "help/eh_missing.html", HTMLView.Style.Normal)).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // A load error on the local asset makes the page retry the same help path on the online
        // help site.
        shadowOf(web).getWebViewClient().onReceivedError(web, request("file:///android_asset/help/eh_missing.html"), null);
        assertEquals("https://taskerm.ixletro.net/en/help/eh_missing.html", shadowOf(web).getLastLoadedUrl());
        // A second error, now on the online page, brings up a dialog; accepting it leads to the
        // "Missing Help" dialog.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(shadowOf(web).getLastLoadedUrl()), null);
        MainTest.dialogShowing().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Missing Help".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }
}
