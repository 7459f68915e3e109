/*
 * Holds the settings of a message dialog shown in an activity: title, message, button label ids,
 * dismissibility, style, hint and input limit, plus a MessageDialog view that is set later. Every
 * constructor ends in the ten-argument primary one, which is the only place fields are assigned.
 * Overloads that take resource ids turn them into strings with ResText.getString, with no format
 * arguments. Overloads that take a defaultsMask replace chosen arguments with defaults before
 * passing them on, and the short overloads reach the primary through one of these mask forms.
 */
package com.fenvolia.taskerm.dialog;

import android.app.Activity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.ixletro.android.taskerm.MessageDialog;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.ResText;

public final class TaskerDialog extends ActivityHolder {
    private final int inputLimit;

    public final int getInputLimit() {
        return this.inputLimit;
    }

    private final int neutralButtonId;

    public final int getNeutralButtonId() {
        return this.neutralButtonId;
    }

    private final int negativeButtonId;

    public final int getNegativeButtonId() {
        return this.negativeButtonId;
    }

    private final int positiveButtonId;

    public final int getPositiveButtonId() {
        return this.positiveButtonId;
    }

    private final String message;

    public final String getMessage() {
        return this.message;
    }

    /**
     * No constructor sets this, so it stays null until setDialogView is called.
     */
    private MessageDialog dialogView;
    private final String title;

    public final String getTitle() {
        return this.title;
    }

    private final String hint;

    public final String getHint() {
        return this.hint;
    }

    private final int style;

    public final int getStyle() {
        return this.style;
    }

    private final boolean dismissible;

    public final void setDialogView(MessageDialog dialogView) {
        this.dialogView = dialogView;
    }

    /**
     * Stores every value as given, with no checks, so -1 button ids and a null hint arrive here
     * just as the mask forms produced them.
     */
    public TaskerDialog(Activity activity, String title, String message, int positiveButtonId, int negativeButtonId, int neutralButtonId, boolean dismissible, int style, String hint, int inputLimit) {
        super(activity);

        this.title = title;
        this.message = message;
        this.positiveButtonId = positiveButtonId;
        this.negativeButtonId = negativeButtonId;
        this.neutralButtonId = neutralButtonId;
        this.dismissible = dismissible;
        this.style = style;
        this.hint = hint;
        this.inputLimit = inputLimit;
    }

    public TaskerDialog(
            Activity activity,
            int titleId,
            String message,
            int positiveButtonId,
            int negativeButtonId,
            int neutralButtonId,
            boolean  dismissible,
            int style
    ) {
        // 768 = 256+512 applies only the hint and limit defaults, null and 0, which equal the
        // values passed. The given buttons, dismissible flag and style are kept.
        this(activity, titleId, message, positiveButtonId, negativeButtonId, neutralButtonId,
                dismissible, style, null, 0, 768, null);
    }

    public TaskerDialog(
            Activity activity,
            int titleId,
            String message,
            int positiveButtonId,
            int negativeButtonId,
            int neutralButtonId,
            boolean  dismissible,
            int style,
            String hint,
            int inputLimit
    ) {
        // Resolves the title resource with no format arguments, then delegates with the message
        // string unchanged.
        this(activity, ResText.getString(activity, titleId, new Object[0]), message, positiveButtonId, negativeButtonId, neutralButtonId,
                dismissible, style, hint, inputLimit);
    }

    public TaskerDialog(
            Activity activity,
            int titleId,
            int messageId,
            int positiveButtonId,
            int negativeButtonId,
            int neutralButtonId,
            boolean  dismissible,
            int style,
            String hint,
            int inputLimit
    ) {
        // Resolves the message id, then continues through the title-id, message-string overload,
        // which resolves the title.
        this(activity, titleId, ResText.getString(activity, messageId, new Object[0]), positiveButtonId, negativeButtonId, neutralButtonId,
                dismissible, style, hint, inputLimit);
    }

    public TaskerDialog(
            Activity activity,
            int titleId,
            int messageId
    ) {
        // 1016 = 8+16+32+64+128+256+512, so every optional argument is defaulted. That gives an OK
        // positive button, -1 for negative and neutral, not dismissible, style dismissibleStyle(false),
        // no hint and limit 0.
        this(activity, titleId, messageId, 0, 0, 0,
                false, 0, null, 0, 1016, null);
    }

    public TaskerDialog(
            Activity activity,
            int titleId,
            int messageId,
            int positiveButtonId,
            int negativeButtonId
    ) {
        // 992 = 32+64+128+256+512, so the positive and negative ids are kept. The neutral id
        // becomes -1, dismissible false, style dismissibleStyle(false), hint null and limit 0.
        this(activity, titleId, messageId, positiveButtonId, negativeButtonId, 0,
                false, 0, null, 0, 992, null);
    }

