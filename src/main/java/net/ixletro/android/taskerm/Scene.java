/*
 * Keeps the size for each orientation in arrays indexed by ordinal, and sized marks which
 * orientations have their own size. setOrientation passes the current orientation to every
 * element, and addElement to each new one, so the scene and its elements agree. save rescales each
 * sized orientation, and the elements too when asked.
 */
package net.ixletro.android.taskerm;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene: a named screen of elements, with a size for each orientation it has. The plain size
 * getters and setters act on the current orientation (portrait at first). An orientation the
 * scene has no size for takes the size of the other one.
 */
public class Scene {
    public enum Orientation {
        Port, Land
    }

    /**
     * There are only two orientations, so each one's opposite is the other.
     */
    public static Orientation getOpposite(Orientation orientation) {
        return orientation == Orientation.Port ? Orientation.Land : Orientation.Port;
    }

    private String name;
    private int backgroundColor;
    private Orientation orientation = Orientation.Port;
    private final int[] widths = new int[Orientation.values().length];
    private final int[] heights = new int[Orientation.values().length];
    /**
     * An entry turns true on the first width or height set for that orientation and is never
     * cleared.
     */
    private final boolean[] sized = new boolean[Orientation.values().length];
    private final List<SceneElement> elements = new ArrayList<>();

    public void setName(String name) { this.name = name; }
    public String getName() { return name; }

    public void setBackgroundColor(int color) { backgroundColor = color; }

    /** Makes an orientation current, for the scene and each of its elements. */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        for (SceneElement e : elements)
            e.setOrientation(orientation);
    }

    public boolean hasOrientation(Orientation orientation) {
        return sized[orientation.ordinal()];
    }

    public int getWidth(Orientation orientation) {
        // If the opposite is unsized too, this reads its 0 from the fresh array.
        return sized[orientation.ordinal()] ? widths[orientation.ordinal()] : widths[getOpposite(orientation).ordinal()];
    }

    public int getHeight(Orientation orientation) {
        return sized[orientation.ordinal()] ? heights[orientation.ordinal()] : heights[getOpposite(orientation).ordinal()];
    }

    public void setWidth(Orientation orientation, int width) {
        // The height is copied from the fallback first so it keeps the value it showed. With Port
        // at 480x800 and Land unsized, setWidth(Land, 800) gives Land 800x800.
        if (!sized[orientation.ordinal()])
            heights[orientation.ordinal()] = getHeight(orientation);
        widths[orientation.ordinal()] = width;
        sized[orientation.ordinal()] = true;
    }

    public void setHeight(Orientation orientation, int height) {
        if (!sized[orientation.ordinal()])
            widths[orientation.ordinal()] = getWidth(orientation);
        heights[orientation.ordinal()] = height;
        sized[orientation.ordinal()] = true;
    }

    public int getWidth() { return getWidth(orientation); }
    public int getHeight() { return getHeight(orientation); }
    public void setWidth(int width) { setWidth(orientation, width); }
    public void setHeight(int height) { setHeight(orientation, height); }

    /**
     * The first call marks the orientation sized, so the second only overwrites the height.
     */
    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /** Adds an element; it takes the scene's current orientation. */
    public void addElement(SceneElement element) {
        element.setOrientation(orientation);
        elements.add(element);
    }

    public boolean hasElement(String name) {
        return getElement(name) != null;
    }

    /** The element of that name, or null if the scene has none. */
    public SceneElement getElement(String name) {
        // This is a linear scan, and among elements with the same name the first wins.
        for (SceneElement e : elements)
            if (e.getName().equals(name))
                return e;
        return null;
    }

    /**
     * Only the first element with that name is removed.
     */
    public void removeElement(String name) {
        SceneElement e = getElement(name);
        if (e != null)
            elements.remove(e);
    }

    /**
     * Fits a scene laid out for a fromWidth x fromHeight (portrait) screen to a toWidth x toHeight
     * one: each orientation the scene has is scaled by the ratio of the two screens in that
     * orientation, and with scaleElements the geometry of its elements too.
     */
    public void save(String tag, float fromWidth, float fromHeight, int toWidth, int toHeight, boolean scaleElements) {
        for (Orientation o : Orientation.values()) {
            // Unsized orientations are skipped and keep following the other orientation's size,
            // which is scaled here.
            if (!hasOrientation(o))
                continue;
            final boolean port = o == Orientation.Port;
            // The from size is portrait, so for landscape both screens swap sides. From 480x800 to
            // 720x1280: Port gives xf 1.5 and yf 1.6, Land gives xf 1.6 and yf 1.5.
            final float xf = (port ? toWidth : toHeight) / (port ? fromWidth : fromHeight);
            final float yf = (port ? toHeight : toWidth) / (port ? fromHeight : fromWidth);
            // Both sides are rounded, and half rounds up.
            setWidth(o, Math.round(getWidth(o) * xf));
            setHeight(o, Math.round(getHeight(o) * yf));
            if (scaleElements)
                for (SceneElement e : elements)
                    e.scale(o, xf, yf);
        }
        Log2.debug(tag, "save: " + name + " fitted to " + toWidth + "x" + toHeight);
    }
}
