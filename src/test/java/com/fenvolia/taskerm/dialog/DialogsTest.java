/*
 * Checks the app's reactive dialogs under Robolectric: text and button prompts, the input type
 * picker, and an HTML help action that goes through an intermediate activity. Each dialog call
 * returns a stream the test subscribes to with a TestObserver; next waits for the dialog to show,
 * the test acts on it, and result pumps the looper until the observer holds a value or an error.
 * Dialogs follow one another, so each call to next is given the previous dialog to tell the new
 * one apart.
 */
package com.fenvolia.taskerm.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.text.InputType;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.fenvolia.taskerm.genericaction.GenericActionActivity;

import io.reactivex.observers.TestObserver;

import java.util.Arrays;
import java.util.concurrent.Callable;

import net.ixletro.android.taskerm.HTMLView;
import net.ixletro.android.taskerm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Runs the main looper until the condition holds, for dialogs shown from the background. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The dialog shown after the given one. */
    static AlertDialog next(AlertDialog previous) throws Exception {
        // ShadowAlertDialog reports only the latest dialog, so comparing it with previous is what
        // separates a new dialog from the one just handled.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static <T> T result(TestObserver<T> observer) throws Exception {
        // Waiting for either a value or an error means a failure ends the wait at once;
        // assertNoErrors then fails the test with that error before the value is read.
        waitFor(() -> observer.valueCount() == 1 || !observer.errors().isEmpty());
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    @Test
    public void taskerDialogShowsItsTextsAndGivesThePressedButton() throws Exception {
        // The last argument, 4, caps the entered text: "Robert" comes back as "Robe", its first
        // four characters.
        TestObserver<DialogMessageState> name = TaskerDialogsKt.askOkCancelFull(activity, "Name", "Who is it?", R.string.button_label_ok, true, "first name", 4).test();
        AlertDialog dialog = next(null);
        assertEquals("Name", shadowOf(dialog).getTitle().toString());
        assertEquals("Who is it?", shadowOf(dialog).getMessage().toString());
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("first name", input.getHint().toString());
        input.setText("Robert");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DialogMessageState ok = result(name);
        assertTrue(ok.isOk());
        assertEquals("Robe", ok.getText());

        // The second button comes back as code 1, which counts as dismissed.
        TestObserver<DialogMessageState> yesNo = TaskerDialogsKt.askYesNo(activity, R.string.pl_input_type, "Sure?", R.string.button_label_cancel).test();
        dialog = next(dialog);
        assertEquals("Input Type", shadowOf(dialog).getTitle().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DialogMessageState no = result(yesNo);
        assertTrue(no.isDismissed() && no.isPositive() && !no.isOk());

        TestObserver<DialogMessageState> message = TaskerDialogsKt.showMessageById(activity, R.string.pl_input_type, R.string.input_type_text).test();
        dialog = next(dialog);
        assertEquals("Text", shadowOf(dialog).getMessage().toString());
        // Cancelling the dialog, rather than pressing a button, gives a state that reports
        // cancelled.
        dialog.cancel();
        assertTrue(result(message).isCancelled());
    }

    @Test
    public void inputTypeDialogCombinesTheChosenFlagsUntilCancelled() throws Exception {
        TestObserver<Integer> flags = InputTypeDialogKt.showInputTypeDialog(activity).test();
        AlertDialog types = next(null);
        assertEquals(Arrays.asList("Text", "Number", "Phone Number", "Date And Time"), Arrays.asList(shadowOf(types).getItems()).stream().map(Object::toString).toList());
        // Item 0 picks the text class, item 7 of its variations the password one and item 1 of the
        // six options capitalise words, as the final flags show; each pick opens the next list,
        // and the options list comes back without the one already chosen.
        shadowOf(types).clickOnItem(0);
        AlertDialog subTypes = next(types);
        shadowOf(subTypes).clickOnItem(7);
        AlertDialog options = next(subTypes);
        assertEquals(6, shadowOf(options).getItems().length);
        shadowOf(options).clickOnItem(1);
        AlertDialog optionsLeft = next(options);
        assertArrayEquals(new String[]{"Capitalise Characters", "Capitalise Sentences", "Auto Correct", "Multiple Lines", "No Suggestions"},
                Arrays.stream(shadowOf(optionsLeft).getItems()).map(Object::toString).toArray());
        // The negative button ends the picking and emits the OR of the chosen flags: text class,
        // password variation and capitalise words.
        optionsLeft.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_CAP_WORDS, (int) result(flags));

        TestObserver<Integer> cancelled = InputTypeDialogKt.showInputTypeDialog(activity).test();
        // Cancelling the first list instead ends the stream with an error whose message is
        // Cancelled.
        next(optionsLeft).cancel();
        waitFor(() -> !cancelled.errors().isEmpty());
        assertEquals("Cancelled", cancelled.errors().get(0).getMessage());
    }

    @Test
    public void htmlActionOpensTheDocumentAndGivesTheScreensResult() throws Exception {
        // The action is written to a parcel and read back through CREATOR, with the position
        // rewound to 0 in between, to check that the document name and style survive the round
        // trip.
        Parcel parcel = Parcel.obtain();
        new ActionDialogHTML("help/index.html", HTMLView.Style.Dialog).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActionDialogHTML action = (ActionDialogHTML) ActionDialogHTML.CREATOR.createFromParcel(parcel);
        assertEquals("help/index.html", action.getDocName());
        assertEquals(HTMLView.Style.Dialog, action.getStyle());

        TestObserver<Instrumentation.ActivityResult> result = action.run(activity).test();
        // run starts GenericActionActivity, which starts HTMLView for a result; each activity is
        // built here by hand from the intent the one before it started.
        GenericActionActivity runner = Robolectric.buildActivity(GenericActionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Intent htmlIntent = shadowOf(runner).getNextStartedActivityForResult().intent;
        HTMLView html = Robolectric.buildActivity(HTMLView.class, htmlIntent).setup().get();
        WebView page = (WebView) ((ViewGroup) html.findViewById(android.R.id.content)).getChildAt(0);
        // The document name is loaded from the app's assets folder.
        assertEquals("file:///android_asset/help/index.html", shadowOf(page).getLastLoadedUrl());

        html.onBackPressed();
        // Back on the HTML view cancels it; its result is handed to the runner by hand, which
        // passes RESULT_CANCELED on to the observer and finishes.
        shadowOf(runner).receiveResult(htmlIntent, shadowOf(html).getResultCode(), shadowOf(html).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, result(result).getResultCode());
        assertTrue(runner.isFinishing());
    }
}
