/*
 * Builds, names and checks the predefined scenes: text entry, PIN pad, popups, menus and the item
 * layouts used inside menus. Each factory creates a Scene, adds elements at positions in
 * density-scaled units, and most finish with applyDefaultSize, which may rescale the result to the
 * configured scene size. The name helpers map fixed internal names to localized display names and
 * back. The validators check that an edited scene still has the elements the factories provide, by
 * name and type. Accent colours come from the static accentColor, which setAccentColor writes and
 * resolveAccentColor reads.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import support.ColorCompat;

public class BuiltinScenes {
    /**
     * Name given to every menu item layout scene that createIconOnlyScene and
     * createIconAndTextScene build, so isBuiltinName also recognises those layouts.
     */
    private static final String BUILTIN_ITEM_LAYOUT_NAME = "Builtin Item Layout";

    /**
     * Compares against "IconGridMenu"; a null name throws NullPointerException rather than
     * returning false.
     */
    public static boolean isIconGridName(String name) {
        return name.equals(getIconGridName());
    }

    /**
     * The suffix serves two purposes: it completes the icon-grid and icon-and-text names, and
     * isIconSceneName also accepts the bare "Menu" as an icon scene name.
     */
    public static String getMenuSuffix() { return "Menu"; }

    /**
     * True for exactly three names: "IconGridMenu", "IconAndTextMenu" and the bare suffix "Menu".
     */
    public static boolean isIconSceneName(String name) {
        return isIconGridName(name)
                || name.equals(getIconAndTextName()) || name.equals(getMenuSuffix());
    }

    /**
     * True for the three icon scene names, both input scenes, Lock, the three popup names and the
     * item layout name; "spinner", the name createSpinnerScene uses, is not in this set.
     */
    public static boolean isBuiltinName(String name) {
        return isIconSceneName(name)
                || name.equals(getEnterKeyName()) || name.equals(getVariableQueryName())
                || name.equals(getLockName())
                || name.equals(getPopupName()) || name.equals(getHtmlPopupName())
                || name.equals(getPopupTaskButtonsName())
                || name.equals(getBuiltinItemLayoutName());
    }

    public static String getEnterKeyName() { return "Enter Key"; }
    public static String getVariableQueryName() { return "Variable Query"; }
    public static String getPopupName() { return "Popup"; }
    public static String getHtmlPopupName() { return "HTML Popup"; }
    public static String getPopupTaskButtonsName() { return "Popup Task Buttons"; }
    public static String getLockName() { return "Lock"; }
    /**
     * Built by concatenation, so changing getMenuSuffix renames both menu scenes and the name
     * isIconSceneName accepts.
     */
    public static String getIconGridName() { return "IconGrid" + getMenuSuffix(); }
    public static String getIconAndTextName() { return "IconAndText" + getMenuSuffix(); }

    private static String getBuiltinItemLayoutName() {
        // name of the item layout scenes built for icon menus
        return BUILTIN_ITEM_LAYOUT_NAME;
    }

    /**
     * Only the two text-entry scenes count; both come from the createTextEditScene layout.
     */
    public static boolean isInputSceneName(String sceneName) {
        return (sceneName.equals(getVariableQueryName()) || sceneName.equals(getEnterKeyName()));
    }

    // maps a display name back to the builtin scene name, other names are returned unchanged
    public static String getNameFromDisplayName(Context context, String displayName) {
        // The labels must match getDisplayName exactly so the two methods invert each other for
        // these eight scenes; the checks run in order and the first equal label wins, so if two
        // labels ever coincide the earlier branch decides.
        if (displayName.equals(ResText.get(context, R.string.ml_icon_grid) + " " + ActionNames.getName(551)))
            return getIconGridName();
        if (displayName.equals(ResText.get(context, R.string.ml_icon_and_text) + " " + ActionNames.getName(551)))
            return getIconAndTextName();
        if (displayName.equals(ActionNames.getName(15)))
            return getLockName();
        if (displayName.equals(ActionNames.getName(550)))
            return getPopupName();
        if (displayName.equals(ActionNames.getName(941)))
            return getHtmlPopupName();
        if (displayName.equals(ActionNames.getName(552)))
            return getPopupTaskButtonsName();
        if (displayName.equals(ActionNames.getName(595)))
            return getVariableQueryName();
        if (displayName.equals(ActionNames.getName(436)))
            return getEnterKeyName();
        return displayName;
    }

    /**
     * Runs the reverse of getNameFromDisplayName; the icon menu names combine a localized style
     * word and a shared action label, joined by a single space.
     */
    public static String getDisplayName(Context context, String name) {
        try {
            if (name.equals(getIconGridName()))
                return ResText.get(context, R.string.ml_icon_grid) + " " + ActionNames.getName(551);
            if (name.equals(getIconAndTextName()))
                return ResText.get(context, R.string.ml_icon_and_text) + " " + ActionNames.getName(551);
            if (name.equals(getLockName()))
                return ActionNames.getName(15);
            if (name.equals(getPopupName()))
                return ActionNames.getName(550);
            if (name.equals(getHtmlPopupName()))
                return ActionNames.getName(941);
            if (name.equals(getPopupTaskButtonsName()))
                return ActionNames.getName(552);
            if (name.equals(getVariableQueryName()))
                return ActionNames.getName(595);
            if (name.equals(getEnterKeyName()))
                return ActionNames.getName(436);
        } catch (NullPointerException e) {
            // Any NullPointerException in the lookups, including one from a null name, is logged
            // and the method falls through, returning the name unchanged (null in that case).
            Log2.error("Scenes", "getDisplayName: " + name, e);
        }
        return name;
    }

    /**
     * Multiplies by the reference density and truncates toward zero; with a factor of 1.5, 24
     * becomes 36 and 15 becomes 22.
     */
    private static int scaleDimension(int d) {
        return (int) (Settings.REFERENCE_DENSITY * d);
    }

    private static int getDarkBackgroundColor(Context context) {
        return ColorCompat.getColor(context.getResources(), android.R.color.background_dark, null);
    }

    /**
     * Only the number pad uses this; a null context yields plain black instead of a resource
     * lookup.
     */
    private static int getBackgroundColorOrBlack(Context context) {
        return context == null ? Color.BLACK : getDarkBackgroundColor(context);
    }

    private static String getPrimaryTextColorString(Context context) {
        return ColorUtil.toHexString(getPrimaryTextColor(context));
    }

    public static int getPrimaryTextColor(Context c) {
        return ColorCompat.getColor(c.getResources(), android.R.color.primary_text_dark, null);
    }

    /**
     * Under a material theme, a stored accent of 0 means none has been set, so the app's default
     * material accent is used; other themes always get the platform holo blue.
     */
    public static int resolveAccentColor(Context context) {
        if (ThemeUtil.isMaterial()) {
            int ac = getAccentColor();
            return ac != 0 ? ac : ColorCompat.getColor(context.getResources(), R.color.android_default_accent_material_dark, null);
        } else {
            return ColorCompat.getColor(context.getResources(), android.R.color.holo_blue_dark, null);
        }
    }

    /**
     * Shared by every scene built in the process and starts at 0, so resolveAccentColor uses its
     * fallback until setAccentColor runs.
     */
    private static int accentColor;
    public static void setAccentColor(int ac) { accentColor = ac; }
    private static int getAccentColor() { return accentColor; }

    public static String getAccentColorHex(Context context) {
        return ColorUtil.toHexString(resolveAccentColor(context));
    }

    /**
     * The element is toggled idempotently: with make true it is added only if no element with this
     * name exists, and with make false it is removed only if present, so repeated calls never
     * duplicate it.
     */
    public static void setOptionalElement(Context c, boolean make, Scene s) {

        final String name = "XXXXXXXX";
        int iconSize = scaleDimension(24);
        if (make) {
            if (!s.hasElement(name)) {
                IconElement i = new IconElement(c);

                i.setName(name);

                // Partial alpha draws the icon faded.
                i.setAlpha(150);

                Resources res = c.getResources();
                i.setIcon(new IconArg(res, R.drawable.hd_content_remove));

                // Click and long-click both carry the same action code that the other buttons in
                // this class use for clicks.
                i.setEventAction(SceneElement.ElementEvent.Click, -936);
                i.setEventAction(SceneElement.ElementEvent.LongClick, -936);

                // The icon is placed flush with the bottom-right corner of each orientation the
                // scene defines; for example, a 300x250 orientation with iconSize 24 puts it at
                // (276, 226). Orientations the scene lacks are left unset.
                for (Scene.Orientation orientation : Scene.Orientation.values()) {
                    if (s.hasOrientation(orientation)) {
                        i.setX(orientation, s.getWidth(orientation) - iconSize);
                        i.setY(orientation, s.getHeight(orientation) - iconSize);
                        i.setWidth(orientation, iconSize);
                        i.setHeight(orientation, iconSize);
                    }
                }
                s.addElement(i);
            }
        } else if (s.hasElement(name))
            s.removeElement(name);
    }

    /**
     * Names the same drawable that the icon-and-text and spinner item layouts use as their
     * placeholder icon.
     */
    public static final String getSmallTilesIconName() { return "hd_aaa_ext_tiles_small"; }

    /**
     * Produces an IconElement rather than a ButtonElement, which is why validateEnterKeyScene
     * expects ICON as the type for Accept and Cancel. The bounds are set once instead of per
     * orientation.
     */
    private static IconElement createButton(
            Context context, String name, int iconId, int x, int y,
            int w, int h) {

        IconElement b = new IconElement(context);

        b.setName(name);

        b.setX(x);
        b.setY(y);
        b.setWidth(w);
        b.setHeight(h);

        b.setIcon(new IconArg(context.getResources(), iconId));

        b.setEventAction(SceneElement.ElementEvent.Click, -936);

        return b;
    }

    /**
     * Must run after all elements are added. When scene scaling is enabled, it hands the scene to
     * Scene.save with a 480x800 reference size and the configured width and height; otherwise the
     * factory's sizes stand.
     */
    private static void applyDefaultSize(Scene s) {
        if (Settings.shouldScaleScenes())
            s.save("Scenes", 480.0f, 800.0f, Settings.getSceneWidth(), Settings.getSceneHeight(), true);
    }

    /**
     * Draws a bar two scaled units tall across the full width at y, which separates the title from
     * the body ("Header") or the body from the buttons ("Footer").
     */
    private static HeaderElement createHeaderElement(Context context, int width, String name, int
            y, boolean bg) {
        HeaderElement h = new HeaderElement();

        h.setName(name);

        h.setWidth(width);
        h.setHeight(scaleDimension(2));
        h.setX(0);
        h.setY(y);

        // Accent-coloured when bg is true, otherwise a translucent grey.
        h.getShape().setColor(bg ? getAccentColorHex(context) : "#33777777");

        return h;
    }

    /**
     * The title spans the given height. Its text size is a third of that height scaled down by 3.5
     * and truncated, so a height of 48 gives size 13. The text is indented by margin and uses the
     * accent colour.
     */
    private static TextElement createTitle(Context context, SharedPreferences appPrefs, int
            width, int height) {

        int accentColor = resolveAccentColor(context);

        int margin = scaleDimension(4);
        // Integer truncation after the float division: 48 / 3.5 = 13.7, which becomes 13.
        int textSize = (int) (height / 3.5f);
        TextElement te = new TextElement();
        te.setName("Title");
        // Only the first two values of Scene.Orientation receive geometry; both get the same box.
        for (int o = 0; o < 2; o++) {
            final Scene.Orientation orientation = Scene.Orientation.values()[o];
            te.setX(orientation, margin);
            te.setY(orientation, 0);
            te.setWidth(orientation, width - margin);
            te.setHeight(orientation, height);
        }
        te.setAlignment(TextElement.Alignment.Left);
        te.setTextSize(textSize);
        te.setTextColor(ColorUtil.toHexString(accentColor));
        te.setText(ResText.get(context, R.string.pl_title, "Title"));

        return te;
    }

    /**
     * Used directly for Variable Query and, with applySize false, as the base of
     * createEnterKeyScene. The element names TextEdit1, Accept and Cancel are the ones
     * validateEnterKeyScene requires.
     */
    public static Scene createTextEditScene(Context context, boolean applySize) {
        SharedPreferences prefs = context == null ? null : Settings.getPrefs(context);
        final int scenew = scaleDimension(220);
        final int sceneh = scaleDimension(190);
        final int spacing = scaleDimension(5);
        final int titleHeight = scaleDimension(48);
        final int buttonSize = scaleDimension(40);
        final int footerHeight = buttonSize + scaleDimension(4);
        // Buttons sit at the very bottom edge; the footer bar added later is drawn at this same y.
        final int buttonY = sceneh - buttonSize;
        final int editHeight = scaleDimension(48);

        Scene s = new Scene();

        s.setName(getVariableQueryName());
        s.setBackgroundColor(0);
        s.setWidth(scenew);
        s.setHeight(sceneh);

        TextEditElement te = new TextEditElement();
        te.setName("TextEdit1");
        // With a scale factor of 1, the scene is 220x190 and the footer is 44 tall, so the edit
        // box sits at x 10, y 5 + 48 + (190 - 48 - 44 - 48) / 2 = 78, and is 200 wide.
        te.setX(spacing * 2);
        // centred vertically between title and footer
        te.setY(spacing + titleHeight + (sceneh - titleHeight - footerHeight - editHeight) / 2);
        te.setWidth(scenew - spacing * 4);
        te.setHeight(editHeight);
        te.setAlignment(TextElement.Alignment.Centre);
        te.applyDefaults();
        te.setSingleLine(true);
        te.setTextColor(getPrimaryTextColorString(context));

        s.setBackgroundColor(getDarkBackgroundColor(context));
        s.addElement(createTitle(context, prefs, scenew, titleHeight));

        HeaderElement header = createHeaderElement(context, scenew, "Header", titleHeight, true);
        HeaderElement footer = createHeaderElement(context, scenew, "Footer", buttonY, false);

        s.addElement(header);
        s.addElement(te);
        s.addElement(footer);

        // Each button is centred on a quarter line: with scenew 220 and halfButton 20, Accept is
        // at x 35 and Cancel at x 145.
        final int quarterWidth = scenew / 4;
        final int halfButton = buttonSize / 2;

        s.addElement(createButton(context, "Accept", R.drawable.hd_navigation_accept,
                quarterWidth - halfButton, buttonY, buttonSize, buttonSize));
        s.addElement(createButton(context, "Cancel", R.drawable.hd_content_remove,
                scenew - quarterWidth - halfButton, buttonY, buttonSize, buttonSize));

        if (applySize)
            applyDefaultSize(s);

        return s;
    }

    /**
     * Renames the text edit layout and switches it to password input; the lookup by "TextEdit1"
     * relies on createTextEditScene having added that element.
     */
    public static Scene createEnterKeyScene(Context context) {
        // Passing false defers applyDefaultSize so it runs once, after the name and input type
        // change.
        Scene scene = createTextEditScene(context, false);
        scene.setName(getEnterKeyName());
        TextEditElement etElement = (TextEditElement) scene.getElement("TextEdit1");
        etElement.setInputType(ActionNames.InputType.Password);
        applyDefaultSize(scene);
        return scene;
    }

    /**
     * Returns null when the element is acceptable. A present element of the wrong type is an error
     * even when optional; a missing element is an error only when required. Both messages receive
     * the type name and the element name.
     */
    private static ValidationError validateElement
            (Resources resources, Scene s, String elementName,
             SceneElement.ElementType type, boolean required) {

        ValidationError ve = null;

        // An element is located only by exact name, so a renamed element counts as missing.
        if (s.hasElement(elementName)) {
            final SceneElement e = s.getElement(elementName);
            if (e.getType() != type)
                ve = new ValidationError(
                        R.string.f_builtin_scene_element_wrong_type,
                        new String[]{SceneElement.getTypeName(resources, type), elementName});
        } else {
            if (required)
                ve = new ValidationError(R.string.f_builtin_scene_need_element,
                        new String[]{SceneElement.getTypeName(resources, type), elementName});
        }

        return ve;
    }

    /**
     * The result comes from the digit loop, which checks Digit0 through Digit9 in order and stops
     * at the first missing or mistyped button.
     */
    public static ValidationError validateTextScene(Resources res, Scene s) {
        validateElement(res, s, "Accept", SceneElement.ElementType.BUTTON, true);
        validateElement(res, s, "Cancel", SceneElement.ElementType.BUTTON, false);

        ValidationError ve = null;
        for (int i = 0; i < 10 && ve == null; i++)
            ve = validateElement(res, s, "Digit" + String.valueOf(i), SceneElement.ElementType.BUTTON, true);

        return ve;
    }

    /**
     * The text edit and Enter Key scenes share one layout, so they share one set of checks.
     */
    public static ValidationError validateTextEditScene(Resources res, Scene s) {
        return validateEnterKeyScene(res, s);
    }

    /**
     * Checks run in order and stop at the first error: TextEdit1 must be a TEXTEDIT, Accept must
     * be an ICON, and Cancel may be absent but, if present, must be an ICON.
     */
    public static ValidationError validateEnterKeyScene(Resources res, Scene s) {
        ValidationError ve = validateElement(res, s, "TextEdit1", SceneElement.ElementType.TEXTEDIT, true);
        if (ve == null)
            ve = validateElement(res, s, "Accept", SceneElement.ElementType.ICON, true);
        if (ve == null)
            ve = validateElement(res, s, "Cancel", SceneElement.ElementType.ICON, false);

        return ve;
    }

    public static ValidationError validateWebScene(Resources res, Scene s) {
        return validateElement(res, s, "Web1", SceneElement.ElementType.WEB, true);
    }

    public static ValidationError validateMenuScene(Resources res, Scene s) {
        return validateElement(res, s, "Menu", SceneElement.ElementType.LIST, true);
    }

    /**
     * Sizes a list-style menu for a number of items: the item scene's height times the count, plus
     * a gap between neighbours, plus a margin above and below, plus the title height when a
     * "Title" element exists. It expects at least one item, since the gap term counts items minus
     * one.
     */
    public static void layoutList(Scene s, int items) {
        MenuElement menu = (MenuElement) s.getElement("Menu");
        int margin = getSpacingUnit();

        // the title's height is added to the scene height
        SceneElement se = s.getElement("Title");
        int height = 0;

        // Each pass switches the scene and its item scene into one orientation before reading the
        // item size, so each orientation is sized from its own item dimensions.
        for (int o = 0; o < 2; o++) {
            applyOrientation(s, Scene.Orientation.values()[o], menu);

            Scene itemScene = menu.getItemScene();
            int mih = itemScene.getHeight();
            int miw = itemScene.getWidth();

            // For example, 3 items 50 tall with a gap of 5 and a margin of 5 give 150 + 10 + 10 =
            // 170, or 218 with a 48-tall title; the menu element itself gets 160.
            height = mih * items + ((items - 1) * menu.getItemGap()) + 2 * margin;
            if (se != null)
                height += se.getHeight();

            s.setHeight(height);

            menu.setHeight(items * mih + ((items - 1) * menu.getItemGap()));
            menu.setWidth(miw);
        }
    }

    /**
     * Makes orientation current on both the scene and the menu's item scene, and starts it from
     * the size stored for the opposite orientation; callers then overwrite whichever dimensions
     * they compute.
     */
    private static void applyOrientation(Scene s, Scene.Orientation orientation, MenuElement menu) {
        final Scene.Orientation opposite = Scene.getOpposite(orientation);
        s.setOrientation(orientation);
        // In layoutList only the height is overwritten afterwards, so the scene width in each
        // orientation is copied from the other one.
        s.setSize(s.getWidth(opposite), s.getHeight(opposite));

        Scene items = menu.getItemScene();
        items.setOrientation(orientation);
        items.setSize(items.getWidth(opposite), items.getHeight(opposite));
    }

    /**
     * Sizes a grid-style menu: the grid is computed once from the item scene's current size, and
     * the scene is the grid plus one spacing unit on every side, identical in both orientations.
     */
    public static void layoutMenu(Scene s, int items) {
        final int margin = getSpacingUnit();
        MenuElement menu = (MenuElement) s.getElement("Menu");
        Scene itemScene = menu.getItemScene();
        // The item size is read before the loop switches orientation, so both orientations use the
        // grid computed from whichever orientation was current on entry.
        Point p = computeGridSize(itemScene.getWidth(), itemScene.getHeight(), items);

        int width = p.x + 2 * margin;
        int height = p.y + 2 * margin;
        for (int o = 0; o < 2; o++) {
            applyOrientation(s, Scene.Orientation.values()[o], menu);

            s.setHeight(height);
            s.setWidth(width);

            menu.setWidth(p.x);
            menu.setHeight(p.y);
        }
    }

    /**
     * Returns the pixel size of a grid of items with one spacing unit between neighbours.
     */
    public static Point computeGridSize(int miw, int mih, int items) {
        Point p = new Point(miw, mih);
        // Zero items yields the size of a single item rather than an empty grid.
        if (items == 0) return p;

        final int margin = getSpacingUnit();

        // Rows widen as items grow: 1 to 4 items fit in one row, 5 gives 5 / 2 = 2 per row, 7
        // gives 3 per row, and 12 gives 12 / 3 = 4 per row.
        final int itemsPerRow = items / (items / 5 + 1);
        int numRows = items / itemsPerRow;
        if (items % itemsPerRow > 0) numRows++;

        // Traced for 7 items of 50x50 with a spacing of 5: 3 per row, 7 / 3 = 2 rows plus 1 for
        // the remainder, so 3 rows and a grid of 160x160.
        int width = miw * itemsPerRow + (itemsPerRow - 1) * margin;
        int height = mih * numRows + (numRows - 1) * margin;

        return new Point(width, height);
    }

    /**
     * Returns only the per-item layout scene, not the menu itself: IconGrid gets the icon-only
     * item, and every other style gets the icon-and-text item.
     */
    public static Scene createIconMenuScene(Context context, MenuElement.MenuStyle style) {
        switch (style) {
        case IconGrid:
            return createIconOnlyScene(context);
        default:
            return createIconAndTextScene(context);
        }
    }

    /**
     * Uses Settings.getScaledSize, not scaleDimension, so menu margins can differ from the spacing
     * used by the factories.
     */
    public static int getSpacingUnit() {
        return Settings.getScaledSize(5);
    }

    /**
     * Builds the menu container scene around a single MenuElement named "Menu", the element
     * validateMenuScene requires.
     */
    public static Scene createMenuScene(Context context, MenuElement.MenuStyle style, int items) {
        SharedPreferences prefs = context == null ? null : Settings.getPrefs(context);
        // Despite the names, hasTitle is true for every non-Standard style and visibleTitle only
        // for Standard; only Standard gets the fixed-width layout with a title and header.
        final boolean hasTitle = style != MenuElement.MenuStyle.Standard;
        final int spacing = scaleDimension(5);
        final int itemHeight = scaleDimension(48);
        final int titleHeight = itemHeight;
        final int textHeight = itemHeight / 4;
        final boolean visibleTitle = style == MenuElement.MenuStyle.Standard;

        Scene s = new Scene();

        int w;
        int h;
        // The Standard size is fixed: with a factor of 1, 230 wide and 48 + 5 + 100 + 5 + 10 = 168
        // tall. Other styles are sized as a grid of 50x50 items for the given count.
        if (!hasTitle) {
            w = scaleDimension(220)+2*spacing;
            h = titleHeight+spacing+2*scaleDimension(50)+spacing+2*spacing;
        } else {
            Point p = computeGridSize(50, 50, items);
            w = p.x + 2 * spacing;
            h = p.y + 2 * spacing;
        }

        // Standard menus also receive the icon-and-text name; only IconGrid gets the grid name.
        s.setName(style == MenuElement.MenuStyle.IconGrid ?
                getIconGridName() : getIconAndTextName());
        s.setBackgroundColor(0);
        s.setWidth(w);
        s.setHeight(h);

        MenuElement m = new MenuElement(context, style);

        m.setName("Menu");

        m.setX(spacing);
        // The menu starts below the title only when the title is shown.
        m.setY(spacing + (visibleTitle ? titleHeight : 0));
        m.setWidth(w - 2 * spacing);
        // Besides the title, the Standard layout reserves a quarter of the title height at the
        // bottom; with a factor of 1, the menu is 168 - 10 - 48 - 12 = 98 tall.
        m.setHeight(h - 2 * spacing - (visibleTitle ? titleHeight + textHeight : 0));
        m.applyDefaults();

        m.setFillMode(ItemListElement.FillMode.Manual);
        m.setSelectionMode(SelectableElement.SelectionMode.Single);

        // Grid styles space items by the scaled spacing in both directions; Standard uses 0 and 2.
        m.setItemMargins(hasTitle ? spacing : 0, hasTitle ? spacing : 2);

        s.setBackgroundColor(getDarkBackgroundColor(context));
        s.addElement(m);
        if (visibleTitle) {
            s.addElement(createTitle(context, prefs, w, titleHeight));
            s.addElement(createHeaderElement(context, w, "Header", titleHeight, true));
        }

        applyDefaultSize(s);

        return s;
    }

    /**
     * Builds a square item layout whose single icon is inset by the margin on every side.
     */
    private static Scene createIconOnlyScene(Context context) {
        Resources res = context.getResources();

        final int size = scaleDimension(50);
        final int margin = scaleDimension(5);

        Scene itemScene = new Scene();

        itemScene.setName(getBuiltinItemLayoutName());

        itemScene.setWidth(size);
        itemScene.setHeight(size);

        itemScene.setBackgroundColor(0x22FFFFFF);

        // icon covering item
        IconElement i = new IconElement(context);
        i.setName("Icon");
        i.setIcon(new IconArg(res, ThemeUtil.resolveResourceId(context, R.attr.iconIcon)));
        // The right and bottom edges reduce to size - margin, so with size 50 and margin 5 the
        // icon occupies (5, 5)-(45, 45), a centred 40x40 square.
        i.setBounds(new Rect(margin, margin, size - margin*2+margin, size-margin*2+margin));
        i.applyDefaults();
        itemScene.addElement(i);

        applyDefaultSize(itemScene);
        return itemScene;
    }

    private static Scene createIconAndTextScene(Context context) {
        // a Scene suitable for use as an entry in an icon and text menu

        final int width = scaleDimension(220);
        // With a factor of 1: iconSize is 45, the icon starts at x 170 and the label at x 29.
        final int height = scaleDimension(50);
        final int margin = scaleDimension(5);
        final int indexWidth = scaleDimension(24);
        final int iconSize = height - margin;

        final int iconX = width - margin - iconSize;
        final int labelX = indexWidth + margin;
        final int baseY = margin;

        Resources res = context.getResources();

        Scene s = new Scene();

        s.setName(getBuiltinItemLayoutName());

        s.setWidth(width);
        s.setHeight(height);
        s.setBackgroundColor(0);

        // index
        TextElement index = new TextElement();
        index.setName("Index");
        // Rect takes left, top, right, bottom. The index occupies (5, 5)-(29, 45), the label (34,
        // 5)-(165, 45) and the icon (170, 5)-(215, 45), with one margin between each.
        index.setBounds(new Rect(margin, baseY, labelX, iconSize));
        index.setText("1.");
        index.setClickable(false);
        index.setAlignment(TextElement.Alignment.Centre);
        index.setTextSize(18);
        index.setTextColor(getPrimaryTextColorString(context));
        index.applyDefaults();

        // label
        TextElement label = new TextElement();
        label.setName("Label");
        label.setBounds(new Rect(labelX+margin, baseY, iconX-margin, iconSize));
        label.setAlignment(TextElement.Alignment.Left);
        label.setTextSize(18);
        label.setTextColor(getPrimaryTextColorString(context));
        label.applyDefaults();

        // icon
        IconElement i = new IconElement(context);
        i.setName("Icon");
        i.setIcon(new IconArg(res, R.drawable.hd_aaa_ext_tiles_small));
        i.setBounds(new Rect(iconX, baseY, iconX + iconSize, iconSize));

        i.applyDefaults();

        // The elements are added in the order icon, label, index.
        s.addElement(i);
        s.addElement(label);
        s.addElement(index);

        applyDefaultSize(s);

        return s;
    }

    /**
     * Uses the same three-part item layout as the icon-and-text item, but narrower, with smaller
     * left-aligned text and a non-clickable icon. It is named "spinner", which is not among the
     * builtin names.
     */
    public static Scene createSpinnerScene(Context context) {
        // a Scene suitable for use as an spinner item

        final int width = scaleDimension(180);
        final int height = scaleDimension(50);
        final int margin = scaleDimension(5);
        final int indexWidth = scaleDimension(24);
        // With a factor of 1: labelX is 34 and iconX is 130, so the index spans (5, 5)-(34, 45),
        // the label (34, 5)-(125, 45) and the icon (130, 5)-(175, 45).
        final int iconSize = height-margin;

        final int labelX = margin+indexWidth+margin;
        final int iconX = width-margin-iconSize;

        Resources res = context.getResources();

        Scene s = new Scene();

        s.setName("spinner");

        s.setWidth(width);
        s.setHeight(height);
        s.setBackgroundColor(0);

        // index
        TextElement index = new TextElement();
        index.setName("Index");
        index.setBounds(new Rect(margin, margin, labelX, height - margin));
        index.setText("1.");
        index.setClickable(false);
        index.setAlignment(TextElement.Alignment.Left);
        index.setTextSize(16);
        index.setTextColor(getPrimaryTextColorString(context));
        index.applyDefaults();

        // label
        TextElement label = new TextElement();
        label.setName("Label");
        label.setBounds(new Rect(labelX, margin, width - margin - iconSize - margin, height - margin));
        label.setAlignment(TextElement.Alignment.Left);
        label.setTextSize(16);
        label.setTextColor(getPrimaryTextColorString(context));
        label.applyDefaults();

        // icon
        IconElement icon = new IconElement(context);
        icon.setName("Icon");
        icon.setIcon(new IconArg(res, R.drawable.hd_aaa_ext_tiles_small));
        icon.setBounds(new Rect(iconX, margin, iconX + iconSize, height - margin));
        icon.applyDefaults();
        // Set after applyDefaults so that applyDefaults cannot overwrite it.
        icon.setClickable(false);

        s.addElement(icon);
        s.addElement(label);
        s.addElement(index);

        applyDefaultSize(s);

        return s;
    }

    /**
     * Builds a titled popup whose body is one clickable text element named Text1.
     */
    public static Scene createPopupScene(Context context) {
        SharedPreferences prefs = context == null ? null : Settings.getPrefs(context);
        // Unlike the other factories, the scene size here is raw, not passed through
        // scaleDimension, while spacing and title height are scaled.
        final int scenew = 300;
        final int sceneh = 250;
        final int spacing = scaleDimension(5);
        final int titleHeight = scaleDimension(48);

        Scene s = new Scene();

        s.setName(getPopupName());
        s.setBackgroundColor(0);
        s.setWidth(scenew);
        s.setHeight(sceneh);

        TextElement te = new TextElement();
        te.setName("Text1");

        final int teWidth = scenew - 2 * spacing;
        // The body height leaves room for the title plus a quarter-title strip at the bottom: with
        // a factor of 1, 250 - 10 - 48 - 12 = 180, starting at y 53.
        final int teHeight = sceneh - 2 * spacing - titleHeight - titleHeight / 4;

        te.setX(spacing);
        te.setY(spacing + titleHeight);
        te.setWidth(teWidth);
        te.setHeight(teHeight);

        te.setAlignment(TextElement.Alignment.Centre);

        te.applyDefaults();
        te.setText(ResText.get(context, R.string.pl_text, "Text1"));

        te.setEventAction(SceneElement.ElementEvent.Click, -936);

        // Squash scaling fits long text inside the fixed body.
        te.setScaleType(TextElement.ScaleType.Squash);

        s.setBackgroundColor(getDarkBackgroundColor(context));
        s.addElement(createTitle(context, prefs, scenew, titleHeight));
        s.addElement(createHeaderElement(context, scenew, "Header", titleHeight, true));
        s.addElement(te);

        applyDefaultSize(s);
        return s;
    }

    /**
     * A single web element named Web1 fills the whole unscaled 300x250 scene; validateWebScene
     * checks that same name.
     */
    public static Scene createHtmlPopupScene(Context context) {
        final int scenew = 300;
        final int sceneh = 250;

        Scene s = new Scene();

        s.setName(getHtmlPopupName());
        s.setBackgroundColor(0);
        s.setWidth(scenew);
        s.setHeight(sceneh);

        WebElement we = new WebElement();
        we.setName("Web1");

        we.setX(0);
        we.setY(0);
        we.setWidth(scenew);
        we.setHeight(sceneh);

        we.applyDefaults();

        // Set after applyDefaults so these choices are not replaced by defaults.
        we.setMode(WebElement.LoadMode.Direct);

        we.setAutoFit(true);

        s.addElement(we);

        applyDefaultSize(s);
        return s;
    }

    /**
     * Builds a text area above a row of three equal buttons, named Button1 to Button3, the names
     * validatePopupTaskButtonsScene requires.
     */
    public static Scene createPopupTaskButtonsScene(Context context) {
        final int numButtons = 3;

        final int spacing = scaleDimension(5);
        final int scenew = scaleDimension(250);
        final int sceneh = scaleDimension(200);
        final int buttonHeight = scaleDimension(48);
        // The width left after the outer spacing and the two inner gaps is split three ways and
        // truncated: with a factor of 1, (250 - 10 - 10) / 3 = 76.
        final int buttonWidth = (scenew - 2*spacing - spacing*(numButtons-1)) / numButtons;

        Scene s = new Scene();

        s.setBackgroundColor(getDarkBackgroundColor(context));
        s.setName(getPopupTaskButtonsName());

        s.setWidth(scenew);
        s.setHeight(sceneh);

        TextElement te = new TextElement();
        te.setName("Text1");
        te.setX(spacing);
        te.setY(spacing);
        te.setWidth(scenew - 2 * spacing);
        te.setHeight(sceneh - buttonHeight - 2 * spacing);
        te.setAlignment(TextElement.Alignment.Centre);
        te.setText(ResText.get(context, R.string.pl_text, "Text1"));
        te.applyDefaults();
        te.setScaleType(TextElement.ScaleType.Squash);
        s.addElement(te);

        // The button row sits one spacing above the bottom edge: with a factor of 1, y is 147.
        int x = spacing;
        int y = sceneh-buttonHeight-spacing;

        // Each button advances x by its width plus spacing, giving x positions 5, 86 and 167 at a
        // factor of 1.
        for (int b=0; b<numButtons; b++) {
            ButtonElement button = new ButtonElement();
            button.setName("Button" + String.valueOf(b+1));

            button.setX(x);
            button.setY(y);
            button.setWidth(buttonWidth);
            button.setHeight(buttonHeight);

            button.setEventAction(SceneElement.ElementEvent.Click, -936);

            button.applyDefaults();

            x += buttonWidth+spacing;

            s.addElement(button);
        }
        // The footer bar sits one spacing above the button row, which is also where the text area
        // ends.
        s.addElement(createHeaderElement(context, scenew, "Footer", y - spacing, false));

        applyDefaultSize(s);

        return s;
    }

    /**
     * Text1 is optional but must be TEXT if present; then Button1 to Button3 must all exist as
     * BUTTON. The first error stops the checks.
     */
    public static ValidationError validatePopupTaskButtonsScene(Resources res, Scene s) {
        ValidationError ve = validateElement(res, s, "Text1", SceneElement.ElementType.TEXT, false);
        for (int i = 0; i < 3 && ve == null; i++)
            ve = validateElement(res, s, "Button" + String.valueOf(i + 1), SceneElement.ElementType.BUTTON, true);

        return ve;
    }

    /**
     * Passes only when an element named Text1 of type TEXT is present.
     */
    public static ValidationError validateNumberPadScene(Resources res, Scene s) {
        return validateElement(res, s, "Text1", SceneElement.ElementType.TEXT, true);
    }

    /**
     * Builds a PIN pad scene named Lock, with digit buttons Digit0 to Digit9, icon buttons for
     * accept and cancel, and a bordered CodeText field below. Portrait and landscape layouts are
     * defined separately.
     */
    public static Scene createNumberPadScene(Context context) {

        final int space = scaleDimension(15);
        final int buttonSize = scaleDimension(48);
        final int gap = scaleDimension(20);
        final int halfButton = buttonSize / 2;
        final int titleHeight = scaleDimension(48);

        final SharedPreferences prefs = Settings.getPrefs(context);

        final int width = scaleDimension(310);
        final int halfWidth = width / 2;

        // portrait columns
        final int col1 = halfWidth - halfButton;
        // col1 is centred on the scene, col2 one button and gap to its left, col3 one gap right of
        // col1's right edge; with the 1.5 factor the row values assume, these are 196, 94 and 298.
        final int col2 = col1 - gap - buttonSize;
        final int col3 = halfWidth + halfButton + gap;

        // landscape columns
        final int halfGap = gap / 2;
        // Landscape uses four columns placed symmetrically around the centre: with the 1.5 factor,
        // 43, 145, 247 and 349.
        final int landCol2 = halfWidth - halfGap - buttonSize;
        final int landCol1 = landCol2 - gap - buttonSize;
        final int landCol3 = halfWidth + halfGap;
        final int landCol4 = landCol3 + buttonSize + gap;

        // Rows step by one button plus one gap from below the title: 94, 196 and 298. row3Bottom
        // (370) is the bottom edge of the third row, and row4 (400) is the extra portrait row for
        // 0, Accept and Cancel.
        final int row1 = titleHeight + space;
        final int row2 = row1 + buttonSize + gap;
        final int row3 = row2 + buttonSize + gap;
        final int row3Bottom = row3 + buttonSize;
        final int row4 = row3Bottom + gap;
        // 72 / 3.5 = 20.6, which truncates to 20 at the 1.5 factor.
        final int textHeight = (int) (buttonSize / 3.5f);

        Scene s = new Scene();
        // The pad is created under the Lock name, so the Lock entry of the name helpers refers to
        // this scene.
        s.setName(getLockName());

        s.setBackgroundColor(getBackgroundColorOrBlack(context));

        // The title is added first, before the digits and other elements.
        s.addElement(createTitle(context, prefs, width, titleHeight));

        // Digit positions are indexed [orientation][digit], the first row for
        // Orientation.values()[0] and the second for values()[1]. In portrait, 1 to 9 fill a 3x3
        // grid with 1-2-3 on top, and 0 sits centred on row4. In landscape, 1 to 9 take columns
        // one to three and 0 takes column four on row2.
        final int[][] digitX = new int[][]{
                new int[]{col1, col2, col1, col3, col2, col1, col3, col2, col1, col3},
                new int[]{landCol4, landCol1, landCol2, landCol3, landCol1, landCol2, landCol3, landCol1, landCol2, landCol3}
        };
        final int[][] digitY = new int[][]{
                new int[]{row4, row1, row1, row1, row2, row2, row2, row3, row3, row3},
                new int[]{row2, row1, row1, row1, row2, row2, row2, row3, row3, row3}
        };

        // Each digit button gets its own text, the same size in both orientations and the shared
        // click action.
        for (int i = 0; i < 10; i++) {
            ButtonElement b = new ButtonElement();
            b.setName("Digit" + String.valueOf(i));
            b.setText(String.valueOf(i));
            // The text colour is assigned on every pass; only the geometry differs between
            // orientations.
            for (int o = 0; o < 2; o++) {
                final Scene.Orientation orientation = Scene.Orientation.values()[o];
                b.setX(orientation, digitX[o][i]);
                b.setY(orientation, digitY[o][i]);
                b.setWidth(orientation, buttonSize);
                b.setHeight(orientation, buttonSize);
                b.setTextColor(getPrimaryTextColorString(context));
            }
            b.setEventAction(SceneElement.ElementEvent.Click, -936);

            b.applyDefaults();
            s.addElement(b);
        }

        // In portrait, Accept and Cancel flank 0 on row4. In landscape, column four holds Cancel
        // on row1, 0 on row2 and Accept on row3.
        ButtonElement acceptButton = new ButtonElement();
        acceptButton.setName("AcceptButton");

        Resources res = context.getResources();
        acceptButton.setIcon(7, new IconArg(res, R.drawable.hd_navigation_accept));

        for (int o = 0; o < 2; o++) {
            final Scene.Orientation orientation = Scene.Orientation.values()[o];
            // Compared against Port, so whichever of the first two orientation values is not Port
            // takes the landscape position.
            acceptButton.setX(orientation, orientation == Scene.Orientation.Port ? col2 : landCol4);
            acceptButton.setY(orientation, orientation == Scene.Orientation.Port ? row4 : row3);
            acceptButton.setWidth(orientation, buttonSize);
            acceptButton.setHeight(orientation, buttonSize);
        }
        acceptButton.setEventAction(SceneElement.ElementEvent.Click, -936);
        acceptButton.applyDefaults();

        ButtonElement cancelButton = new ButtonElement();
        cancelButton.setName("CancelButton");
        cancelButton.setIcon(7, new IconArg(res, R.drawable.hd_content_remove));

        for (int o = 0; o < 2; o++) {
            final Scene.Orientation orientation = Scene.Orientation.values()[o];
            // Cancel sits right of 0 in portrait and tops column four in landscape.
            cancelButton.setX(orientation, orientation == Scene.Orientation.Port ? col3 : landCol4);
            cancelButton.setY(orientation, orientation == Scene.Orientation.Port ? row4 : row1);
            cancelButton.setWidth(orientation, buttonSize);
            cancelButton.setHeight(orientation, buttonSize);
        }
        cancelButton.setEventAction(SceneElement.ElementEvent.Click, -936);
        cancelButton.applyDefaults();

        TextElement te = new TextElement();
        te.setName("CodeText");

        // The code field sits one space below the lowest button row of each orientation: with the
        // 1.5 factor, y 494 in portrait and 392 in landscape.
        final int portCodeY = (row4 + buttonSize) + space;
        final int landCodeY = (row3Bottom) + space;

        for (int o = 0; o < 2; o++) {
            final Scene.Orientation orientation = Scene.Orientation.values()[o];
            te.setX(orientation, space);
            te.setY(orientation, orientation == Scene.Orientation.Port ? portCodeY : landCodeY);
            te.setWidth(orientation, width - 2 * space);
            te.setHeight(orientation, buttonSize);
        }
        te.setAlignment(TextElement.Alignment.Centre);
        te.setTextSize(textHeight);
        te.applyDefaults();
        te.setTextColor(getPrimaryTextColorString(context));

        // The background is a rounded rectangle with a thin accent-coloured border and a vertical
        // gradient between two translucent greys.
        ShapeOptions shapeOptions = new ShapeOptions();
        shapeOptions.setBorderColor(getAccentColorHex(context));
        shapeOptions.setBorderWidth(1);
        shapeOptions.setShape(0);
        shapeOptions.setCornerRadius(5);
        shapeOptions.setGradientOrientation(GradientSpec.GradientOrientation.LinearVertical);
        shapeOptions.setColor("#24777777");
        shapeOptions.setEndColor("#68777777");
        te.setBackgroundShape(shapeOptions);

        // Each orientation's height ends one space below the code field: with the 1.5 factor, 588
        // in portrait and 486 in landscape, both 465 wide.
        s.setWidth(Scene.Orientation.Port, width);
        s.setHeight(Scene.Orientation.Port, portCodeY + buttonSize + space);
        s.setWidth(Scene.Orientation.Land, width);
        s.setHeight(Scene.Orientation.Land, landCodeY + buttonSize + space);

        s.setBackgroundColor(getDarkBackgroundColor(context));
        HeaderElement head = createHeaderElement(context, width, "Header", titleHeight, true);

        s.addElement(te);
        s.addElement(head);

        s.addElement(acceptButton);
        s.addElement(cancelButton);

        // Scaling runs last, after every element and both orientation sizes are in place.
        applyDefaultSize(s);

        return s;
    }
}
