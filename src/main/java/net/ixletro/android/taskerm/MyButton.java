package net.ixletro.android.taskerm;

/**
 * The app's button.
 */
public class MyButton {
    /** Where a text sits across its element. */
    public enum Alignment {
        Left, Centre
    }
}
