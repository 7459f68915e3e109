/*
 * Holds four nullable flags, one per swipe direction, filled as inputs 1 to 4 in the order of the
 * event's checkboxes: down, up, left, right.
 */
package com.fenvolia.taskerm.event.hardware;

import com.fenvolia.taskerm.inputoutput.InputDefinition;

/**
 * The Fingerprint Gesture event's filter: which of the four swipes it takes.
 */
public final class InputFingerprintGesture {
    @InputDefinition(index = 1)
    private Boolean down;
    @InputDefinition(index = 2)
    private Boolean up;
    @InputDefinition(index = 3)
    private Boolean left;
    @InputDefinition(index = 4)
    private Boolean right;

    /**
     * The argument order matches the getters and the input indexes.
     */
    public InputFingerprintGesture(Boolean down, Boolean up, Boolean left, Boolean right) {
        this.down = down;
        this.up = up;
        this.left = left;
        this.right = right;
    }

    public InputFingerprintGesture() {
        // Null, not false, marks a direction as unset; isMatch reads null and false alike.
        this(null, null, null, null);
    }

    public Boolean getDown() {
        return down;
    }

    public Boolean getUp() {
        return up;
    }

    public Boolean getLeft() {
        return left;
    }

    public Boolean getRight() {
        return right;
    }
}
