/*
 * Gives the arg editing screens their shared machinery. Subclasses call createArgsView from
 * onCreate, then inflateArgLayouts to build the rows, and fill each row's views through the
 * parallel arrays indexed by arg index. Pickers for variables, lists, files and apps either write
 * straight into a row's EditText, or record the row in editIndex and start an activity whose
 * result the subclass passes on to onActivityResultArgs or setAppArgFromResult. Clicks and seek
 * bar changes from every row arrive at this one activity through the empty listener methods at the
 * end, which subclasses override and tell apart by the view.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolia.taskerm.dialog.ListDialogArgs;
import com.fenvolia.taskerm.helper.EditHelperHost;
import com.fenvolia.taskerm.util.ErrorResult;
import com.fenvolia.taskerm.util.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the screens that edit an item's args (events, states, actions). The screen's layout
 * has a LinearLayout with id args_container; inflateArgLayouts fills it with one row (layout
 * arg_row) per arg and keeps each row's views in the arrays below, by arg index.
 */
public abstract class HasArgsEdit extends Activity implements EditHelperHost, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /** Every index the screens' row loops reach. Rows past the inflated count stay null. */
    protected static final int MAX_ROWS = 15;

    /** Bits of inflateArgLayouts' flags: the row parts that get the screen as click listener. */
    public static final int FLAG_CHOOSE = 1 << 2;
    public static final int FLAG_VAR = 1 << 3;
    public static final int FLAG_CROP = 1 << 4;
    public static final int FLAG_ICON = 1 << 5;
    /**
     * FLAG_SEEK wires the seek bar's change listener, while the other flags wire click listeners.
     * E.g. FLAG_CHOOSE | FLAG_SEEK is 4 + 512 = 516.
     */
    public static final int FLAG_SEEK = 1 << 9;
    public static final int FLAG_PLUS = 1 << 10;
    public static final int FLAG_MINUS = 1 << 11;
    public static final int FLAG_PARAM = 1 << 12;
    /** The app label text of an app row also opens the app picker, like its icon. */
    public static final int FLAG_PACKAGE = 1 << 15;

    /** The app picker of an app row (startAppSelect). */
    protected static final int REQUEST_APP = 6;
    /**
     * Request codes for activities the screen starts: 8 and 9 are answered by
     * onActivityResultArgs, and 7 by the FileSelect result of startFileSelect.
     */
    protected static final int REQUEST_PACKAGE_NAME = 8;
    protected static final int REQUEST_PACKAGE_LABEL = 9;
    protected static final int REQUEST_FILE = 7;

    /**
     * Item ids that addOptionsMenuItems gives and handleHelpMenuItem matches.
     */
    private static final int MENU_HELP_SCREEN = 7780;
    private static final int MENU_HELP_INDEX = 7781;

    /**
     * Parallel arrays with one slot per row: index i holds row i's view of that kind, set by
     * inflateArgLayouts for each i below its count.
     */
    protected final LinearLayout[] layoutViews = new LinearLayout[MAX_ROWS];
    protected final TextView[] labelViews = new TextView[MAX_ROWS];
    protected final EditText[] editTexts = new EditText[MAX_ROWS];
    protected final ImageButton[] chooseButtons = new ImageButton[MAX_ROWS];
    protected final ImageButton[] varButtons = new ImageButton[MAX_ROWS];
    protected final ImageButton[] cropButtons = new ImageButton[MAX_ROWS];
    protected final View[] iconFrames = new View[MAX_ROWS];
    protected final ImageView[] iconViews = new ImageView[MAX_ROWS];
    protected final TextView[] textViews = new TextView[MAX_ROWS];
    protected final Spinner[] spinners = new Spinner[MAX_ROWS];
    protected final View[] valueFrames = new View[MAX_ROWS];
    protected final SeekBar[] seekBars = new SeekBar[MAX_ROWS];
    protected final ImageButton[] plusButtons = new ImageButton[MAX_ROWS];
    protected final ImageButton[] minusButtons = new ImageButton[MAX_ROWS];
    protected final ImageButton[] paramEditButtons = new ImageButton[MAX_ROWS];
    protected final CheckBox[] checkBoxes = new CheckBox[MAX_ROWS];

    /** The row a picker that was opened will write to; -1 when none. */
    protected int editIndex = -1;
    /**
     * Set in createArgsView, so null before it runs.
     */
    protected SharedPreferences prefs;
    protected Resources resources;
    /** The dialog the screen shows now, if any. */
    protected Dialog dialog;
    /** The screen was started to pick for a package: app rows' labels pick too. */
    protected boolean hasPackageFlag;

    /** Creates the activity with the layout, and the preferences and resources the rows read. */
    protected void createArgsView(Bundle savedState, int layoutId) {
        // Activity.onCreate is called here, so a subclass calls this in place of super.onCreate.
        // It has to run before inflateArgLayouts, which looks up args_container in this layout.
        super.onCreate(savedState);
        setContentView(layoutId);
        // Lets the rows ask EventNames for event names.
        EventNames.init(this);
        prefs = Settings.getPrefs(this);
        resources = getResources();
        hasPackageFlag = getIntent().getBooleanExtra("pkg", false);
    }

    /** Inflates count rows into args_container; flags says which parts get this screen as listener. */
    protected void inflateArgLayouts(int count, int flags) {
        ViewGroup container = findViewById(R.id.args_container);
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < count; i++) {
            // Inflating with attachToRoot false returns the row itself rather than the container;
            // the row is added by hand below.
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.arg_row, container, false);
            // The rows share their views' ids, so the screen keeps their values itself, not the views.
            row.setSaveFromParentEnabled(false);
            container.addView(row);
            layoutViews[i] = row;
            labelViews[i] = row.findViewById(R.id.arg_label);
            editTexts[i] = row.findViewById(R.id.arg_edit);
            chooseButtons[i] = row.findViewById(R.id.arg_choose);
            varButtons[i] = row.findViewById(R.id.arg_var);
            cropButtons[i] = row.findViewById(R.id.arg_crop);
            iconFrames[i] = row.findViewById(R.id.arg_icon_frame);
            iconViews[i] = row.findViewById(R.id.arg_icon);
            textViews[i] = row.findViewById(R.id.arg_text);
            spinners[i] = row.findViewById(R.id.arg_spinner);
            valueFrames[i] = row.findViewById(R.id.arg_value_frame);
            seekBars[i] = row.findViewById(R.id.arg_seek);
            plusButtons[i] = row.findViewById(R.id.arg_plus);
            minusButtons[i] = row.findViewById(R.id.arg_minus);
            paramEditButtons[i] = row.findViewById(R.id.arg_param);
            checkBoxes[i] = row.findViewById(R.id.arg_checkbox);

            if ((flags & FLAG_CHOOSE) != 0) chooseButtons[i].setOnClickListener(this);
            if ((flags & FLAG_VAR) != 0) varButtons[i].setOnClickListener(this);
            if ((flags & FLAG_CROP) != 0) cropButtons[i].setOnClickListener(this);
            if ((flags & FLAG_ICON) != 0) iconViews[i].setOnClickListener(this);
            if ((flags & FLAG_SEEK) != 0) seekBars[i].setOnSeekBarChangeListener(this);
            if ((flags & FLAG_PLUS) != 0) plusButtons[i].setOnClickListener(this);
            if ((flags & FLAG_MINUS) != 0) minusButtons[i].setOnClickListener(this);
            if ((flags & FLAG_PARAM) != 0) paramEditButtons[i].setOnClickListener(this);
            if ((flags & FLAG_PACKAGE) != 0) {
                // A tap on the text is forwarded as a click on the icon, so onClick handles both
                // the same way.
                final ImageView icon = iconViews[i];
                textViews[i].setOnClickListener(v -> onClick(icon));
            }
        }
    }

    /** The first count spinners report their choices to listener. */
    protected void setSpinnerItemListeners(AdapterView.OnItemSelectedListener listener, int count) {
        for (int i = 0; i < count; i++) {
            // The null check is needed because count may be larger than the number of rows
            // inflated.
            if (spinners[i] != null)
                spinners[i].setOnItemSelectedListener(listener);
        }
    }

    /** A display mode of n lets the row's text grow to n lines. */
    protected void setEditMaxLines(int index, int displayMode) {
        // A display mode of 0 or below still gives one line; e.g. "acc:7" lets the field grow to 7
        // lines.
        editTexts[index].setMaxLines(Math.max(1, displayMode));
    }

    protected void inflateSpinnerOptions(int index, String[] options, int selected) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinners[index].setAdapter(adapter);
        // An out-of-range selection, such as -1, leaves the spinner on its first option.
        if (selected >= 0 && selected < options.length)
            spinners[index].setSelection(selected);
    }

    /** Called when row index has been bound to its arg; the row's views carry the arg's index. */
    protected void onArgBound(int index, ArgList args) {
        // The row's tag is its Integer index, so the index can be read back from the view.
        layoutViews[index].setTag(index);
    }

    /** The value frame of a row shows only while one of its parts shows. */
    protected void updateFrameVisibility(int index) {
        // Only the value parts count; labels and buttons alone leave the frame gone.
        boolean any = editTexts[index].getVisibility() == View.VISIBLE
                || textViews[index].getVisibility() == View.VISIBLE
                || spinners[index].getVisibility() == View.VISIBLE
                || seekBars[index].getVisibility() == View.VISIBLE
                || iconFrames[index].getVisibility() == View.VISIBLE
                || checkBoxes[index].getVisibility() == View.VISIBLE;
        valueFrames[index].setVisibility(any ? View.VISIBLE : View.GONE);
    }

    /**
     * A list of the variables that have a value (and, unless userOnly, the built-in ones); the
     * chosen one goes into the focused text field at the cursor.
     */
    protected void showVariablePicker(int titleId, boolean userOnly, ArgList args, String filter) {
        EditText target = null;
        // If several fields report focus the last one wins; with none, choosing a variable does
        // nothing.
        for (EditText edit : editTexts) {
            if (edit != null && edit.isFocused())
                target = edit;
        }
        final EditText focused = target;
        final List<String> names = new ArrayList<>(VariableUtil.getUserVariableNames(this));
        // User variables come first, then the built-in names.
        if (!userOnly)
            names.addAll(VariableUtil.getBuiltinNames());
        if (filter != null)
            names.removeIf(name -> !name.contains(filter));
        dialog = new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setItems(names.toArray(new String[0]), (d, which) -> {
                    if (focused != null) {
                        EditText edit = focused;
                        // Without a cursor the selection is -1, which is clamped to 0. Min and max
                        // order a selection made backwards, and the selected text is replaced by
                        // the name.
                        int start = Math.max(edit.getSelectionStart(), 0);
                        int end = Math.max(edit.getSelectionEnd(), 0);
                        edit.getText().replace(Math.min(start, end), Math.max(start, end), names.get(which));
                    }
                })
                .show();
    }

    /** The notification categories; the handler gets message 1 with the chosen "index". */
    protected void showCategoryPicker(Handler handler) {
        // The "index" the handler gets counts in SystemSettings.categories.
        showListPicker(R.string.pl_category, SystemSettings.categories, handler);
    }

    /** The tasks; the handler gets message 1 with the chosen "index" in taskList's items. */
    protected void showTaskPicker(Handler handler, ListDialogArgs<String> taskList) {
        // The title comes from taskList, and its items are shown in their list order.
        showListPicker(taskList.getTitleId(), taskList.getItems().toArray(new String[0]), handler);
    }

    /** The names of the user's tasks. */
    protected ListDialogArgs<String> getTaskList() {
        List<String> names = new ArrayList<>();
        // Tasks are listed project by project, so the index sent to the handler counts across all
        // projects in that order.
        for (Project project : TaskerData.getRealData(this).getProjects())
            for (TaskEntry task : project.getTasks())
                names.add(task.getName());
        return new ListDialogArgs<>(this, R.string.word_task, names);
    }

    private void showListPicker(int titleId, String[] items, final Handler handler) {
        dialog = new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setItems(items, (d, which) -> {
                    // The message's what is 1, and the tapped position travels in the data Bundle
                    // as "index".
                    Message message = handler.obtainMessage(1);
                    Bundle data = new Bundle();
                    data.putInt("index", which);
                    message.setData(data);
                    handler.sendMessage(message);
                })
                .show();
    }

    /** Picks a file for row index; the path comes back as request 7's "path". */
    protected void startFileSelect(int index, FileSelect.Type type, String startDir) {
        // The row is stored before the picker starts, so the picker's result can be put into that
        // row.
        editIndex = index;
        startActivityForResult(FileSelect.createIntent(this, type, startDir), REQUEST_FILE);
    }

    /** Puts the path into the row being edited; append adds it after a "/" like a list. */
    protected void insertFilePath(String path, String argType, boolean append, boolean directoryOnly) {
        // With no row recorded or no path, nothing changes.
        if (editIndex < 0 || path == null)
            return;
        // directoryOnly cuts off the last part: "/sdcard/a.txt" becomes "/sdcard", but "/a.txt"
        // stays as it is, because its only slash is at index 0.
        if (directoryOnly && path.lastIndexOf('/') > 0)
            path = path.substring(0, path.lastIndexOf('/'));
        if (append)
            Misc.appendText(editTexts[editIndex], path, "/");
        else
            editTexts[editIndex].setText(path);
    }

    /**
     * Handles the results every args screen asks for: the package pickers (8: package name, 9: app
     * label). False for any other request.
     */
    protected boolean onActivityResultArgs(int request, int result, Intent data) {
        // Other requests return false so the subclass handles them itself.
        if (request != REQUEST_PACKAGE_NAME && request != REQUEST_PACKAGE_LABEL)
            return false;
        if (result == RESULT_OK && data != null && editIndex >= 0) {
            VariableList apps = new VariableList(new Bundles(data.getBundleExtra("ssc")));
            if (apps.getCount() > 0) {
                // Only the first chosen package is used: its name for request 8, its app label for
                // request 9.
                String pkg = apps.getPackages().get(0);
                editTexts[editIndex].setText(request == REQUEST_PACKAGE_NAME ? pkg : AppSelect.getLabel(this, pkg));
            }
        }
        // The method returns true even for a cancelled pick, because the request was still one of
        // these two.
        return true;
    }

    /**
     * Shows app row index's apps: their label, and the first one's icon, or the app placeholder
     * when none is set or it is not installed. True when the arg holds apps (the label shows).
     */
    protected boolean showAppArg(int index, AppArg appArg) {
        Drawable icon = null;
        if (appArg.isSet()) {
            // An unset arg leaves the row's text as it was.
            textViews[index].setText(appArg.getLabel());
            icon = appArg.getIcon(getPackageManager());
        }

        if (icon == null) {
            // The placeholder is the theme's app icon attribute, drawn 48 dp square in the icon
            // colour; if no bitmap comes back, the old image stays.
            Bitmap bitmap = BitmapUtil.getAttrBitmap(this, R.attr.iconContextApp, ThemeUtil.dpToPx(48), ThemeUtil.dpToPx(48), ColorUtil.getIconColor(this), getClass().getSimpleName());
            if (bitmap != null)
                iconViews[index].setImageBitmap(bitmap);
        } else
            iconViews[index].setImageDrawable(icon);
        return appArg.isSet();
    }

    /** Opens the app picker (REQUEST_APP) for app row index with its apps chosen; single: one app only. */
    protected void startAppSelect(int index, AppArg appArg, boolean single) {
        editIndex = index;
        // The picker opens with the arg's current apps, or with none when the arg is unset.
        VariableList vars = (appArg.isSet() ? new VariableList(appArg) : null);
        Intent intent = AppSelect.createIntent(false, false, false, false, single, false, null, vars);
        startActivityForResult(intent, REQUEST_APP);
    }

    /** Puts the apps the picker gave into app arg editIndex of args. False when the pick was cancelled. */
    protected boolean setAppArgFromResult(int result, Intent data, ArgList args) {
        // A cancelled pick leaves the arg as it was. editIndex must still name the row that
        // startAppSelect set.
        if (result != RESULT_OK)
            return false;
        // The picker's choice comes back as the "ssc" Bundle extra and is read through
        // VariableList.
        VariableList vars = new VariableList(new Bundles(data.getBundleExtra("ssc")));

        // An empty app selection clears the arg instead of storing an empty list.
        if (vars.getCount() == 0)
            args.getAppArg(editIndex).clear();
        else
            args.setArgInt(editIndex, vars.toBundleValue());
        return true;
    }

    /** Adds the help items (this screen, the index) and gives true so the menu shows. */
    protected boolean addOptionsMenuItems(Menu menu, int helpScreenLabel, int helpIndexLabel) {
        // Orders 100 and 101 place the help items after any items with lower order values.
        menu.add(0, MENU_HELP_SCREEN, 100, helpScreenLabel);
        menu.add(0, MENU_HELP_INDEX, 101, helpIndexLabel);
        return true;
    }

    /** Opens the help page of the item addOptionsMenuItems added; other items go to the Activity. */
    protected boolean handleHelpMenuItem(MenuItem item, String indexPage, String screenPage) {
        if (item.getItemId() == MENU_HELP_SCREEN) {
            // screenPage is a name under help/, while indexPage is used as a full asset path.
            HTMLView.show(this, "help/" + screenPage, -1, HTMLView.Level.Inform);
            return true;
        } else if (item.getItemId() == MENU_HELP_INDEX) {
            HTMLView.show(this, indexPage, -1, HTMLView.Level.Inform);
            return true;
        }
        // Any other item goes to the Activity's own handling.
        return super.onOptionsItemSelected(item);
    }

    /** The help page of an item under assets: help/prefix_name.html. */
    protected String helpFileName(String prefix, String name) {
        // E.g. prefix "ah" and name "wait" give "help/ah_wait.html".
        return "help/" + prefix + "_" + name + ".html";
    }

    /** A tap on plugin row index's text configures the plugin, as the row's configure button does. */
    public void bindPluginRow(final int index) {
        // The tap is forwarded as a click on the configure button, so onClick handles both the
        // same way.
        textViews[index].setOnClickListener(v -> onClick(paramEditButtons[index]));
    }

    /** A fault of the screen itself: logged, and shown briefly. */
    protected static void showError(Context context, String message) {
        Log2.error("HasArgsEdit", message);
        // The message is logged as an error under the tag HasArgsEdit and shown for
        // Toast.LENGTH_SHORT.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Told how a permission request the screen made through a dialog ended. */
    public void onDialogResult(PermissionChecker checker, ErrorResult result) {
    }

    /**
     * These listener methods are empty here. Subclasses override them to react to the rows whose
     * flags registered this screen; otherwise a tap does nothing.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
