/*
 * A SceneElement with a selection mode; Single is the only mode, and the field is null until
 * setSelectionMode.
 */
package net.ixletro.android.taskerm;

/**
 * An element whose items the user selects.
 */
public abstract class SelectableElement extends SceneElement {
    public enum SelectionMode {
        Single
    }

    private SelectionMode selectionMode;

    public void setSelectionMode(SelectionMode selectionMode) { this.selectionMode = selectionMode; }
}
