/*
 * Decodes a dialog result code and its Bundle, often taken from an Android Message, into boolean
 * flags plus text and index values, all computed once in the constructor. Code 0 sets ok and code
 * 2 sets neutral, while positive and cancelled come from CommonUtils.matches against 1 and 99.
 * dismissed and done are then combined from those flags. The other constructors only supply the
 * code or the data, or null them, before delegating.
 */
package com.fenvolia.taskerm.dialog;

import android.os.Bundle;
import android.os.Message;

import com.fenvolia.taskerm.util.CommonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DialogMessageState {
    private final boolean dismissed;

    public final boolean isDismissed() {
        return this.dismissed;
    }

    private final boolean neutral;

    public final boolean isNeutral() {
        return this.neutral;
    }

    private final boolean cancelled;

    public final boolean isCancelled() {
        return this.cancelled;
    }

    private final boolean positive;

    public final boolean isPositive() {
        return this.positive;
    }

    private final boolean ok;

    public final boolean isOk() {
        return this.ok;
    }

    private final Integer code;
    private final Bundle data;

    public final boolean isDone() {
        return this.done;
    }

    private final boolean done;

    public final String getText() {
        return this.text;
    }

    private final String text;

    public final boolean isNegative() {
        return this.negative;
    }

    private final boolean negative;

    public final boolean isOther() {
        return this.other;
    }

    private final boolean other;

    private final String label;

    public final Integer getIndex() {
        return this.index;
    }

    private final Integer index;

    public DialogMessageState(Integer code, Bundle data) {
        this.code = code;
        this.data = data;
        this.ok = this.code != null && this.code.intValue() == 0;
        this.positive = CommonUtils.matches(this.code, new Object[]{Integer.valueOf(1)});
        this.cancelled = CommonUtils.matches(this.code, new Object[]{Integer.valueOf(99)});
        this.neutral = this.code != null && this.code.intValue() == 2;
        // Derived flags must come after the flags they read, because a final field read through
        // this before its assignment is still false. For example, code 2 makes done true but
        // dismissed false.
        this.dismissed = this.positive || this.cancelled;
        this.done = this.positive || this.cancelled || this.neutral;
        // Bundle.getString returns null for a missing key, so text is null both when there is no
        // data and when the bundle has no text entry.
        this.text = this.data != null ? this.data.getString("text") : null;
        this.negative = this.code != null && this.code.intValue() == 1;
        this.other = this.code != null && this.code.intValue() == 2;
        this.label = this.data != null ? this.data.getString("text") : null;
        // Bundle.getInt gives 0 for a missing key, so index is 0, not null, whenever a bundle is
        // present.
        this.index = this.data != null ? Integer.valueOf(this.data.getInt("index")) : null;
    }

    public DialogMessageState(Integer code, Bundle data, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 nulls the code and bit 2 nulls the data. The no-argument form passes 3 and the
        // code-only form passes 2.
        this((defaultsMask & 1) != 0 ? null : code, (defaultsMask & 2) != 0 ? null : data);
    }

    public DialogMessageState(Message message) {
        // message.what is boxed, so the code is never null here. Message.getData creates an empty
        // Bundle when none was set, so index is then 0.
        this(Integer.valueOf(message.what), message.getData());
    }

    public DialogMessageState() {
        this(null, null, 3, null);
    }

    public DialogMessageState(Integer code) {
        this(code, null, 2, null);
    }
}
