/*
 * Opens ActionEdit under Robolectric for new and existing actions and saves them by pressing back,
 * which returns the action as a bundle. Along the way it covers arg widgets, the prompt for ADB
 * over Wi-Fi, the ADB command picker, location lookup and the app picker round trip. EditedAction
 * adds test actions to ActionRegistry, and helpers from MainTest, EventEditTest and
 * SettingActionsTest wait for dialogs, install packages, pick list items and run saved actions.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.action.ActionRegistry;
import com.fenvolia.taskerm.helper.action.ActionExecutor;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.location.GeocoderStandIn;

import java.io.File;
import java.net.ServerSocket;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActionEditTest {
    /** An action with one text arg of typeName (edited by the default ActionEditHelper). */
    static final class EditedAction extends ActionBase<Object, ActionEditHelper<Object>, Object> {
        private final boolean rootOrAdb;

        EditedAction(int code, boolean rootOrAdb, String typeName) {
            super(new ActionSpec(code, R.string.app_name, 0, 0, "test", ArgList.ARG_STRING, R.string.app_name, typeName, 0, 1));
            this.rootOrAdb = rootOrAdb;
            ActionRegistry.getAll().addConfigurable(this);
        }

        @Override
        public boolean needsRootOrAdb(Context context, Object input) {
            // Fixed at construction, so a test chooses whether root or ADB is needed.
            return rootOrAdb;
        }

        @Override
        public ActionExecutor createExecutor(ExecuteService service, Action action, Bundle taskVars) {
            return null;
        }
    }

    /**
     * Builds the editor from the intent and runs it up to resumed.
     */
    static ActionEdit open(Intent intent) {
        return Robolectric.buildActivity(ActionEdit.class, intent).setup().get();
    }

    /**
     * Back saves the action. The result must be RESULT_OK, and the action is rebuilt from the
     * result's "scntxt" bundle.
     */
    static Action saved(ActionEdit edit) {
        edit.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        return new Action(shadowOf(edit).getResultIntent().getBundleExtra("scntxt"));
    }

    @Test
    public void newAndEditedActionsShowTheirArgsAndSaveAsBundle() {
        // A "code" extra opens a new action of that code, titled and labelled from its spec.
        ActionEdit ringer = open(new Intent().putExtra("code", 313));
        assertEquals(ringer.getString(R.string.an_ringer_mode), ringer.getTitle().toString());
        assertEquals(ringer.getString(R.string.pl_mode), ringer.labelViews[0].getText().toString());
        assertEquals(ringer.getResources().getStringArray(R.array.actionedit_array_action_choices_ringer_mode).length,
                ringer.spinners[0].getCount());
        // Spinner position 2 is saved as the value 2 of int arg 0.
        ringer.spinners[0].setSelection(2);
        assertEquals(2, saved(ringer).getIntArg(0).getIntValue());

        Action torch = new Action(511);
        torch.setArgBool(0, true);
        // A "scntxt" bundle opens an existing action with its arg values shown.
        ActionEdit edit = open(new Intent().putExtra("scntxt", torch.toBundle()));
        assertTrue(edit.checkBoxes[0].isChecked());
        edit.checkBoxes[0].setChecked(false);
        Action result = saved(edit);
        assertEquals(511, result.getCode());
        assertFalse(result.getBoolArg(0).getValue());
    }

    @Test
    public void availableActionWithoutRootOrAdbWifiAsksForAdbWifi() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The editor reads the ADB port from these preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("adb_settings", Context.MODE_PRIVATE).edit().putInt("port", closedPort).commit();
        new EditedAction(9101, true, "");
        // The file named by TASKERM_NO_ROOT exists only during this test; finally deletes it so
        // later tests are not affected.
        File noRoot = new File(System.getenv("TASKERM_NO_ROOT"));
        noRoot.createNewFile();
        try {
            open(new Intent().putExtra("code", 9101));
            String message = shadowOf(MainTest.dialogShowing()).getMessage().toString();
            // The dialog's text includes the adb tcpip command with the stored port; port 40123,
            // for example, appears as "adb tcpip 40123".
            assertTrue(message, message.contains("adb tcpip " + closedPort));
        } finally {
            noRoot.delete();
        }
    }

    @Test
    public void adbCommandPickerFillsTheCommandForTheActionsHostOrThisDevice() throws Exception {
        Action adbWifi = new Action(879);
        // Args 1 and 2 hold the host and port that the picker's title shows.
        adbWifi.setArgText(1, "127.0.0.1");
        adbWifi.setArgText(2, "5557");
        ActionEdit edit = open(new Intent().putExtra("scntxt", adbWifi.toBundle()));
        edit.chooseButtons[0].performClick();
        AlertDialog own = MainTest.dialogShowing();
        assertEquals("ADB Command (127.0.0.1:5557)", shadowOf(own).getTitle().toString());
        // The dialog's list items must be built before one can be clicked. The chosen command's
        // label is written into arg 0 asynchronously, hence the wait.
        shadowOf(own.getListView()).populateItems();
        own.getListView().performItemClick(null, 0, 0);
        MainTest.waitFor(() -> edit.getEditTextText(0).equals("Grant Write Secure Settings"));

        edit.getSharedPreferences("adb_settings", Context.MODE_PRIVATE).edit().putInt("port", 5600).commit();
        // The arg update runs in the background, and the next dialog must be a new one that is
        // showing.
        edit.helper.runInBackground(() -> {
            edit.helper.updateArgFromDialog(1, 123);
            return Unit.INSTANCE;
        });
        MainTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != own && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog local = ShadowAlertDialog.getLatestAlertDialog();
        // The title now names this device and the port stored just before, 5600.
        assertEquals("ADB Command (this device, port 5600)", shadowOf(local).getTitle().toString());
        // Cancelling leaves the host arg as it was. No change can be waited for, so the test
        // sleeps and then idles the looper.
        local.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.1", edit.getEditTextText(1));
    }

    @Test
    @Config(shadows = GeocoderStandIn.class)
    public void locationLookupWritesCoordinatesOrLeavesTheText() throws Exception {
        new EditedAction(9102, false, "loc");
        // Registers a place with these coordinates for the location lookup under the test's
        // shadow.
        GeocoderStandIn.addPlace("Berlin", 52.5, 13.25);
        ActionEdit edit = open(new Intent().putExtra("code", 9102));
        edit.editTexts[0].setText("berlin");
        edit.chooseButtons[0].performClick();
        // The lowercase text still finds the place, and the arg becomes latitude, longitude and
        // 0.0 joined by commas.
        MainTest.waitFor(() -> edit.getEditTextText(0).equals("52.5,13.25,0.0"));

        edit.editTexts[0].setText("Nowhere");
        edit.chooseButtons[0].performClick();
        // No change is expected, so there is nothing to wait for: the test sleeps, idles the
        // looper, then checks the text is untouched.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nowhere", edit.getEditTextText(0));
    }

    @Test
    public void appArgIsShownPickedAndSaved() throws Exception {
        // Installs the package so the app picker can list it.
        EventEditTest.install("com.example.messages");
        Action sms = new Action(252);
        sms.getAppArg(0).getPackages().add("org.example.sms");
        ActionEdit edit = open(new Intent().putExtra("scntxt", sms.toBundle()));
        // An app arg is shown as its package name.
        assertEquals("org.example.sms", edit.textViews[0].getText().toString());

        // The icon opens the app picker; its choice goes into the arg.
        edit.iconViews[0].performClick();
        // The picker is built from the very intent the editor started for a result. Menu item 1
        // confirms the choice, and its result is handed back to the editor.
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        AppSelect picker = Robolectric.buildActivity(AppSelect.class, asked.intent).setup().get();
        ListView list = picker.findViewById(R.id.app_list);
        EventEditTest.pick(list, "com.example.messages");
        picker.onOptionsItemSelected(new RoboMenuItem(1));
        shadowOf(edit).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("com.example.messages", edit.textViews[0].getText().toString());

        // Running the saved action makes the picked package the default SMS app in secure
        // settings.
        SettingActionsTest.run(saved(edit), null);
        assertEquals("com.example.messages", Settings.Secure.getString(edit.getContentResolver(), "sms_default_application"));
    }
}