    public TaskerDialog(
            Activity activity,
            int titleId,
            String message,
            int positiveButtonId,
            int negativeButtonId
    ) {
        // Same mask 992 as the messageId form above, here with a ready message string.
        this(activity, titleId, message, positiveButtonId, negativeButtonId, 0,
                false, 0, null, 0, 992, null);
    }

    public TaskerDialog(
            Activity activity,
            int titleId,
            String message,
            int positiveButtonId
    ) {
        // 1008 = 16+32+64+128+256+512, so only the positive id is kept: no negative or neutral
        // button and the rest take their defaults.
        this(activity, titleId, message, positiveButtonId, 0, 0,
                false, 0, null, 0, 1008, null);
    }

    public TaskerDialog(
            Activity activity,
            int titleId,
            String message,
            int positiveButtonId,
            int negativeButtonId,
            int neutralButtonId
    ) {
        // 960 = 64+128+256+512, so the three button ids are kept and the rest take their defaults.
        this(activity, titleId, message, positiveButtonId, negativeButtonId, neutralButtonId,
                false, 0, null, 0, 960, null);
    }

    public TaskerDialog(
            Activity activity,
            String title,
            String message,
            int positiveButtonId,
            int negativeButtonId,
            int neutralButtonId,
            boolean  dismissible,
            int style,
            String hint,
            int inputLimit,
            int defaultsMask,
            DefaultConstructorMarker marker) {
        // Bit 8 gives the OK label, bits 16 and 32 give -1 for negative and neutral, bit 64 gives
        // false, bit 256 gives a null hint and bit 512 gives limit 0. The bit-128 style default
        // uses the dismissible value after its own default. For example, mask 128 with dismissible
        // true keeps true and uses dismissibleStyle(true).
        this(
                activity,
                title,
                message,
                (defaultsMask & 8) != 0 ? R.string.button_label_ok : positiveButtonId,
                (defaultsMask & 16) != 0 ? -1 : negativeButtonId,
                (defaultsMask & 32) != 0 ? -1 : neutralButtonId,
                (defaultsMask & 64) != 0 ? false : dismissible,
                (defaultsMask & 128) != 0 ? TaskerDialogsKt.dismissibleStyle((defaultsMask & 64) != 0 ? false : dismissible) : style,
                (defaultsMask & 256) != 0 ? null : hint,
                (defaultsMask & 512) != 0 ? 0 : inputLimit
        );
    }

    public TaskerDialog(
            Activity activity,
            int titleId,
            String message,
            int positiveButtonId,
            int negativeButtonId,
            int neutralButtonId,
            boolean  dismissible,
            int style,
            String hint,
            int inputLimit,
            int defaultsMask,
            DefaultConstructorMarker marker) {
        // Same defaulting as the String-title mask constructor; the overload it delegates to
        // resolves the title id.
        this(
                activity,
                titleId,
                message,
                (defaultsMask & 8) != 0 ? R.string.button_label_ok : positiveButtonId,
                (defaultsMask & 16) != 0 ? -1 : negativeButtonId,
                (defaultsMask & 32) != 0 ? -1 : neutralButtonId,
                (defaultsMask & 64) != 0 ? false : dismissible,
                (defaultsMask & 128) != 0 ? TaskerDialogsKt.dismissibleStyle((defaultsMask & 64) != 0 ? false : dismissible) : style,
                (defaultsMask & 256) != 0 ? null : hint,
                (defaultsMask & 512) != 0 ? 0 : inputLimit
        );
    }

    public TaskerDialog(
            Activity activity,
            int titleId,
            int messageId,
            int positiveButtonId,
            int negativeButtonId,
            int neutralButtonId,
            boolean  dismissible,
            int style,
            String hint,
            int inputLimit,
            int defaultsMask,
            DefaultConstructorMarker marker) {
        // Same defaulting again. Both ids are resolved further down the chain, the message first
        // and then the title.
        this(
                activity,
                titleId,
                messageId,
                (defaultsMask & 8) != 0 ? R.string.button_label_ok : positiveButtonId,
                (defaultsMask & 16) != 0 ? -1 : negativeButtonId,
                (defaultsMask & 32) != 0 ? -1 : neutralButtonId,
                (defaultsMask & 64) != 0 ? false : dismissible,
                (defaultsMask & 128) != 0 ? TaskerDialogsKt.dismissibleStyle((defaultsMask & 64) != 0 ? false : dismissible) : style,
                (defaultsMask & 256) != 0 ? null : hint,
                (defaultsMask & 512) != 0 ? 0 : inputLimit
        );
    }
}
