/*
 * Names the gradient directions a shape's fill can take; only linear vertical is defined.
 */
package net.ixletro.android.taskerm;

/**
 * How a shape's fill runs from its colour to its end colour.
 */
public class GradientSpec {
    public enum GradientOrientation {
        LinearVertical
    }
}
