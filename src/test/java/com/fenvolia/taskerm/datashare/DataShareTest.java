/*
 * Runs data sharing end to end: exporting a task as a link or into the share settings screen,
 * publishing it to a local DataShareServer, and importing from a file, a share link or a data URL
 * through the import activities. setUp points the API client's server preference at the local
 * server, accepts the terms, gives sign-in a device account and parses a one-task project that
 * every test uses; tearDown closes the server. The flows post their dialogs from the background,
 * so next waits for each new dialog and the test clicks its buttons in the order the flow asks.
 */
package com.fenvolia.taskerm.datashare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.fenvolia.taskerm.api.ApiClient;
import com.fenvolia.taskerm.datashare.export.DataImportedEvent;
import com.fenvolia.taskerm.datashare.export.DataShareApi;
import com.fenvolia.taskerm.datashare.export.DataShareExport;
import com.fenvolia.taskerm.datashare.export.ShareDataConfig;
import com.fenvolia.taskerm.datashare.export.ShareParams;
import com.fenvolia.taskerm.datashare.import_.ActivityImportTaskerDataFromUri;
import com.fenvolia.taskerm.datashare.import_.ActivityImportTaskerDataFromXml;
import com.fenvolia.taskerm.rx.RxBus;
import com.fenvolia.taskerm.signin.SignInHelper;
import com.fenvolia.taskerm.util.ErrorResult;
import com.fenvolia.taskerservercommon.datashare.DataShareType;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import io.reactivex.observers.TestObserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.Profile;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.Settings;
import net.ixletro.android.taskerm.TaskEntry;
import net.ixletro.android.taskerm.TaskerData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A fresh local server per test, so shares made in one test don't show up in another.
     */
    private DataShareServer server;
    private TaskerData data;
    private TaskEntry task;

    @Before
    public void setUp() throws Exception {
        server = new DataShareServer();
        Settings.getPrefs(app).edit().putString(ApiClient.PREF_SERVER, server.getBaseUrl()).commit();
        Settings.setTermsAccepted(app, true);
        GoogleSignIn.setDeviceAccounts("me@example.com");
        // The project holds one task, id 3 named Greet, whose single action carries the text Hi;
        // the tests export and share this task.
        data = TaskerData.read(new ByteArrayInputStream(("<TaskerData><Project id=\"1\" name=\"Base\"><Task id=\"3\" name=\"Greet\">"
                + "<Action code=\"548\"><Str i=\"0\">Hi</Str></Action></Task></Project></TaskerData>").getBytes(StandardCharsets.UTF_8)));
        task = data.getTaskById(3);
    }

    @After
    public void tearDown() {
        server.close();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The question or message showing after the given one (progress dialogs left aside). */
    static AlertDialog next(AlertDialog previous) throws Exception {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Takes the last showing alert dialog that isn't a progress dialog; it is returned
            // only when it differs from previous, so a click that leaves the same dialog up keeps
            // the wait going instead of handing it back again.
            Dialog last = shown.stream().filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()).reduce((a, b) -> b).orElse(null);
            found[0] = (AlertDialog) last;
            return last != null && last != previous;
        });
        return found[0];
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static boolean noDialogShowing() {
        // True only once every dialog shown so far is closed, progress dialogs included.
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    @Test
    public void exportSharesTheDataUrlOrOpensTheShareSettings() throws Exception {
        // With true the export asks first; its positive button starts a chooser whose wrapped
        // intent carries the subject and the task as a data URL, which importing into an empty
        // TaskerData turns back into the task.
        DataShareExport.exportData(activity, task, data, 7, true);
        next(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out my Tasker task \"Greet!\"", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String url = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(url.startsWith("taskermtask://"));
        assertEquals("Greet", new TaskerData().importFromUrl(app, url, 0).getImported().getName());

        // With false the export opens the share settings screen for a result, with request code 7,
        // the value passed in.
        DataShareExport.exportData(activity, task, data, 7, false);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult config = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, config.requestCode);
        ShareDataConfig screen = Robolectric.buildActivity(ShareDataConfig.class, config.intent).setup().get();
        ((EditText) screen.findViewById(R.id.share_description)).setText("Says hi");
        ((EditText) screen.findViewById(R.id.share_tags)).setText("greeting, hello");
        // OK returns ShareParams under the type extra key; the tags text is split at the comma and
        // trimmed, so "greeting, hello" becomes two tags.
        screen.findViewById(R.id.share_ok).performClick();
        ShareParams params = (ShareParams) shadowOf(screen).getResultIntent().getSerializableExtra(DataShareExport.getTypeExtraKey());
        assertEquals(DataShareType.Task, params.getType());
        assertEquals(Arrays.asList("greeting", "hello"), Arrays.asList(params.getTags()));
        assertEquals("Says hi", params.getDescription());
    }

    @Test
    public void publishUploadsTheItemAndCopiesItsLink() throws Exception {
        // Publishing needs a signed-in account, so sign-in completes first.
        SignInHelper.requestSignIn(activity, false).blockingGet();
        DataShareExport.shareData(activity, data, task, new ShareParams(DataShareType.Task, new String[]{"greeting"}, "Says hi", null));
        AlertDialog done = next(null);
        assertEquals("The task 'Greet' was shared.", message(done));
        // The negative button of the done message copies the share link to the clipboard, and that
        // link is then used to look the share up on the server.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(clipboard::hasPrimaryClip);
        DataShareServer.Share share = server.getShare(clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Greet", share.name);
        assertEquals("Says hi", share.description);
        assertEquals(Arrays.asList("greeting"), share.tags);
        // The server holds the same data URL that the task gives for the same arguments.
        assertEquals(data.getAsUrl(app, task, 2), share.data);
    }

    @Test
    public void publishWithoutDataOrSignInShowsTheError() throws Exception {
        // With no task and no params there is nothing to share, and an error dialog appears.
        DataShareExport.shareData(activity, data, null, null);
        AlertDialog noData = next(null);
        assertEquals("No data to share", message(noData));
        noData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Without a sign-in the upload is refused: the HTTP 401 shows as a toast, and afterwards
        // no dialog stays up.
        DataShareExport.shareData(activity, data, task, new ShareParams(DataShareType.Task, null, "Says hi", null));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("HTTP 401"));
        waitFor(DataShareTest::noDialogShowing);
    }

    @Test
    public void importFromFileReplacesTheSameNamedProfileAndSaves() throws Exception {
        // The saved data already holds a profile named App running the task Old; the file holds a
        // profile of the same name running Warn, so importing it meets a name clash.
        TaskerData saved = TaskerData.read(new ByteArrayInputStream(("<TaskerData><Project id=\"1\" name=\"Base\"><Task id=\"1\" name=\"Old\"/>"
                + "<Profile id=\"1\" name=\"App\" task=\"1\"><Event code=\"2078\"/></Profile></Project></TaskerData>").getBytes(StandardCharsets.UTF_8)));
        saved.save(app);
        File file = new File(app.getCacheDir(), "app.prf.xml");
        Files.write(file.toPath(), ("<TaskerData><Project id=\"0\" name=\"\"><Task id=\"1\" name=\"Warn\"/>"
                + "<Profile id=\"1\" name=\"App\" task=\"1\"><Event code=\"2078\"/></Profile></Project></TaskerData>").getBytes(StandardCharsets.UTF_8));
        // Subscribed before the import, so the DataImportedEvent posted on the bus is recorded.
        TestObserver<Object> events = RxBus.getObservable().test();

        ActivityImportTaskerDataFromXml importer = Robolectric.buildActivity(ActivityImportTaskerDataFromXml.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        AlertDialog sure = next(null);
        assertEquals("Import the profile 'App'?", message(sure));
        // Neutral on the first question shows the profile's description, which names its task;
        // positive there brings up another question, whose positive button carries the import on.
        sure.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AlertDialog description = next(sure);
        assertTrue(message(description), message(description).contains("runs the task 'Warn'"));
        description.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog again = next(description);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog overwrite = next(again);
        assertEquals("A profile named 'App' already exists. Replace it?", message(overwrite));
        overwrite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog enable = next(overwrite);
        assertEquals("Enable the profile 'App' now?", message(enable));
        enable.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(importer::isFinishing);
        // Replacing the clash and then declining to enable leaves one profile, disabled and
        // pointing at Warn, while the old task Old stays in the data.
        assertTrue(noDialogShowing());

        TaskerData real = TaskerData.getRealData(app);
        assertEquals(1, real.getProfiles().size());
        Profile profile = real.getProfileByName("App");
        assertFalse(profile.isEnabled());
        assertEquals("Warn", real.getTaskById(profile.getTaskId()).getName());
        assertNotNull(real.getTaskByName("Old"));
        // The event carries the imported profile and reports it as not newly added, because it
        // replaced an existing profile.
        DataImportedEvent event = (DataImportedEvent) events.values().get(0);
        assertEquals(profile.getId(), ((Profile) event.getImported()).getId());
        assertFalse(event.getNewlyAdded());

        // Neither data nor a stream: nothing to import.
        Activity empty = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_SEND)).get();
        assertEquals("No data to import", ((ErrorResult) DataShareExport.importFromIntent(empty).blockingGet()).getErrorMessage());
        // An empty stream list counts the same as no stream at all.
        Activity emptyList = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_SEND_MULTIPLE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>())).get();
        assertEquals("No data to import", ((ErrorResult) DataShareExport.importFromIntent(emptyList).blockingGet()).getErrorMessage());
    }

    @Test
    public void importFromShareLinkSignsInImportsAndCountsTheDownload() throws Exception {
        SignInHelper.requestSignIn(activity, false).blockingGet();
        // The share is created straight through the API while signed in; signing out afterwards
        // means the import activity has to sign in again, which the check after its first dialog
        // confirms.
        String link = DataShareApi.HELPER.createClient(app).addShare(DataShareApi.HELPER.createRequest("Greet", "Says hi",
                data.getAsUrl(app, task, 2), true, null)).blockingGet().getShare().getUrl();
        GoogleSignIn.signOut(app);

        ActivityImportTaskerDataFromUri importer = Robolectric.buildActivity(ActivityImportTaskerDataFromUri.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        AlertDialog sure = next(null);
        assertTrue(SignInHelper.isSignedIn(app));
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog run = next(sure);
        assertEquals("Run the task 'Greet' now?", message(run));
        // Choosing to run starts ExecuteService with the imported task's id, and resolving the
        // link counted one view and one download on the server.
        run.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(importer::isFinishing);
        int id = TaskerData.getRealData(app).getTaskByName("Greet").getId();
        assertEquals(id, shadowOf(app).getNextStartedService().getIntExtra(ExecuteService.EXTRA_TASK_ID, -1));
        assertEquals(1, server.getShare(link).views);
        assertEquals(1, server.getShare(link).downloads);

        // A link the server doesn't resolve is taken as a data URL.
        TaskEntry bye = new TaskEntry(4, "Bye");
        data.getProjectAt(0).getTasks().add(bye);
        importer = Robolectric.buildActivity(ActivityImportTaskerDataFromUri.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(data.getAsUrl(app, bye, 2)))).setup().get();
        // Waiting for a dialog other than run, the last one seen, picks up this import's first
        // question; negative on the follow-up imports the task without running it.
        sure = next(run);
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(sure).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(importer::isFinishing);
        assertNotNull(TaskerData.getRealData(app).getTaskByName("Bye"));

        // A share the server doesn't have ends the import, the "checking link" progress closed.
        importer = Robolectric.buildActivity(ActivityImportTaskerDataFromUri.class, new Intent(Intent.ACTION_VIEW, Uri.parse("taskermshare://nobody/none"))).setup().get();
        waitFor(importer::isFinishing);
        assertTrue(noDialogShowing());
    }
}
