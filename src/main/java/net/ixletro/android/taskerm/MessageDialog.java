/*
 * Builds an AlertDialog anew from the TaskerDialog on each show and reports every way the dialog
 * ends through send. With items, a tappable list replaces the message. With the input bit, a text
 * field is added, and its text goes with every button press and with the cancel.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.widget.EditText;

import com.fenvolia.taskerm.dialog.TaskerDialog;

/**
 * Shows a TaskerDialog, or a list of items under its title, and sends the user's answer to the
 * handler as a Message: what is 0 for the positive button or a list item, 1 for the negative
 * button, 2 for the neutral button and 99 when the dialog is cancelled. Its data holds the typed
 * "text" (input style) and the picked item's "index". A button id of -1 means no such button.
 */
public class MessageDialog {
    /** Style bit: a touch outside the dialog cancels it. */
    public static final int STYLE_DISMISSIBLE = 1;
    /** Style bit: the dialog has a text field with the hint and input limit. */
    public static final int STYLE_INPUT = 2;

    private final TaskerDialog taskerDialog;
    private final CharSequence[] items;
    private final Handler handler;
    /**
     * The dialog is null until show is called, so dismiss before show does nothing.
     */
    private AlertDialog dialog;

    public MessageDialog(TaskerDialog taskerDialog, CharSequence[] items, Handler handler) {
        this.taskerDialog = taskerDialog;
        this.items = items;
        this.handler = handler;
        // Gives the TaskerDialog a reference back to this wrapper.
        taskerDialog.setDialogView(this);
    }

    public static MessageDialog create(Activity activity, Handler handler, int titleId, String message, int positiveButtonId, int negativeButtonId, int neutralButtonId, int style) {
        return new MessageDialog(new TaskerDialog(activity, titleId, message, positiveButtonId, negativeButtonId, neutralButtonId, false, style), null, handler);
    }

    public void show(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(taskerDialog.getTitle());
        if (items != null) {
            // A tapped item sends what 0, like the positive button, but with an index and no text,
            // so receivers tell the two apart by the index key.
            builder.setItems(items, (d, which) -> send(0, null, which));
        } else {
            builder.setMessage(taskerDialog.getMessage());
        }
        // Final so the button lambdas can capture it. It is null without the input bit, and then
        // no text is sent.
        final EditText input;
        if ((taskerDialog.getStyle() & STYLE_INPUT) != 0) {
            input = new EditText(activity);
            input.setHint(taskerDialog.getHint());
            // A limit of 0 or less leaves the input length unlimited.
            if (taskerDialog.getInputLimit() > 0) {
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(taskerDialog.getInputLimit())});
            }
            builder.setView(input);
        } else {
            input = null;
        }
        if (taskerDialog.getPositiveButtonId() != -1) {
            builder.setPositiveButton(taskerDialog.getPositiveButtonId(), (d, which) -> send(0, input, null));
        }
        if (taskerDialog.getNegativeButtonId() != -1) {
            builder.setNegativeButton(taskerDialog.getNegativeButtonId(), (d, which) -> send(1, input, null));
        }
        if (taskerDialog.getNeutralButtonId() != -1) {
            builder.setNeutralButton(taskerDialog.getNeutralButtonId(), (d, which) -> send(2, input, null));
        }
        // Back presses also cancel, while outside touches cancel only with the dismissible bit.
        // For example, style 3 adds the field and allows outside touches, while style 2 only adds
        // the field.
        builder.setOnCancelListener(d -> send(99, input, null));
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside((taskerDialog.getStyle() & STYLE_DISMISSIBLE) != 0);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void send(int what, EditText input, Integer index) {
        Message message = handler.obtainMessage(what);
        // A bundle is always attached; it is empty when there is no field and no index.
        Bundle data = new Bundle();
        if (input != null) {
            data.putString("text", input.getText().toString());
        }
        if (index != null) {
            data.putInt("index", index);
        }
        message.setData(data);
        handler.sendMessage(message);
    }
}
