/*
 * A web scene element that reports itself as WEB and holds a load mode, which has only Direct, and
 * an auto-fit flag, both set through the setters here.
 */
package net.ixletro.android.taskerm;

/**
 * A web view, loading its content in a mode and fitting it to the element if asked.
 */
public class WebElement extends SceneElement {
    public enum LoadMode {
        Direct
    }

    private LoadMode mode;
    private boolean autoFit;

    @Override
    public ElementType getType() { return ElementType.WEB; }

    public void setMode(LoadMode mode) { this.mode = mode; }
    public void setAutoFit(boolean autoFit) { this.autoFit = autoFit; }
}
