/*
 * A HEADER scene element that holds one shape options object.
 */
package net.ixletro.android.taskerm;

/**
 * A header or footer line: a shape filling the element.
 */
public class HeaderElement extends SceneElement {
    /**
     * The shape is made with the element and never replaced, so callers change it through
     * getShape.
     */
    private final ShapeOptions shape = new ShapeOptions();

    @Override
    public ElementType getType() { return ElementType.HEADER; }

    public ShapeOptions getShape() { return shape; }
}
