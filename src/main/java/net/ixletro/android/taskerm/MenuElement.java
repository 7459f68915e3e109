/*
 * A LIST element whose style is fixed at construction and picks the built-in item scene. The item
 * margin and gap are set together.
 */
package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * A menu: a list of items, each laid out by the item scene of its style, with a margin around the
 * items and a gap between them.
 */
public class MenuElement extends ItemListElement {
    public enum MenuStyle {
        Standard, IconGrid, IconAndText
    }

    private final MenuStyle style;
    private final Scene itemScene;
    private int itemMargin;
    private int itemGap;

    public MenuElement(Context context, MenuStyle style) {
        this.style = style;
        // The item scene is built once from the style, so a different style needs a new element.
        this.itemScene = BuiltinScenes.createIconMenuScene(context, style);
    }

    @Override
    public ElementType getType() { return ElementType.LIST; }

    public Scene getItemScene() { return itemScene; }

    public void setItemMargins(int margin, int gap) {
        itemMargin = margin;
        itemGap = gap;
    }

    public int getItemGap() { return itemGap; }
}
