/*
 * Tests the licence refusal on the launcher screen and the tip dialogs, and provides waitFor and
 * dialogShowing, which the other test classes import.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fenvolia.taskerm.helper.LicenceHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /** Runs the main looper until the condition holds, for background work that posts to it. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks up to 500 times, idling the main looper and sleeping 10 ms between checks, so
        // background threads have about five seconds to post their results. After that the final
        // assertTrue fails the test.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    static AlertDialog dialogShowing() throws Exception {
        // Only the most recently created dialog is checked, so an earlier dialog left open does
        // not satisfy the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void refusedLicenceShowsMessageOpensStoreAndFinishes() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        AlertDialog dialog = dialogShowing();
        // The licence check refuses here, so the screen shows the not-licensed message and stays
        // open until the user answers.
        assertEquals(main.getString(R.string.licence_feature_not_licensed_app), shadowOf(dialog).getMessage().toString());
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the store listing and finishes the screen, possibly through
        // posted work, hence the wait before reading the started activity.
        waitFor(main::isFinishing);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=net.ixletro.android.taskerm", store.getDataString());
    }

    @Test
    public void tipShowsUntilMarkedShownAndRunsItsActionOnOk() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).get();
        LicenceHelper helper = new LicenceHelper(main);
        AtomicInteger runs = new AtomicInteger();
        // When the condition returns false no tip is shown and false is returned.
        assertFalse(helper.showTipOnce(R.string.app_name, () -> false, runs::incrementAndGet, null, true));

        assertTrue(helper.showTip(R.string.app_name, () -> true, runs::incrementAndGet));
        // The negative button closes the tip without running its action.
        dialogShowing().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs.get());

        assertTrue(helper.showTipOnce(R.string.app_name, () -> true, runs::incrementAndGet, null, true));
        // After OK the action runs once. A later showTipOnce with the same string id returns
        // false, but a tip given by text with id 0 still shows.
        dialogShowing().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
        assertFalse(helper.showTipOnce(R.string.app_name, () -> true, runs::incrementAndGet, null, true));
        assertTrue(helper.showTipOnce(0, () -> true, runs::incrementAndGet, "Another tip", true));
    }
}
