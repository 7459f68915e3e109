/*
 * Checks the built-in scenes in four parts. First, the names that mark a scene as built in and the
 * display names they map to. Second, the builders that make each scene with fixed sizes,
 * positions, colours and icons. Third, the layout helpers that resize menus for an item count.
 * Fourth, the validators that report a missing or wrongly typed element as a ValidationError whose
 * string id and arguments fill a message. Scaling is the only state shared with other code: it is
 * turned on through the Settings preferences and cleared in a finally block so later builds use
 * unscaled sizes.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.ixletro.android.taskerm.Scene.Orientation;

@RunWith(RobolectricTestRunner.class)
public class BuiltinScenesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /**
     * isBuiltinName accepts all ten built-in names and rejects any other; the icon and input
     * checks each accept only some of them.
     */
    @Test
    public void namesAndDisplayNamesMapBothWays() {
        for (String name : new String[]{"IconGridMenu", "IconAndTextMenu", "Menu", "Enter Key", "Variable Query",
                "Lock", "Popup", "HTML Popup", "Popup Task Buttons", "Builtin Item Layout"})
            assertTrue(name, BuiltinScenes.isBuiltinName(name));
        assertFalse(BuiltinScenes.isBuiltinName("My Scene"));
        assertTrue(BuiltinScenes.isIconSceneName("Menu"));
        assertFalse(BuiltinScenes.isIconSceneName("Popup"));
        assertTrue(BuiltinScenes.isInputSceneName("Enter Key"));
        assertFalse(BuiltinScenes.isInputSceneName("Lock"));

        // The two menu names gain spaces as display names. getNameFromDisplayName must undo
        // getDisplayName for every name below, including one that is not built in, while null maps
        // to null.
        assertEquals("Icon Grid Menu", BuiltinScenes.getDisplayName(context, "IconGridMenu"));
        assertEquals("Icon And Text Menu", BuiltinScenes.getDisplayName(context, "IconAndTextMenu"));
        for (String name : new String[]{"IconGridMenu", "IconAndTextMenu", "Lock", "Popup", "HTML Popup",
                "Popup Task Buttons", "Variable Query", "Enter Key", "My Scene"})
            assertEquals(name, BuiltinScenes.getNameFromDisplayName(context, BuiltinScenes.getDisplayName(context, name)));
        assertNull(BuiltinScenes.getDisplayName(context, null));
    }

    @Test
    public void buildersGiveTheirElementsSizedAndScaledWhenSet() {
        Scene s = BuiltinScenes.createTextEditScene(context, true);
        assertEquals("Variable Query", s.getName());
        assertEquals(330, s.getWidth());
        assertEquals(285, s.getHeight());
        assertFalse(s.hasOrientation(Orientation.Land));
        TextElement title = (TextElement) s.getElement("Title");
        assertEquals("Title", title.getText());
        assertEquals(20, title.getTextSize());
        assertEquals("#FF80CBC4", title.getTextColor());
        assertEquals("#FF80CBC4", ((HeaderElement) s.getElement("Header")).getShape().getColor());
        assertEquals("#33777777", ((HeaderElement) s.getElement("Footer")).getShape().getColor());
        IconElement accept = (IconElement) s.getElement("Accept");
        IconElement cancel = (IconElement) s.getElement("Cancel");
        assertEquals(52, accept.getX(Orientation.Port));
        assertEquals(218, cancel.getX(Orientation.Port));
        assertEquals(225, cancel.getY(Orientation.Port));
        assertEquals(R.drawable.hd_navigation_accept, accept.getIcon().getResId());
        assertEquals(R.drawable.hd_content_remove, cancel.getIcon().getResId());
        assertEquals(Integer.valueOf(-936), accept.getEventAction(SceneElement.ElementEvent.Click));

        // Calling with true twice must leave a single XXXXXXXX element. Its top at 249 plus its
        // height of 36 reaches the scene's bottom edge of 285 exactly.
        BuiltinScenes.setOptionalElement(context, true, s);
        BuiltinScenes.setOptionalElement(context, true, s);
        SceneElement close = s.getElement("XXXXXXXX");
        assertEquals(294, close.getX(Orientation.Port));
        assertEquals(249, close.getY(Orientation.Port));
        assertEquals(36, close.getHeight());
        s.removeElement("XXXXXXXX");
        assertFalse(s.hasElement("XXXXXXXX"));
        // After removal, true adds the element back and false takes it away again.
        BuiltinScenes.setOptionalElement(context, true, s);
        BuiltinScenes.setOptionalElement(context, false, s);
        assertFalse(s.hasElement("XXXXXXXX"));

        Scene enter = BuiltinScenes.createEnterKeyScene(context);
        assertEquals("Enter Key", enter.getName());
        assertEquals(ActionNames.InputType.Password, ((TextEditElement) enter.getElement("TextEdit1")).getInputType());

        // The number pad keeps separate landscape sizes and positions: 588 high in portrait but
        // 486 in landscape, with Digit0 moving from 196,400 to 349,196.
        Scene pad = BuiltinScenes.createNumberPadScene(context);
        assertEquals(465, pad.getWidth(Orientation.Port));
        assertEquals(588, pad.getHeight(Orientation.Port));
        assertEquals(486, pad.getHeight(Orientation.Land));
        SceneElement zero = pad.getElement("Digit0");
        assertEquals(196, zero.getX(Orientation.Port));
        assertEquals(400, zero.getY(Orientation.Port));
        assertEquals(349, zero.getX(Orientation.Land));
        assertEquals(196, zero.getY(Orientation.Land));
        assertEquals(298, pad.getElement("AcceptButton").getY(Orientation.Land));
        assertEquals(392, pad.getElement("CodeText").getY(Orientation.Land));

        Scene buttons = BuiltinScenes.createPopupTaskButtonsScene(context);
        assertEquals(251, buttons.getElement("Button3").getX(Orientation.Port));
        assertEquals(115, buttons.getElement("Button3").getWidth(Orientation.Port));
        assertEquals(214, buttons.getElement("Text1").getHeight());

        Scene spinner = BuiltinScenes.createSpinnerScene(context);
        assertEquals(195, spinner.getElement("Icon").getX(Orientation.Port));
        assertFalse(spinner.getElement("Icon").isClickable());

        // With scaling on and a 960 by 1600 scene size, the popup is 600 wide against the 300 it
        // has once the preferences are cleared. The clear runs even if an assertion fails, so
        // other tests see no scaling.
        Settings.getPrefs(context).edit().putBoolean(Settings.PREF_SCALE_SCENES, true)
                .putInt(Settings.PREF_SCENE_WIDTH, 960).putInt(Settings.PREF_SCENE_HEIGHT, 1600).commit();
        try {
            Scene popup = BuiltinScenes.createPopupScene(context);
            assertEquals(600, popup.getWidth());
            assertEquals(500, popup.getHeight());
            assertEquals(14, popup.getElement("Text1").getX(Orientation.Port));
            assertEquals(292, popup.getElement("Text1").getHeight());
            Scene html = BuiltinScenes.createHtmlPopupScene(context);
            assertEquals(600, html.getElement("Web1").getWidth(Orientation.Port));
        } finally {
            Settings.getPrefs(context).edit().clear().commit();
        }
        assertEquals(300, BuiltinScenes.createPopupScene(context).getWidth());
    }

    @Test
    public void menusAreLaidOutInListsAndGrids() {
        Scene list = BuiltinScenes.createMenuScene(context, MenuElement.MenuStyle.Standard, 3);
        assertEquals("IconAndTextMenu", list.getName());
        assertEquals(344, list.getWidth());
        assertEquals(250, list.getHeight());
        MenuElement menu = (MenuElement) list.getElement("Menu");
        assertEquals(79, menu.getY(Orientation.Port));
        assertEquals(146, menu.getHeight());
        assertTrue(list.hasElement("Title"));
        assertEquals("Builtin Item Layout", menu.getItemScene().getName());
        assertEquals(75, menu.getItemScene().getHeight());

        // 3 items of 75 with a gap of 2, margins of 7 and the 72 high title.
        BuiltinScenes.layoutList(list, 3);
        // The menu is 3 × 75 plus two gaps of 2, which is 229. The scene adds the 72-high title
        // and two margins of 7, so 229 + 72 + 14 = 315. The menu width is 344 less two margins,
        // 330. Every orientation gets the same sizes.
        for (Orientation o : Orientation.values()) {
            assertEquals(315, list.getHeight(o));
            assertEquals(344, list.getWidth(o));
            assertEquals(229, menu.getHeight(o));
            assertEquals(330, menu.getWidth(o));
        }

        // IconGrid style makes the IconGridMenu with no title, and each cell scene holds a 61-high
        // icon.
        Scene grid = BuiltinScenes.createMenuScene(context, MenuElement.MenuStyle.IconGrid, 5);
        assertEquals("IconGridMenu", grid.getName());
        assertEquals(121, grid.getWidth());
        assertEquals(178, grid.getHeight());
        assertFalse(grid.hasElement("Title"));
        Scene cell = ((MenuElement) grid.getElement("Menu")).getItemScene();
        assertEquals(61, cell.getElement("Icon").getHeight());

        BuiltinScenes.layoutMenu(grid, 5);
        assertEquals(171, grid.getWidth(Orientation.Land));
        assertEquals(253, grid.getHeight(Orientation.Land));
        assertEquals(239, grid.getElement("Menu").getHeight(Orientation.Port));

        // With 0 as the third argument computeGridSize returns the first two unchanged; 12 turns
        // the same 10 by 10 into 61 by 44.
        assertEquals(new Point(10, 10), BuiltinScenes.computeGridSize(10, 10, 0));
        assertEquals(new Point(61, 44), BuiltinScenes.computeGridSize(10, 10, 12));
    }

    @Test
    public void validatorsFindMissingAndMistypedElements() {
        // Each validator returns null when the scene passes, and otherwise an error whose args
        // fill its message, element type first and name second, as the formatted Enter Key message
        // shows.
        Scene enter = BuiltinScenes.createEnterKeyScene(context);
        assertNull(BuiltinScenes.validateEnterKeyScene(res, enter));
        assertNull(BuiltinScenes.validateTextEditScene(res, BuiltinScenes.createTextEditScene(context, true)));
        enter.removeElement("TextEdit1");
        ValidationError missing = BuiltinScenes.validateEnterKeyScene(res, enter);
        assertEquals(R.string.f_builtin_scene_need_element, missing.getStringId());
        assertEquals("The built-in scene needs a Text Edit element named TextEdit1",
                res.getString(missing.getStringId(), (Object[]) missing.getArgs()));
        // An element with the right name but another type is reported with the wrong-type string
        // instead of the missing-element one.
        TextElement notEdit = new TextElement();
        notEdit.setName("TextEdit1");
        enter.addElement(notEdit);
        ValidationError wrong = BuiltinScenes.validateEnterKeyScene(res, enter);
        assertEquals(R.string.f_builtin_scene_element_wrong_type, wrong.getStringId());
        assertArrayEquals(new String[]{"Text Edit", "TextEdit1"}, wrong.getArgs());
        Scene noAccept = BuiltinScenes.createTextEditScene(context, true);
        noAccept.removeElement("Accept");
        assertArrayEquals(new String[]{"Icon", "Accept"}, BuiltinScenes.validateTextEditScene(res, noAccept).getArgs());

        assertNull(BuiltinScenes.validateWebScene(res, BuiltinScenes.createHtmlPopupScene(context)));
        assertEquals(R.string.f_builtin_scene_need_element, BuiltinScenes.validateWebScene(res, new Scene()).getStringId());

        Scene menu = BuiltinScenes.createMenuScene(context, MenuElement.MenuStyle.IconGrid, 4);
        assertNull(BuiltinScenes.validateMenuScene(res, menu));
        menu.removeElement("Menu");
        assertEquals(R.string.f_builtin_scene_need_element, BuiltinScenes.validateMenuScene(res, menu).getStringId());

        Scene buttons = BuiltinScenes.createPopupTaskButtonsScene(context);
        assertNull(BuiltinScenes.validatePopupTaskButtonsScene(res, buttons));
        buttons.removeElement("Button2");
        assertArrayEquals(new String[]{"Button", "Button2"}, BuiltinScenes.validatePopupTaskButtonsScene(res, buttons).getArgs());
        // Button2 is still missing when Text1 becomes a button, yet the error reported is Text1's
        // wrong type, so that check is reached first.
        buttons.removeElement("Text1");
        ButtonElement notText = new ButtonElement();
        notText.setName("Text1");
        buttons.addElement(notText);
        ValidationError optionalWrong = BuiltinScenes.validatePopupTaskButtonsScene(res, buttons);
        assertEquals(R.string.f_builtin_scene_element_wrong_type, optionalWrong.getStringId());
        assertArrayEquals(new String[]{"Text", "Text1"}, optionalWrong.getArgs());

        // validateNumberPadScene passes a plain popup but fails the number pad built here for want
        // of a Text named Text1, while validateTextScene accepts the pad until a digit button is
        // removed.
        assertNull(BuiltinScenes.validateNumberPadScene(res, BuiltinScenes.createPopupScene(context)));
        Scene pad = BuiltinScenes.createNumberPadScene(context);
        assertArrayEquals(new String[]{"Text", "Text1"}, BuiltinScenes.validateNumberPadScene(res, pad).getArgs());
        assertNull(BuiltinScenes.validateTextScene(res, pad));
        pad.removeElement("Digit3");
        assertArrayEquals(new String[]{"Button", "Digit3"}, BuiltinScenes.validateTextScene(res, pad).getArgs());
    }
}
