/*
 * Checks the intents built by EmailIntentsKt. The support email attaches files through the app's
 * FileProvider inside a chooser, and the files can be read back. A mailto intent encodes its
 * subject and body into the link and can start a new task. The share intent wraps an ACTION_SEND
 * carrying the given text.
 */
package com.fenvolia.taskerm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import net.ixletro.android.taskerm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmailIntentsTest {
    @Test
    public void supportEmailAttachesReadableFilesMailtoAndShareCarryTheirTexts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The attachment is placed in the app's files directory, where the FileProvider URI below
        // points.
        File log = new File(context.getFilesDir(), "log.txt");
        Files.write(log.toPath(), "log text".getBytes(StandardCharsets.UTF_8));

        Intent chooser = EmailIntentsKt.createEmailIntent(context, "Title", "Body", new File[]{log});
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real email intent is wrapped in the chooser under EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        assertArrayEquals(new String[]{"support@vendor.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Title", email.getStringExtra(Intent.EXTRA_SUBJECT));
        ArrayList<Uri> uris = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Each file becomes a content URI under the provider's files path; opening it proves
        // another app could read the text.
        assertEquals("content://net.ixletro.android.taskerm.fileprovider/files/log.txt", uris.get(0).toString());
        try (InputStream in = context.getContentResolver().openInputStream(uris.get(0))) {
            assertEquals("log text", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // A null subject is left empty in the link, not written as "null".
        Intent mailto = EmailIntentsKt.createEmailIntent(context, "a@b.example", null, "x\ny", false);
        assertEquals(Intent.ACTION_SENDTO, mailto.getAction());
        // The newline in the body is sent as an encoded "<br/>", so "x\ny" becomes x%3Cbr%2F%3Ey.
        assertEquals("mailto:a@b.example?subject=&body=x%3Cbr%2F%3Ey", mailto.getDataString());
        // The new-task flag lets the intent be started from a context that is not an activity.
        assertTrue((mailto.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent share = EmailIntentsKt.createShareIntent(context, new ShareArgs("S", "T", R.string.app_name));
        // The chooser's title comes from the string resource, and the text travels in the wrapped
        // ACTION_SEND.
        assertEquals(context.getString(R.string.app_name), share.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("T", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
