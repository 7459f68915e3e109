/*
 * An abstract base for selectable elements that show items; it adds a fill mode that stays null
 * until setFillMode is called.
 */
package net.ixletro.android.taskerm;

/**
 * An element showing a list of items.
 */
public abstract class ItemListElement extends SelectableElement {
    /** Where the items come from. */
    public enum FillMode {
        Manual
    }

    private FillMode fillMode;

    public void setFillMode(FillMode fillMode) { this.fillMode = fillMode; }
}
