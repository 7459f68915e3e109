/*
 * Checks that the overlay list is read over adb from a local AdbDaemon and from the shell, and
 * that the enable command built for one overlay can be sent back over adb. The overlay state comes
 * from a JSON file named by the TASKERM_OVERLAYS_FILE environment variable, written first so that
 * both readings see the same three overlays.
 */
package com.fenvolia.taskerm.adb;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdbTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void overlayListComesSortedOverAdbAndFromTheShell() throws Exception {
        Files.writeString(new File(System.getenv("TASKERM_OVERLAYS_FILE")).toPath(),
                "{\"com.android.systemui\": {\"com.android.theme.icon.Circle\": false, \"com.android.systemui.theme.dark\": true},"
                        + " \"android\": {\"com.google.android.theme.blue\": true}}");
        try (AdbDaemon adbd = new AdbDaemon()) {
            // Each entry renders with its package and overlay names shortened, green when enabled
            // and gray when disabled, as the expected HTML shows.
            OverlayList overlays = OverlayList.OverlayParser.fromAdb(context, adbd.getPort(), "localhost", 5000).timeout(20, TimeUnit.SECONDS).blockingGet();
            assertEquals(3, overlays.size());
            assertEquals("<font color=\"green\">systemui - systemui.theme.dark</font>", overlays.get(0).toHtml());
            assertEquals("<font color=\"gray\">systemui - theme.icon.Circle</font>", overlays.get(1).toHtml());
            assertEquals("<font color=\"green\">android - theme.blue</font>", overlays.get(2).toHtml());

            String enable = overlays.get(1).getOverlayCommand(true);
            assertEquals("cmd overlay enable com.android.theme.icon.Circle", enable);
            // The command goes through AdbManager to the same daemon, with 5000 as the timeout
            // argument, and blockingGet waits for it to finish before the daemon closes.
            new AdbManager(context).sendLocalCommand(enable, 5000, false, adbd.getPort(), "localhost").timeout(20, TimeUnit.SECONDS).blockingGet();
        }
        // Read after the daemon has closed, the shell listing shows the icon overlay green, so the
        // enable command sent above changed the state both readings share.
        OverlayList fromShell = OverlayList.OverlayParser.fromShell(context, false).blockingGet();
        assertEquals("<font color=\"green\">systemui - theme.icon.Circle</font>", fromShell.get(1).toHtml());
    }
}
