/*
 * An ICON scene element that holds an optional icon argument, null until set, and an alpha that
 * starts fully opaque.
 */
package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * An icon, drawn with an alpha from 0 (clear) to 255 (opaque).
 */
public class IconElement extends SceneElement {
    private IconArg icon;
    private int alpha = 255;

    public IconElement(Context context) {
    }

    @Override
    public ElementType getType() { return ElementType.ICON; }

    public void setIcon(IconArg icon) { this.icon = icon; }
    public IconArg getIcon() { return icon; }

    /**
     * The alpha is stored as given, with no clamping to the 0 to 255 range here.
     */
    public void setAlpha(int alpha) { this.alpha = alpha; }
}
