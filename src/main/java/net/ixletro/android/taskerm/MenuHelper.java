/*
 * Adds standard action bar items, each with a system icon. Each item shows in the bar when there
 * is room, and otherwise in the overflow menu.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The items the app's screens put in their action bar.
 */
public final class MenuHelper {
    private MenuHelper() {
    }

    public static MenuItem addEditItem(Context context, int id, int labelId, Menu menu) {
        // The orders 0 here, 1 for help and 2 for settings keep the items as edit, help, settings,
        // whatever order they are added in. All items use group 0.
        MenuItem item = menu.add(0, id, 0, labelId);
        item.setIcon(android.R.drawable.ic_menu_edit);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return item;
    }

    public static MenuItem addInfoItem(Context context, int id, Menu menu) {
        MenuItem item = menu.add(0, id, 1, R.string.word_help);
        item.setIcon(android.R.drawable.ic_menu_info_details);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return item;
    }

    public static MenuItem addSettingsItem(Context context, int id, Menu menu) {
        MenuItem item = menu.add(0, id, 2, R.string.word_settings);
        item.setIcon(android.R.drawable.ic_menu_preferences);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return item;
    }
}
