/*
 * Drives ActivityNFCTag under Robolectric through its two entry paths: a tag intent delivered by
 * the system, and a foreground scan begun by scanStarter. A system-delivered tag is posted to
 * RxBus only after an explanation dialog has been shown once. A foreground scan's observable
 * yields the next tag it sees, or an event with a null tasker on cancel. The static helpers poll
 * the main looper until a condition, a dialog or an observer value appears. startScan must follow
 * a scanStarter subscription, because it waits for the intents that subscription asks the system
 * to start.
 */
package com.fenvolia.taskerm.nfc;

import static com.fenvolia.taskerm.nfc.NFCTagTaskerTest.ID;
import static com.fenvolia.taskerm.nfc.NFCTagTaskerTest.formatableTag;
import static com.fenvolia.taskerm.nfc.NFCTagTaskerTest.ndefTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.fenvolia.taskerm.nfc.NFCTagTaskerTest.TagService;
import com.fenvolia.taskerm.rx.RxBus;

import io.reactivex.observers.TestObserver;

import java.util.concurrent.Callable;

import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityNFCTagTest {
    /**
     * The Robolectric application: its shadow records every activity start, and its package
     * manager is given the NFC feature before a scan.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Checks the condition up to 500 times, idling the main looper and sleeping 10 ms between
     * checks, so posted or background work gets about five seconds to land. The final assertTrue
     * fails the test if the condition never held; a condition that turns true on the third check
     * returns after two idles.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * Only the latest alert dialog is checked, and it must be showing with exactly this message.
     * It is returned so the caller can press one of its buttons.
     */
    static AlertDialog dialogSaying(String message) throws Exception {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Either one value or any error ends the wait, so a failing observable is reported by
     * assertNoErrors instead of running out the clock. The first value is returned.
     */
    static <T> T result(TestObserver<T> observer) throws Exception {
        waitFor(() -> observer.valueCount() == 1 || !observer.errors().isEmpty());
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /**
     * The intent the system sends for a discovered tag, with the tag under EXTRA_TAG.
     */
    static Intent scanned(Tag tag) {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** Starts what scanStarter asked the system to start (the app's launcher, then this scan) and waits for its dialog. */
    private ActivityController<ActivityNFCTag> startScan() throws Exception {
        // Declares the device's NFC feature before the scan activity is built and its adapter is
        // looked up.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // A one-slot array lets the lambda keep the scan intent it finds.
        Intent[] scan = new Intent[1];
        waitFor(() -> {
            // Started activities are taken one per poll in order. Any start other than the scan
            // must be the app's own launcher, so an unexpected start fails here.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "ACTION_SCAN_IN_FOREGROUND".equals(next.getAction())) scan[0] = next;
            else if (next != null) assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), next.getComponent());
            return scan[0] != null;
        });
        // The activity is built from the captured intent, as the system would start it, and run up
        // to resumed.
        ActivityController<ActivityNFCTag> controller = Robolectric.buildActivity(ActivityNFCTag.class, scan[0]).setup();
        dialogSaying(app.getString(R.string.dc_scan_nfc_tag));
        // Foreground dispatch must be on for this very activity, so that scanned tags come to it.
        assertSame(controller.get(), shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
        return controller;
    }

    @Test
    public void tagScannedBySystemIsReportedAfterTheOneTimeExplanation() throws Exception {
        // Subscribed before any activity exists so that every event posted to the bus is recorded.
        TestObserver<Object> bus = RxBus.getInstance().test();
        Intent intent = scanned(ndefTag(null, NdefRecord.createTextRecord("en", "Kitchen")));

        // On the first system scan only the explanation dialog appears: the activity stays open
        // and the bus stays empty.
        ActivityNFCTag first = Robolectric.buildActivity(ActivityNFCTag.class, intent).setup().get();
        dialogSaying(first.getString(R.string.dc_nfc_tag_explained));
        assertFalse(first.isFinishing());
        bus.assertNoValues();

        // A second delivery of the same intent skips the explanation, posts the tag's text payload
        // and finishes. This shows the one-time state outlives the first activity instance.
        ActivityNFCTag second = Robolectric.buildActivity(ActivityNFCTag.class, intent).setup().get();
        assertEquals("Kitchen", ((NfcScanEvent) result(bus)).getTasker().getPayload());
        assertTrue(second.isFinishing());
        bus.dispose();
    }

    @Test
    public void foregroundScanHandsBackTheNextTagAndCancelEndsIt() throws Exception {
        // Subscribing is what asks the system to start the launcher and the scan activity that
        // startScan then picks up.
        TestObserver<NfcScanEvent> scan = ActivityNFCTag.Companion.scanStarter(app).test();
        ActivityController<ActivityNFCTag> controller = startScan();
        // newIntent is how foreground dispatch hands a tag to the running activity.
        controller.newIntent(scanned(ndefTag(null, NdefRecord.createTextRecord("en", "Desk"))));
        NFCTagTasker tag = result(scan).getTasker();
        // The id is the tag's raw ID bytes in Base64 with no line wrap.
        assertEquals(Base64.encodeToString(ID, Base64.NO_WRAP), tag.getIdString());
        assertEquals("Desk", tag.getPayload());
        waitFor(controller.get()::isFinishing);

        TestObserver<NfcScanEvent> cancelled = ActivityNFCTag.Companion.scanStarter(app).test();
        ActivityController<ActivityNFCTag> second = startScan();
        // Leaving the screen and coming back before a tag arrives asks again, with dispatch on.
        second.pause().resume();
        dialogSaying(app.getString(R.string.dc_scan_nfc_tag));
        assertSame(second.get(), shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
        // Cancel is the negative button. The scan then emits an event with a null tasker rather
        // than an error.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(result(cancelled).getTasker());
        waitFor(second.get()::isFinishing);
    }

    @Test
    public void foregroundScanOffersToFormatAWritableTagWithoutText() throws Exception {
        // Records whether the tag was formatted and the message written to it.
        TagService service = new TagService();
        TestObserver<NfcScanEvent> scan = ActivityNFCTag.Companion.scanStarter(app).test();
        ActivityController<ActivityNFCTag> controller = startScan();
        // A formatable tag has no NDEF message, so the payload is null, yet the scan still
        // completes.
        controller.newIntent(scanned(formatableTag(service)));
        assertNull(result(scan).getTasker().getPayload());

        // After the scan has been handed back, the activity offers to format the tag. Confirming
        // formats it and writes the test payload, and a second dialog names that payload.
        dialogSaying(app.getString(R.string.dc_nfc_tag_not_formatted_offer_format)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String payload = app.getString(R.string.dc_nfc_tag_test_payload);
        dialogSaying(app.getString(R.string.dc_nfc_tag_formatted_with_test, payload)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(service.formatted);
        // The written records are read back through a read-only NDEF tag, the same way a real scan
        // reads them.
        assertEquals(payload, new NFCTagTasker(ndefTag(null, service.written.getRecords())).getPayload());
        waitFor(controller.get()::isFinishing);
    }

    @Test
    public void eventEditorFillsTheTagIdFieldFromAScan() throws Exception {
        EventEdit edit = Robolectric.buildActivity(EventEdit.class).setup().get();
        // editTexts is private, so it is read by reflection. bindTagIds ties these fields to the
        // next scan.
        EditText[] fields = ReflectionHelpers.getField(edit, "editTexts");
        edit.helper.bindTagIds(fields);
        ActivityController<ActivityNFCTag> controller = startScan();
        controller.newIntent(scanned(ndefTag(null, NdefRecord.createTextRecord("en", "Door"))));
        String id = Base64.encodeToString(ID, Base64.NO_WRAP);
        // The tag's Base64 id, not its "Door" payload, is what lands in the first field.
        waitFor(() -> id.equals(fields[0].getText().toString()));
    }
}
