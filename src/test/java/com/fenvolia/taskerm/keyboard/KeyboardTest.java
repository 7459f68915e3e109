/*
 * Tests the input-method service and the keyboard functions that read its state. Binding an input
 * publishes a KeyboardState on RxBus; the visible and hidden checks and WaitFunction then run
 * against that state, while onKey edits the bound field. Unbinding updates the same state object.
 * The second test covers the value getters of FunctionDefinition, which ask for a value in a
 * dialog, give an empty string on cancel, or emit an empty call by default.
 */
package com.fenvolia.taskerm.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.fenvolia.taskerm.rx.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    @Test
    public void boundKeyboardPublishesItsStateTypesDeletesAndFunctionsRunOnIt() {
        List<Object> published = new ArrayList<>();
        // Subscribes before binding so the state published on bind is captured; the first
        // published item is taken as that state.
        Disposable subscription = RxBus.getObservable().subscribe(published::add);
        InputMethodServiceTasker service = Robolectric.buildService(InputMethodServiceTasker.class).create().get();
        // Resolves the service through the input-method intent filter to check its manifest entry:
        // the class name, the bind permission and the input-method metadata XML.
        ServiceInfo declared = service.getPackageManager().resolveService(new Intent(InputMethod.SERVICE_INTERFACE).setPackage(service.getPackageName()), PackageManager.GET_META_DATA).serviceInfo;
        assertEquals(InputMethodServiceTasker.class.getName(), declared.name);
        assertEquals(Manifest.permission.BIND_INPUT_METHOD, declared.permission);
        assertNotNull(declared.loadXmlMetaData(service.getPackageManager(), InputMethod.SERVICE_META_DATA));
        EditText field = new EditText(service);
        InputMethodService.InputMethodImpl input = (InputMethodService.InputMethodImpl) service.onCreateInputMethodInterface();
        // Binding a connection made by the EditText makes that field the target of onKey and marks
        // the keyboard as visible.
        input.bindInput(new InputBinding(field.onCreateInputConnection(new EditorInfo()), null, 0, 0));
        subscription.dispose();
        KeyboardState state = (KeyboardState) published.get(0);
        assertTrue(new KeyboardVisibleCheck().execute(state, ""));
        assertFalse(new KeyboardHiddenCheck().execute(state, ""));

        service.onKey('h', null);
        service.onKey('i', null);
        service.onKey('!', null);
        assertEquals("hi!", field.getText().toString());
        // Key code -5 deletes one character before the cursor, or the whole selection when there
        // is one.
        service.onKey(-5, null);
        assertEquals("hi", field.getText().toString());
        field.selectAll();
        service.onKey(-5, null);
        assertEquals("", field.getText().toString());

        long start = System.nanoTime();
        // The argument is in milliseconds, so at least 50,000,000 ns must pass. A non-integer such
        // as 1.5 makes execute return false.
        assertTrue(new WaitFunction().execute(state, "50"));
        assertTrue(System.nanoTime() - start >= 50_000_000L);
        assertFalse(new WaitFunction().execute(state, "1.5"));

        input.unbindInput();
        // The state object captured earlier reflects the unbind without a new publish being read.
        assertTrue(new KeyboardHiddenCheck().execute(state, ""));
        assertFalse(new KeyboardVisibleCheck().execute(state, ""));
    }

    @Test
    public void functionDefinitionAsksForTheValueOrLeavesItEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionDefinition wait = new FunctionDefinition("wait", WaitFunction.class, "Wait", null, 8, null);
        // The value getter shows a dialog with an EditText and emits the call text with the
        // entered value, here wait(500).
        TestObserver<String> asked = wait.getValueGetter().invoke(activity).test();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("500");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        asked.assertValue("wait(500)");

        TestObserver<String> cancelled = wait.getValueGetter().invoke(activity).test();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling emits an empty string rather than completing without a value.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cancelled.assertValue("");

        // After switching to the default getter no dialog is needed, and the call text has empty
        // parentheses.
        wait.useDefaultValueGetter();
        wait.getValueGetter().invoke(activity).test().assertValue("wait()");
    }
}
