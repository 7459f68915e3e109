/*
 * Describes a text scene element's content and styling. applyDefaults fills in the fields that are
 * still unset, so later code can rely on text, colour and alignment being non-null and the size
 * being non-zero.
 */
package net.ixletro.android.taskerm;

/**
 * A text, with its size, colour (#AARRGGBB), alignment, scale type and background shape.
 */
public class TextElement extends SceneElement {
    /** How a text that doesn't fit is made to. */
    public enum ScaleType {
        Squash
    }

    /** Where a text sits across its element. */
    public enum Alignment {
        Left, Centre
    }

    private String text;
    private int textSize;
    private String textColor;
    private Alignment alignment;
    private ScaleType scaleType;
    private ShapeOptions backgroundShape;

    @Override
    public ElementType getType() { return ElementType.TEXT; }

    /**
     * Fills in what is unset: no text, white, centred, and a text size of a 3.5th of the height
     * (the size the built-in scenes give their texts).
     */
    @Override
    public void applyDefaults() {
        // Null and zero both mean unset, so an explicit null text or a size of 0 is replaced as
        // well.
        if (text == null)
            text = "";
        // Reads the element's height, so that must be set before applyDefaults; e.g. height 70
        // gives (int)(70 / 3.5) = 20. A height under 4 gives 0, which stays unset and is computed
        // again on the next call.
        if (textSize == 0)
            textSize = (int) (getHeight() / 3.5f);
        // Colours are #AARRGGBB, so this is opaque white.
        if (textColor == null)
            textColor = "#FFFFFFFF";
        // scaleType and backgroundShape get no default and may stay null.
        if (alignment == null)
            alignment = Alignment.Centre;
    }

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
    public void setTextSize(int textSize) { this.textSize = textSize; }
    public int getTextSize() { return textSize; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getTextColor() { return textColor; }
    public void setAlignment(Alignment alignment) { this.alignment = alignment; }
    public void setScaleType(ScaleType scaleType) { this.scaleType = scaleType; }
    public void setBackgroundShape(ShapeOptions backgroundShape) { this.backgroundShape = backgroundShape; }
}
