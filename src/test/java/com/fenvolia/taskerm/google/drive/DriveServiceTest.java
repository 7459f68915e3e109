/*
 * Exercises the Drive helper and DriveService against a DriveServer created for each test. Each
 * test signs in through GoogleSignIn with the one device account registered in setUp and then
 * builds a DriveService for that account. The tests cover creating, uploading, listing, reading
 * metadata, renaming, sharing, replacing, downloading and error reporting. setUp sets the system
 * property named for the googleapis host to the server's base URL, and tearDown clears it and
 * closes the server. Every call returns an Rx Single read with blockingGet, so steps run strictly
 * in order.
 */
package com.fenvolia.taskerm.google.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.fenvolia.taskerm.google.drive.io.DriveCreationOptions;
import com.fenvolia.taskerm.google.drive.io.DriveMetadataV2;
import com.fenvolia.taskerm.google.drive.io.DriveMetadataV3;
import com.fenvolia.taskerm.google.drive.io.DrivePermissionsV3Create;
import com.fenvolia.taskerm.google.drive.io.DrivePermissionsV3CreateResponse;
import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;
import com.fenvolia.taskerm.net.UploadContent;
import com.fenvolia.taskerm.net.WrappedException;
import com.fenvolia.taskerm.rest.ApiException;
import com.fenvolia.taskerm.util.AppPreferences;
import com.fenvolia.taskerm.util.ProgressReporter;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DriveServiceTest {
    private static final String EMAIL = "me@example.com";
    /**
     * Full Drive scope. The first sign-in lacks it and the interactive sign-in adds it.
     */
    private static final String FULL = "https://www.googleapis.com/auth/drive";
    /**
     * Per-file scope, which the first sign-in grants together with the app-folder scope.
     */
    private static final String FILE = "https://www.googleapis.com/auth/drive.file";

    /**
     * The helper holds sign-in, upload, v2 update and download; DriveService holds the per-file
     * calls such as create, list, get, update and sharing.
     */
    private final DriveService.DriveServiceHelper drive = DriveService.companion;
    private Context context;
    private DriveServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Registers the single account that sign-in picks, even when no account name is passed.
        GoogleSignIn.setDeviceAccounts(EMAIL);
        server = new DriveServer();
        // The property is global to the JVM, hence cleared in tearDown so it cannot leak into
        // other tests.
        System.setProperty("taskerm.host.www.googleapis.com", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("taskerm.host.www.googleapis.com");
        server.close();
    }

    private static UploadContent text(String content) {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        // The declared length is the UTF-8 byte count, not the character count. For example,
        // "hello drive" is 11 bytes, the size the metadata later reports.
        return new UploadContent(new ByteArrayInputStream(bytes), "text/plain", (long) bytes.length);
    }

    @Test
    public void signsInWithFileScopesThenFullScopeOnceTheUserAgrees() throws Exception {
        // A sign-in with no account name resolves to the registered account and grants the file
        // and app-folder scopes but not full access.
        GoogleSignInAccount account = drive.signIn(context, false, true, null).blockingGet();
        assertEquals(EMAIL, account.getEmail());
        assertTrue(GoogleSignIn.hasPermissions(account, FILE, "https://www.googleapis.com/auth/drive.appfolder"));
        assertFalse(GoogleSignIn.hasPermissions(account, FULL));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<GoogleSignInAccount> result = new AtomicReference<>();
        // The interactive sign-in shows a dialog about full access before it emits. The
        // subscription stores the account once sign-in completes.
        Disposable subscription = drive.signInInteractive(activity, true).subscribe(result::set);
        // The dialog is raised asynchronously, so this idles the main looper and sleeps up to 500
        // times, about 5 seconds, until it is showing.
        for (int i = 0; i < 500 && (ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(net.ixletro.android.taskerm.R.string.tip_google_drive_full_access), shadowOf(question).getMessage().toString());
        // Agreeing requests the full scope and records the choice in AppPreferences, both checked
        // below.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Disposing the subscription keeps it from outliving the test.
        subscription.dispose();
        assertTrue(GoogleSignIn.hasPermissions(result.get(), FULL));
        assertTrue(AppPreferences.isGoogleDriveFullAccess(context));
    }

    @Test
    public void createsUploadsListsAndGetsFilesWithTheirOutputVariables() throws Exception {
        drive.signIn(context, false, true, EMAIL).blockingGet();
        DriveService service = drive.getDriveService(context, EMAIL);
        // Creates a folder by giving the folder MIME type and no parents, to get an id to upload
        // into.
        DriveMetadataV3 folder = service.create(new DriveCreationOptions("Tasker", "application/vnd.google-apps.folder", null)).blockingGet();

        ProgressReporter progress = new ProgressReporter();
        // Uploads with the folder id as the only parent; the progress reporter must be finished
        // when the Single completes.
        DriveMetadataV3 uploaded = drive.uploadFile(context, EMAIL, text("hello drive"),
                new DriveCreationOptions("notes.txt", null, new String[]{folder.getId()}), progress).blockingGet();
        assertEquals("notes.txt", uploaded.getName());
        assertEquals("text/plain", uploaded.getMimeType());
        assertTrue(progress.isFinished());

        // Drive query syntax: inside the folder, exact name, not trashed. It must find exactly the
        // uploaded file.
        DriveMetadataV3[] found = service.list("'" + folder.getId() + "' in parents and name = 'notes.txt' and trashed = false", "drive", 1000)
                .blockingGet().getFiles();
        assertEquals(1, found.length);
        assertEquals(uploaded.getId(), found[0].getId());

        DriveMetadataV3 file = service.get(uploaded.getId()).blockingGet();
        // Drive reports the MD5 checksum as 32 lowercase hex digits. %032x with a positive
        // BigInteger keeps leading zeros so the two strings compare equal.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("hello drive".getBytes(StandardCharsets.UTF_8))));
        assertEquals("gd", DriveMetadataV3.class.getAnnotation(TaskerOutputObject.class).varPrefix());
        Map<String, Object> variables = new TreeMap<>();
        // Collects the value of every getter annotated as an output variable, keyed by the
        // variable's name, invoking each on the fetched file.
        for (Method getter : DriveMetadataV3.class.getMethods()) {
            TaskerOutputVariable variable = getter.getAnnotation(TaskerOutputVariable.class);
            if (variable != null) {
                variables.put(variable.name(), getter.invoke(file));
            }
        }
        assertEquals("notes.txt", variables.get("name"));
        // The size is a Long: 11, the UTF-8 length of the uploaded text.
        assertEquals(11L, variables.get("size"));
        assertEquals(md5, variables.get("md5"));
        // The time is a string of epoch seconds and must be within a minute of now.
        long seconds = Long.parseLong((String) variables.get("time"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 60);
    }

    @Test
    public void updatesSharesReplacesAndDownloadsAFile() throws Exception {
        drive.signIn(context, false, true, EMAIL).blockingGet();
        DriveService service = drive.getDriveService(context, EMAIL);
        // Uploads with no parents to get the id used by every later step.
        String id = drive.uploadFile(context, EMAIL, text("first"), new DriveCreationOptions("a.txt", null, null), new ProgressReporter()).blockingGet().getId();

        // Renaming through update keeps the id and returns the new name.
        assertEquals("b.txt", service.update(id, new DriveCreationOptions("b.txt", null, null)).blockingGet().getName());
        DrivePermissionsV3CreateResponse permission = service.createPermissions(id, false, new DrivePermissionsV3Create("reader", "user", "friend@example.com")).blockingGet();
        assertEquals("reader", permission.getRole());
        assertEquals("user", permission.getType());

        // Replaces the content through the v2 endpoint, whose metadata calls the name its title.
        // The id stays the same.
        DriveMetadataV2 replaced = drive.updateFileV2(context, EMAIL, id, text("second version"), new DriveCreationOptions("b.txt", null, null), new ProgressReporter()).blockingGet();
        assertEquals(id, replaced.getId());
        assertEquals("b.txt", replaced.getTitle());
        ProgressReporter progress = new ProgressReporter();
        // Asking for String.class returns the body as text. The progress total is its byte length,
        // 14 for "second version".
        assertEquals("second version", drive.downloadFile(context, EMAIL, String.class, id, progress, "").blockingGet());
        assertEquals(Long.valueOf(14), progress.getTotal());
    }

    @Test
    public void driveErrorsComeBackWithTheirPayloadMessage() throws Exception {
        drive.signIn(context, false, true, EMAIL).blockingGet();
        // A failed get surfaces from blockingGet as a RuntimeException. Its cause is an
        // ApiException carrying the HTTP code 404 and the message from the error payload.
        Exception error = assertThrows(RuntimeException.class, () -> drive.getDriveService(context, EMAIL).get("missing").blockingGet());
        ApiException apiError = (ApiException) error.getCause();
        assertEquals(404, apiError.getCode());
        assertEquals("File not found: missing.", apiError.getMessage());
        // The download path wraps the same failure in a WrappedException instead, still with the
        // payload's message.
        error = assertThrows(RuntimeException.class, () -> drive.downloadFile(context, EMAIL, String.class, "missing", new ProgressReporter(), "").blockingGet());
        assertTrue(error.getCause() instanceof WrappedException);
        assertEquals("File not found: missing.", error.getCause().getMessage());
    }
}
