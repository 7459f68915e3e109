/*
 * Checks the path an action takes from its definition to task variables. Each test builds a
 * TestAction, which registers itself under a fresh code. It then runs a plain Action with that
 * code over a bundle of task variables. Afterwards it inspects the bundle, the global variable
 * store, the log and the notifications. The first test covers how a run's output object and its
 * failure become variables. The second covers the gates checked before a run (API level, root or
 * ADB, and permissions), none of which lets the run start.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.action.ActionRegistry;
import com.fenvolia.taskerm.helper.EditHelper;
import com.fenvolia.taskerm.helper.action.ActionExecutor;
import com.fenvolia.taskerm.helper.action.ActionHelper;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;
import com.fenvolia.taskerm.util.ActionResult;
import com.fenvolia.taskerm.util.ErrorFromThrowable;
import com.fenvolia.taskerm.util.OperationResult;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActionPipelineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An action definition whose run gives what result supplies, with the gates given. */
    static final class TestAction extends ActionBase<Object, EditHelper<Action, Object, ActionEdit>, Object> {
        private final boolean rootOrAdb;
        private final String[] permissions;
        private final Supplier<ActionResult> result;
        /**
         * Set only inside the executor's run, so it stays false whenever a gate stops the action
         * before it runs.
         */
        boolean ran;

        TestAction(int code, int minApi, boolean rootOrAdb, String[] permissions, Supplier<ActionResult> result) {
            // The spec carries the code the registry finds the action by and the minimum API level
            // that the first gate checks.
            super(new ActionSpec(code, R.string.app_name, 0, 0, "test", minApi));
            this.rootOrAdb = rootOrAdb;
            this.permissions = permissions;
            this.result = result;
            ActionRegistry.getAll().addConfigurable(this);
        }

        @Override
        public boolean needsRootOrAdb(Context context, Object input) {
            return rootOrAdb;
        }

        @Override
        public String[] getPermissions(Context context, Object input) {
            return permissions;
        }

        @Override
        public ActionExecutor createExecutor(ExecuteService service, Action action, Bundle taskVars) {
            // The supplier is called inside the helper's run, so a supplier that throws goes
            // through the executor's own failure handling.
            return new ActionHelper<Object>(service, action, taskVars, this) {
                @Override
                public ActionResult run(Object input) {
                    ran = true;
                    return result.get();
                }
            };
        }
    }

    /**
     * Each annotated getter becomes a variable named after its name. A string gives one value, an
     * array gives variables numbered from 1, and a null removes the variable. COUNT lands in the
     * shared preferences store rather than the task's bundle, as the first test shows.
     */
    public static final class Output {
        @TaskerOutputVariable(name = "text", labelResId = 0, htmlLabelResId = 0)
        public String getText() {
            return "hi";
        }

        @TaskerOutputVariable(name = "items", labelResId = 0, htmlLabelResId = 0)
        public String[] getItems() {
            return new String[]{"a", "b"};
        }

        @TaskerOutputVariable(name = "gone", labelResId = 0, htmlLabelResId = 0)
        public String getGone() {
            return null;
        }

        @TaskerOutputVariable(name = "COUNT", labelResId = 0, htmlLabelResId = 0)
        public int getCount() {
            return 2;
        }
    }

    /**
     * Seeds %gone and %items3 with old values so the test can see two things: a null output
     * deletes its variable, and a two-item array drops numbered entries past its length. The same
     * bundle is read back after the run, so the caller sees what the action wrote into it.
     */
    private Bundle run(TestAction definition) throws Exception {
        Bundle variables = new Bundle();
        variables.putString("%gone", "old");
        variables.putString("%items3", "stale");
        SettingActionsTest.run(new Action(definition.getSpecCode()), variables);
        return variables;
    }

    @Test
    public void outputsBecomeVariablesAndFailuresSetErr() throws Exception {
        // A run that reports failure still publishes its output; the throwable's message becomes
        // %errmsg, and %err is set to 1.
        Bundle vars = run(new TestAction(90001, 1, false, null,
                () -> new OperationResult<>(false, new Output(), new ErrorFromThrowable(new IOException("disk full")))));
        assertEquals("hi", vars.getString("%text"));
        assertEquals("a", vars.getString("%items1"));
        assertEquals("b", vars.getString("%items2"));
        assertFalse(vars.containsKey("%items3"));
        assertFalse(vars.containsKey("%gone"));
        assertEquals("2", app.getSharedPreferences("variables", Context.MODE_PRIVATE).getString("%COUNT", null));
        assertEquals("disk full", vars.getString("%errmsg"));
        assertEquals("1", vars.getString("%err"));

        // When run throws instead of returning, %errmsg holds the exception's toString, class name
        // then message, not the bare message.
        vars = run(new TestAction(90002, 1, false, null, () -> {
            throw new IllegalStateException("broken");
        }));
        assertEquals("java.lang.IllegalStateException: broken", vars.getString("%errmsg"));
        assertEquals("1", vars.getString("%err"));
    }

    @Test
    public void apiLevelRootOrAdbAndPermissionsGateTheRun() throws Exception {
        // The minimum API of 99 makes the gate refuse at the API level this test runs on; its
        // message is read from the first log entry tagged E.
        TestAction newer = new TestAction(90003, 99, false, null, () -> null);
        run(newer);
        assertEquals("This action needs Android API 99 or newer.", ShadowLog.getLogsForTag("E").get(0).msg);

        // The path comes from the TASKERM_NO_ROOT environment variable, which must be set or this
        // line throws. The file exists only inside the try below and is deleted in the finally
        // whatever the assertion does.
        File noRoot = new File(System.getenv("TASKERM_NO_ROOT"));
        int closedPort;
        // Binding port 0 takes a free port from the system, and closing the socket leaves nothing
        // listening there, so an ADB connection to that port fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        app.getSharedPreferences("adb_settings", Context.MODE_PRIVATE).edit().putInt("port", closedPort).commit();
        TestAction rootOrAdb = new TestAction(90004, 1, true, null, () -> null);
        noRoot.createNewFile();
        try {
            assertEquals("Root or ADB WiFi needed. Check notifications.", run(rootOrAdb).getString("%errmsg"));
        } finally {
            noRoot.delete();
        }

        TestAction camera = new TestAction(90005, 1, false, new String[]{Manifest.permission.CAMERA}, () -> null);
        // CAMERA is never granted here, so the permission gate stops the run and names the missing
        // permission.
        assertEquals("Missing permissions: android.permission.CAMERA. Check notifications.", run(camera).getString("%errmsg"));

        // None of the three gated actions reached its run.
        assertFalse(newer.ran || rootOrAdb.ran || camera.ran);
        // Two notifications match the two messages that say to check notifications; the API gate
        // adds none.
        assertEquals(2, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
