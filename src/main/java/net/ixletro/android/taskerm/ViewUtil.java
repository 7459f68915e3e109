/*
 * Small view helpers: changing an EditText's input type without losing the selection, and a plain
 * warning dialog with an OK button.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

/**
 * View helpers.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    /** Sets the input type and keeps the cursor where it was. */
    public static void setInputType(EditText edit, int inputType) {
        int start = edit.getSelectionStart();
        int end = edit.getSelectionEnd();
        // Changing the input type can reset the selection, so it is read before and restored
        // after.
        edit.setInputType(inputType);
        // -1 means there was no selection; the end <= length test keeps setSelection within the
        // text.
        if (start >= 0 && end >= 0 && end <= edit.length())
            edit.setSelection(start, end);
    }

    public static void showWarningDialog(Activity activity, int titleId, int messageId) {
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(R.string.button_label_ok, null)
                .show();
    }
}
