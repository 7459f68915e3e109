/*
 * Lets the user pick an event type in two steps inside one ListView: first a list of the
 * categories found among EventNames.getCodes, then the types of the chosen category, each named by
 * EventNames.getName. The setters only store state, and show reads that state to decide which list
 * comes first, so they must be called before show. A tap on a type stores it and dismisses the
 * dialog, and the caller reads getSelectedType afterwards.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Picks an event type: first its category, then the type among the category's events (from the
 * registry, see EventNames). A type picked closes the dialog (getSelectedType); cancelling leaves
 * it at -1.
 */
public class EventTypeDialog extends Dialog {
    private final Activity activity;
    private final ListView list;
    private int selectedType = -1;
    private int currentType = -1;
    /**
     * Null means the dialog starts on the categories; a value opens that category's types
     * directly.
     */
    private Integer category;

    public EventTypeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        list = new ListView(activity);
        list.setId(R.id.event_type_list);
        setContentView(list);
        setTitle(R.string.dialog_title_event_category);
    }

    /** The type the event has now: it is checked in its category's list. */
    public void setType(int type) {
        currentType = type;
    }

    /** A new event: the dialog starts with the categories. */
    public void setNew(boolean isNew) {
        // Whichever of setNew(true) and setFilter is called last decides which list shows first.
        if (isNew)
            category = null;
    }

    /** Starts on the category's types, or with allCategories on the categories. */
    public void setFilter(boolean allCategories, int category) {
        this.category = allCategories ? null : category;
    }

    public int getSelectedType() {
        return selectedType;
    }

    @Override
    public void show() {
        if (category == null)
            showCategories();
        else
            showTypes(category);
        super.show();
    }

    private void showCategories() {
        // The TreeSet drops duplicate categories and sorts them in ascending order, so each
        // category shows once, in code order; e.g. codes in categories 50, 10, 50 give 10, 50.
        final List<Integer> categories = new ArrayList<>(new TreeSet<>(categoriesOf(EventNames.getCodes())));
        List<String> names = new ArrayList<>();
        for (int c : categories)
            names.add(getCategoryName(c));
        setTitle(R.string.dialog_title_event_category);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        // A category tap reuses the same list for its types, and showTypes replaces this listener.
        list.setOnItemClickListener((parent, view, position, id) -> showTypes(categories.get(position)));
    }

    private void showTypes(int category) {
        final List<Integer> types = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int code : EventNames.getCodes()) {
            if (EventNames.getCategory(code) == category) {
                types.add(code);
                names.add(EventNames.getName(code));
            }
        }
        setTitle(getCategoryName(category));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The current type is checked only when it belongs to this category.
        if (types.contains(currentType))
            list.setItemChecked(types.indexOf(currentType), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            selectedType = types.get(position);
            dismiss();
        });
    }

    private static List<Integer> categoriesOf(List<Integer> codes) {
        List<Integer> categories = new ArrayList<>();
        for (int code : codes)
            categories.add(EventNames.getCategory(code));
        return categories;
    }

    /** The category's name from event_category_names, in the order of event_category_codes. */
    private String getCategoryName(int category) {
        int[] codes = activity.getResources().getIntArray(R.array.event_category_codes);
        String[] names = activity.getResources().getStringArray(R.array.event_category_names);
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == category)
                return names[i];
        }
        // A category missing from event_category_codes gets the generic "other" label.
        return activity.getString(R.string.word_other);
    }
}
