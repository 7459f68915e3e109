/*
 * A scene element for editable text that inherits TextElement's text, styling and defaults, adds a
 * single-line flag and an input type, and reports itself as TEXTEDIT.
 */
package net.ixletro.android.taskerm;

/**
 * A text the user edits, on one line or many, taking input of a type.
 */
public class TextEditElement extends TextElement {
    private boolean singleLine;
    private ActionNames.InputType inputType;

    @Override
    public ElementType getType() { return ElementType.TEXTEDIT; }

    public void setSingleLine(boolean singleLine) { this.singleLine = singleLine; }
    public void setInputType(ActionNames.InputType inputType) { this.inputType = inputType; }
    public ActionNames.InputType getInputType() { return inputType; }
}
