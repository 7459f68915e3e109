/*
 * Abstract base for scene elements. It stores x, y, width and height per orientation as rows in
 * geometry indexed by ordinal, and placed marks rows that are the element's own. An orientation
 * without its own row reads the opposite row, and the first write copies that row over. It also
 * keeps a clickable flag (true at first) and a task code for each ElementEvent. Scene sets the
 * orientation through the package-private setOrientation.
 */
package net.ixletro.android.taskerm;

import android.content.res.Resources;
import android.graphics.Rect;

import java.util.EnumMap;
import java.util.Map;

/**
 * An element of a scene: a name, a place and size for each orientation, and the task codes run on
 * its events. As with Scene, the plain geometry setters act on the current orientation, and an
 * orientation the element has no geometry for takes that of the other one.
 */
public abstract class SceneElement {
    public enum ElementEvent {
        Click, LongClick
    }

    public enum ElementType {
        BUTTON(R.string.scene_element_button),
        HEADER(R.string.scene_element_header),
        ICON(R.string.scene_element_icon),
        LIST(R.string.scene_element_list),
        TEXT(R.string.scene_element_text),
        TEXTEDIT(R.string.scene_element_textedit),
        WEB(R.string.scene_element_web);

        /**
         * This is the string resource that getTypeName reads for the type's display name.
         */
        private final int nameId;

        ElementType(int nameId) {
            this.nameId = nameId;
        }
    }

    public static String getTypeName(Resources res, ElementType type) {
        return res.getString(type.nameId);
    }

    /**
     * These are column indexes within a geometry row.
     */
    private static final int X = 0, Y = 1, W = 2, H = 3;

    private String name;
    private Scene.Orientation orientation = Scene.Orientation.Port;
    private final int[][] geometry = new int[Scene.Orientation.values().length][4];
    private final boolean[] placed = new boolean[Scene.Orientation.values().length];
    private boolean clickable = true;
    private final Map<ElementEvent, Integer> eventActions = new EnumMap<>(ElementEvent.class);

    public abstract ElementType getType();

    /** Fills in the defaults of what has not been set; the base element has none. */
    public void applyDefaults() {
    }

    public void setName(String name) { this.name = name; }
    public String getName() { return name; }

    void setOrientation(Scene.Orientation orientation) { this.orientation = orientation; }

    private int get(Scene.Orientation o, int what) {
        // When neither orientation is placed, this reads zeros.
        return geometry[placed[o.ordinal()] ? o.ordinal() : Scene.getOpposite(o).ordinal()][what];
    }

    private void set(Scene.Orientation o, int what, int value) {
        if (!placed[o.ordinal()]) {
            // The row is cloned so later writes don't reach the opposite row, and the three values
            // not set keep what get showed. With Port at (10, 20, 100, 50), setX(Land, 30) makes
            // Land (30, 20, 100, 50).
            geometry[o.ordinal()] = geometry[Scene.getOpposite(o).ordinal()].clone();
            placed[o.ordinal()] = true;
        }
        geometry[o.ordinal()][what] = value;
    }

    public int getX(Scene.Orientation o) { return get(o, X); }
    public int getY(Scene.Orientation o) { return get(o, Y); }
    public int getWidth(Scene.Orientation o) { return get(o, W); }
    public int getHeight(Scene.Orientation o) { return get(o, H); }
    /**
     * Height is the only value with a getter for the current orientation.
     */
    public int getHeight() { return get(orientation, H); }

    public void setX(Scene.Orientation o, int x) { set(o, X, x); }
    public void setY(Scene.Orientation o, int y) { set(o, Y, y); }
    public void setWidth(Scene.Orientation o, int width) { set(o, W, width); }
    public void setHeight(Scene.Orientation o, int height) { set(o, H, height); }

    public void setX(int x) { setX(orientation, x); }
    public void setY(int y) { setY(orientation, y); }
    public void setWidth(int width) { setWidth(orientation, width); }
    public void setHeight(int height) { setHeight(orientation, height); }

    /** Places the element on the rectangle's left, top, width and height. */
    public void setBounds(Rect bounds) {
        // The first set copies the row if it is not yet placed; the other three only overwrite.
        setX(bounds.left);
        setY(bounds.top);
        setWidth(bounds.width());
        setHeight(bounds.height());
    }

    void scale(Scene.Orientation o, float xf, float yf) {
        // An unplaced orientation keeps reading the opposite row, which gets scaled when that
        // orientation is.
        if (!placed[o.ordinal()])
            return;
        int[] g = geometry[o.ordinal()];
        // x and width scale by xf, y and height by yf. With xf 1.5, x 10 becomes 15 and width 100
        // becomes 150.
        g[X] = Math.round(g[X] * xf);
        g[Y] = Math.round(g[Y] * yf);
        g[W] = Math.round(g[W] * xf);
        g[H] = Math.round(g[H] * yf);
    }

    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public boolean isClickable() { return clickable; }

    /** Sets the task (by its code) run when the event happens on the element. */
    public void setEventAction(ElementEvent event, int code) {
        // Each event holds one code, and setting it again replaces the old one.
        eventActions.put(event, code);
    }

    /** The task code set for the event, or null for none. */
    public Integer getEventAction(ElementEvent event) {
        // A boxed Integer lets "no task" be null, apart from every code.
        return eventActions.get(event);
    }
}
