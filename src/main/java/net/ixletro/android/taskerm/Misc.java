/*
 * Static helpers for screens: spinner adapters, toasts, a one-shot vibration, and reading, parsing
 * and formatting text. Only showToast posts to the main looper; the other toast methods need a
 * looper on the calling thread, normally the UI thread.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Small helpers of the app's screens: messages, adapters, field text and numbers.
 */
public final class Misc {
    private Misc() {
    }

    /** The string array as spinner items. */
    public static ArrayAdapter<CharSequence> createAdapter(Context context, int arrayId) {
        // The closed spinner uses the simple item layout, and the open list uses the dropdown
        // layout.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, arrayId, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    public static void setLabel(Activity activity, int viewId, int textId) {
        ((TextView) activity.findViewById(viewId)).setText(textId);
    }

    /** From any thread: the toast shows on the main thread. */
    public static void showToast(Context context, int textId, Object... args) {
        // The text is resolved on the calling thread and only the toast itself is posted, so the
        // method returns before the toast shows.
        String text = ResText.getString(context, textId, args);
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public static void showInfo(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_LONG).show();
    }

    public static void showWarning(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_LONG).show();
    }

    /** Shows the error; gives false, so a check can return it. */
    public static boolean showError(Context context, int textId, Object... args) {
        // Formats with args, then logs and shows the message. For example, return
        // Misc.showError(ctx, id) ends a failed check with false.
        return showErrorMessage(context, ResText.getString(context, textId, args));
    }

    public static boolean showErrorMessage(Context context, String message) {
        Log2.error("Misc", message);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        return false;
    }

    /** A short buzz, where the device can. */
    public static void primitiveVibrate(Context context, int millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // With no vibrator service or no vibrator hardware, the method returns without vibrating.
        if (vibrator == null || !vibrator.hasVibrator())
            return;
        // From API 26 it uses a one-shot effect at the default amplitude; older versions use the
        // millisecond call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            vibrator.vibrate(millis);
    }

    /** The number with that many decimals, a dot as separator. */
    public static String formatFloat(float value, int decimals) {
        // Locale.US keeps the dot whatever the device locale is. For example, 3.14159f gives 3.14
        // with 2 decimals and 3 with 0 decimals.
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    /** The view's text, trimmed; "" for none. */
    public static String getText(TextView view) {
        CharSequence text = view.getText();
        return text == null ? "" : text.toString().trim();
    }

    /** Null when the text is not a whole number. */
    public static Integer parseInt(String text) {
        try {
            // The text is trimmed first, so " 42 " gives 42, while "4.2" or "" give null.
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Adds text after the field's own, with the separator between when the field is not empty. */
    public static void appendText(EditText field, String text, String separator) {
        // Example: field "a", text "b" and separator "," give "a,b", and an empty field gives "b".
        // Trailing spaces in the field are dropped.
        String current = getText(field);
        field.setText(current.isEmpty() ? text : current + separator + text);
    }
}
