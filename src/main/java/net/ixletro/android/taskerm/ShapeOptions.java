/*
 * Holds the settings for one drawn shape as plain fields set one at a time, and only the fill
 * colour can be read back. Nothing is checked: colour strings, widths and radii are stored exactly
 * as given. Ints that are never set stay 0, and strings and the orientation stay null.
 */
package net.ixletro.android.taskerm;

/**
 * The shape drawn behind or as an element: kind, fill colours (a gradient from colour to end colour),
 * border and corners. Colours are #AARRGGBB strings.
 */
public class ShapeOptions {
    private int shape;
    private String color;
    private String endColor;
    private GradientSpec.GradientOrientation gradientOrientation;
    private String borderColor;
    private int borderWidth;
    private int cornerRadius;

    public void setShape(int shape) { this.shape = shape; }
    public void setColor(String color) { this.color = color; }
    public String getColor() { return color; }
    public void setEndColor(String endColor) { this.endColor = endColor; }
    public void setGradientOrientation(GradientSpec.GradientOrientation o) { gradientOrientation = o; }
    public void setBorderColor(String borderColor) { this.borderColor = borderColor; }
    public void setBorderWidth(int borderWidth) { this.borderWidth = borderWidth; }
    public void setCornerRadius(int cornerRadius) { this.cornerRadius = cornerRadius; }
}
