/*
 * Edits one event in a screen of up to eight argument rows and returns the event's data bundle to
 * the caller under the extra "scntxt". setUIFromEvent copies tEvent into the row widgets,
 * setEventFromUI writes the widgets back, and validateUI checks them before trySaveAndExit
 * finishes. A new event has no tEvent until a type is chosen in the type dialog, which then calls
 * applyEventType and a full setUIFromEvent(-1). Pickers and sub-activities first store the target
 * row in editIndex, and their callbacks later write into editTexts[editIndex]. Gesture events are
 * recorded from the accelerometer, driven by held hardware keys through the shared recordState and
 * the three point lists.
 */
package net.ixletro.android.taskerm;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.fenvolia.taskerm.dialog.TaskerDialogsKt;
import com.fenvolia.taskerm.helper.EventFunctionsProvider;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.helper.edit.EventHelper;
import com.fenvolia.taskerm.rx.RxHelper;
import com.fenvolia.taskerm.util.CommonUtils;
import com.fenvolia.taskerm.util.ErrorResult;
import com.fenvolia.taskerm.util.EventPrefs;
import com.fenvolia.taskerm.util.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that also listens to the accelerometer, to spinner selections and to the callbacks of
 * EventHelper. It forwards lifecycle, permission and per-row hooks to that helper so it can add
 * behaviour to particular rows.
 */
public class EventEdit extends HasArgsEdit implements SensorEventListener, AdapterView.OnItemSelectedListener,
        EventFunctionsProvider {
    /**
     * Values for recordState. WAITING is the starting value and means the sensor listener is off.
     * ARMED means the listener is on but no point has been taken yet. RECORDING starts once the
     * first reading with all three axes non-zero has been stored as a point.
     */
    private static int STATE_ARMED = 0;
    private static int STATE_RECORDING = 2;
    private static int STATE_WAITING = 3;

    /**
     * The event being edited; it is null until a type is chosen or a bundle is restored.
     * setEventFromUI and validateUI use it without a null check, and trySaveAndExit catches the
     * NullPointerException this raises when no type exists yet.
     */
    private Event tEvent;

    private CheckBox abortCheckbox;
    private Spinner prioritySpinner;
    private LinearLayout abortLayout,
            priLayout;

    /**
     * Created with this activity, so it can call back into the screen. It receives onCreate,
     * onPause, onResume and permission results, plus per-row queries such as isActive, isEditable
     * and hasValueAt.
     */
    public EventHelper helper = new EventHelper(this);

    @Override
    public void onCreate(Bundle savedState)
    {
        // Sets up the content view and the shared argument arrays in the base class; the
        // findViewById calls below depend on this running first.
        super.createArgsView(savedState, R.layout.eventedit);

        setTitle(ResText.getString(this, R.string.at_event_edit));

        priLayout = findViewById(R.id.pri_layout);
        abortLayout = findViewById(R.id.abort_layout);

        // Builds eight argument rows. The flag mask passed depends only on hasPackageFlag.
        inflateArgLayouts(8, (hasPackageFlag ? 0x9FEF : 0x1FEF));

        // Only these three button kinds get a click listener here. onClick also compares clicks
        // against the choose, variable and icon views of each row.
        for (int i = 0; i < 8; i++)
        {
            paramEditButtons[i].setOnClickListener(this);
            plusButtons[i].setOnClickListener(this);
            minusButtons[i].setOnClickListener(this);
        }

        abortCheckbox = findViewById(R.id.abort_checkbox);

        prioritySpinner = findViewById(R.id.priority_spinner);
        prioritySpinner.setAdapter(Misc.createAdapter(this, R.array.event_priority_words));
        Misc.setLabel(this, R.id.priority_label, R.string.word_priority);
        Misc.setLabel(this, R.id.abort_label, R.string.pl_stop_event);

        Bundle sceneBundle = null;

        // On a fresh start the event comes from the launching intent under "scntxt", the same key
        // finishWithResult uses for the result. After a restart it comes from the "tevt" entry
        // written by onSaveInstanceState.
        if (savedState == null)
        {
            sceneBundle = getIntent().getBundleExtra("scntxt");
        }
        else
        {
            sceneBundle = savedState.getBundle("tevt");
        }

        // Without a bundle the type dialog opens only on a first launch. After a restart without
        // "tevt" (tEvent was null when state was saved), no dialog opens and tEvent stays null.
        if (sceneBundle == null)
        {
            // new event
            if (savedState == null)
            {
                // no previous state to regain
                showTypeSelectDialog();
            }
        }
        else
        {
            // just pass on bundle
            tEvent = new Event(new Bundles(sceneBundle));
            // -1 refreshes every argument row, hides the unused ones and rebuilds the options
            // menu.
            setUIFromEvent(-1);
        }

        // deprecated events get their own tip first
        if (tEvent == null || EventNames.getCategory(tEvent.getType()) != 999
                || !TipUtil.showTipOnce(this, 1, R.string.tip_event_deprecated, 1))
        {
            // The conditions above short-circuit. This tip shows when there is no event, when the
            // event's category is not 999, or when the deprecated tip was not shown this time
            // because showTipOnce returned false.
            TipUtil.showTipOnce(this, 0, R.string.tip_event_instantaneous, 2);
        }

        // Attaches the spinner selection listener that drives onItemSelected.
        super.setSpinnerItemListeners(this, 5);

        helper.onCreate();
    }

    @Override
    protected void onPause()
    {
        // Only switches the sensor off while armed or recording. setSensorListening(false) sets
        // WAITING and unregisters, so a paused screen never keeps collecting points.
        if (recordState != STATE_WAITING)
            setSensorListening(false);

        super.onPause();

        helper.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // tEvent is null while the type dialog is still open for a new event, and nothing is saved
        // then. Otherwise the UI is written into the event first, so edits not yet stored survive
        // the restore.
        if (tEvent != null)
        {
            setEventFromUI();
            outState.putBundle("tevt", tEvent.getDataArg(0).toBundle());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Sensor callbacks are handed to the UI thread, so accelX/Y/Z, recordState and the point
        // lists change on the same thread as onKeyDown, which also reads and writes them.
        runOnUiThread(() -> captureSensorValues(event));
    }

    /**
     * Keeps the latest reading. While ARMED, the first reading with all three axes non-zero
     * becomes the first point and switches to RECORDING. For example, (0.0, 9.8, 0.3) leaves the
     * state ARMED because x is zero, while (0.1, 9.8, 0.3) starts recording. Later points are
     * added only by key presses in onKeyDown.
     */
    private void captureSensorValues(SensorEvent event) {
        accelX = event.values[0];
        accelY = event.values[1];
        accelZ = event.values[2];

        if (recordState == STATE_ARMED)
        {
            if (accelX != 0f && accelY != 0f && accelZ != 0f)
            {
                Misc.showToast(this, R.string.word_recording);
                addGesturePoint();
                recordState = STATE_RECORDING;
            }
        }
    }

    /**
     * Gives a 50 ms vibration as feedback and stores the current reading as one point. The three
     * lists must exist, which setSensorListening(true) ensures before any state other than WAITING
     * is reached.
     */
    private void addGesturePoint()
    {
        Misc.primitiveVibrate(this, 50);

        gestureXs.add(accelX);
        gestureYs.add(accelY);
        gestureZs.add(accelZ);
    }

    /**
     * With on=true it registers at the fastest rate and, only if registration succeeds, starts
     * fresh point lists and sets ARMED. With on=false it sets WAITING and unregisters. When there
     * is no sensor manager or no accelerometer, an error is shown and recordState is left
     * unchanged.
     */
    private void setSensorListening(boolean on)
    {
        SensorManager sm = helper.getSensorManager();
        if (sm == null)
            Misc.showError(this, R.string.err_no_sensor_manager);
        else
        {
            Sensor s = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (s == null)
            {
                Misc.showError(this, R.string.f_no_sensor,
                        ResText.getString(this, R.string.word_accelerometer));
            }
            else
            {
                if (on)
                {
                    // The lists and the ARMED state are set only after a successful registration,
                    // so a failed attempt leaves an earlier state and lists untouched.
                    if (helper.registerSensor(sm, this, s, SensorManager.SENSOR_DELAY_FASTEST))
                    {
                        gestureXs = new ArrayList<>();
                        gestureYs = new ArrayList<>();
                        gestureZs = new ArrayList<>();
                        recordState = STATE_ARMED;
                    }
                    else
                    {
                        Misc.showError(this, R.string.f_no_sensor,
                                ResText.getString(this, R.string.word_accelerometer));
                    }
                }
                else
                {
                    // WAITING is set before unregistering, so onKeyDown stops adding points even
                    // if a queued sensor reading still arrives.
                    recordState = STATE_WAITING;
                    helper.unregisterSensor(sm, this);
                }
            }
        }
    }

    /**
     * Stops listening and turns the points into text, one "x, y, z" line per point with two
     * decimals, joined by ",\n". The gesture is rejected when two consecutive points differ by
     * less than the threshold on all three axes, or when the text is longer than 1024 characters.
     * On success the text goes into argument 1, the row validateUI later parses.
     */
    public void finishGesture()
    {
        Misc.primitiveVibrate(this, 50);
        setSensorListening(false);

        // 1024 is only the starting capacity; the length check below rejects longer text after it
        // is built.
        StringBuilder gestureSB = new StringBuilder(1024);
        boolean tooClose = false;
        float lastX = 0f, lastY = 0f, lastZ = 0f;
        // The minimum change between points comes from the "accMR" preference and defaults to 3.5.
        float threshold = prefs.getFloat("accMR", 3.5f);
        for (int i=0; i<gestureXs.size(); i++)
        {
            float thisX = gestureXs.get(i);
            float thisY = gestureYs.get(i);
            float thisZ = gestureZs.get(i);
            float dX = 0f, dY = 0f, dZ = 0f;

            // The first point has nothing to compare with, so its deltas stay 0 and it is never
            // rejected.
            if (i > 0)
            {
                dX = Math.abs(thisX - lastX);
                dY = Math.abs(thisY - lastY);
                dZ = Math.abs(thisZ - lastZ);
            }
            // A point counts as too close only if every axis changed by less than the threshold.
            // With threshold 3.5, going from (1,2,3) to (2,4,5) gives deltas 1,2,2 and is
            // rejected. Going from (1,2,3) to (6,2,3) has dX=5 and is kept. One close pair aborts
            // the whole gesture.
            if (i != 0 && dX < threshold && dY < threshold && dZ < threshold)
            {
                tooClose = true;
                break;
            }
            lastX = thisX;
            lastY = thisY;
            lastZ = thisZ;

            if (i > 0)
                gestureSB.append(",\n");
            gestureSB.append(Misc.formatFloat(gestureXs.get(i), 2)).append(", ").append(Misc.formatFloat(gestureYs.get(i), 2)).append(", ").append(Misc.formatFloat(gestureZs.get(i), 2));

        }

        // Errors are checked in order: too-close points first, then the text length. Only when
        // both pass is the event and its text field updated.
        if (tooClose)
            Misc.showError(this, R.string.f_gesture_points_too_close);
        else if (gestureSB.length() > 1024)
            Misc.showError(this, R.string.f_gesture_too_long);
        else
        {
            // The toast reports the number of recorded points. The text is written to both the
            // event and the edit field, so the next setEventFromUI reads the same value back.
            Misc.showToast(this, R.string.f_gesture_recorded, gestureXs.size());
            tEvent.setArgText(1, gestureSB.toString());
            editTexts[1].setText(gestureSB.toString());
        }

        // Lists are dropped whatever the outcome. A new recording gets fresh lists from
        // setSensorListening(true).
        gestureXs = null;
        gestureYs = null;
        gestureZs = null;
    }

    private List<Float> gestureXs,
            gestureYs,
            gestureZs;
    private float accelX, accelY, accelZ;
    /**
     * Recording starts idle; the sensor is registered only when a gesture key is held.
     */
    private int recordState = STATE_WAITING;

    /**
     * Runs when a row's choose button is pressed. It branches on the argument-type code returned
     * by EventNames.getArgType for the event type and row. Pickers that answer later (activity
     * results or Handler messages) need editIndex set first, because their callbacks write into
     * editTexts[editIndex]. The branch list should match the choose-button rules in
     * setUIFromEvent, which decide when this button is visible.
     */
    private void handleChoosePress(final int index)
    {
        // The event is captured in a local variable, so the Handler callbacks below write into
        // this event even if tEvent is replaced later.
        final Event event = tEvent;
        if (event == null)
        {
            showError(this, "handleChoosePress tEvent null");
            return;
        }

        editTexts[index].requestFocus();

        // getArgType's result is compared with equals, so a null type code would throw here.
        final String type = EventNames.getArgType(event.getType(), index);
        if (type.equals("pkgName"))
        {
            // pkgName and pkgLabel open the same app selector and differ only by request code.
            this.editIndex = index;
            Intent intent = AppSelect.createIntent(true, false, false, false, true, false, null, null);
            startActivityForResult(intent, REQUEST_PACKAGE_NAME);
        }
        else if (type.equals("pkgLabel"))
        {
            this.editIndex = index;
            Intent intent = AppSelect.createIntent(true, false, false, false, true, false, null, null);
            startActivityForResult(intent, REQUEST_PACKAGE_LABEL);
        }
        else if (type.contains("simc"))
        {
            // Matches any type code containing "simc", not only an exact code.
            helper.showSimCardPicker(editTexts, index);
        }
        else if (type.equals("p") || type.equals("sms"))
        {
            // The contact result arrives in onActivityResult, which fills editTexts[editIndex].
            // Setting editIndex after opening the picker still works, because the result comes
            // only later.
            ContactUtil.openContactPicker(this, editTexts[index], true);
            this.editIndex = index;
        }
        else if (type.equals("ncat"))
        {
            this.editIndex = index;
            // Handler created on the UI thread; message what==1 carries the chosen position under
            // "index". It reads editIndex when the message arrives, not the captured index, which
            // is why it guards against -1.
            Handler handler = new Handler()
            {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        if (editIndex == -1)
                            Log2.debug("EventEdit", "noteCatSelect handleMessage: editing arg -1");
                        else
                        {
                            int resultIndex = msg.getData().getInt("index");
                            // The position indexes SystemSettings.categories directly. The chosen
                            // category is appended with "/" as separator, so several categories
                            // can be picked one after another.
                            String category = SystemSettings.categories[resultIndex];

                            Misc.appendText(editTexts[editIndex], category, "/");

                            event.setArgText(editIndex, Misc.getText(editTexts[editIndex]));
                        }
                    }
                }
            };
            showCategoryPicker(handler);
        }
        else if (type.equals("m"))
        {
            this.editIndex = index;
            // Same pattern as the category picker, but the chosen task name replaces the field
            // text instead of being appended.
            Handler handler = new Handler()
            {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        if (editIndex == -1)
                            Log2.debug("EventEdit", "taskSelect handleMessage: editing arg -1");
                        else
                        {
                            int resultIndex = msg.getData().getInt("index");

                            // getTaskList() is called again when the result arrives, so the
                            // position must refer to the same order that was passed to
                            // showTaskPicker.
                            String result = getTaskList().getItems().get(resultIndex);
                            event.setArgText(editIndex, result);
                            editTexts[editIndex].setText(result);
                        }
                    }
                }
            };
            showTaskPicker(handler, getTaskList());
        }
        else if (type.equals("acc"))
        {
            // Gesture rows are filled by recording with hardware keys, not by picking, so this
            // only shows how to record.
            Misc.showInfo(this, R.string.hint_gesture_record);
        }
        else if (type.equals("f"))
        {
            startFileSelect(index, FileSelect.Type.File, null);
        }
        else if(type.equals("sset")) {
            // The remaining type codes hand the row views to the helper, which provides its own
            // picking behaviour.
            helper.bindArgViews(spinners, editTexts);
        } else if(type.equals("nfctid")) {
            helper.bindTagIds(editTexts);
        } else if(type.equals("nfctcont")) {
            helper.bindTagDescriptions(editTexts);
        } else if(type.equals("apppakc")) {
            helper.bindAppPackage(editTexts, index);
        } else if(type.equals("notcatoreo")) {
            helper.bindNotificationCategory(editTexts, index);
        } else if (type.equals("buttprsti")) {
            helper.bindButtonPress(editTexts, index);
        }
        // Runs after every branch, so rows the helper owns also get the event and row index,
        // whatever their type code.
        if(helper.isActive(index)) helper.setArgs(new ArgsHolder(index, event));
    }

    /**
     * Back tries to save and consumes the key when saving is refused or a dialog was shown. On a
     * gesture event, six hardware keys drive recording: a single press (repeat 0) adds a point
     * while RECORDING, and holding the key until its first repeat either starts listening (from
     * WAITING) or finishes the gesture. For example: hold volume-up to arm, hold still until the
     * first non-zero reading, tap to add points, then hold again to finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // A true result means finishWithResult has already run, and the key then falls through
            // to super.onKeyDown.
            if (!trySaveAndExit()) {
                return true;
            }
        }
        else
        {
            // Outside a gesture event, or with a missing event, keys get default handling.
            if (tEvent == null)
                Log2.warn("EventEdit", "onKeyDown: null tEvent");
            else if (event == null)
                Log2.warn("EventEdit", "onKeyDown: null event");
            else if (tEvent.getType() == EventNames.GESTURE &&
                    (keyCode == KeyEvent.KEYCODE_CALL ||
                            keyCode == KeyEvent.KEYCODE_SEARCH ||
                            keyCode == KeyEvent.KEYCODE_MENU ||
                            keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                            keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                            keyCode == KeyEvent.KEYCODE_CAMERA)
                    )
            {
                // Repeat counts above 1 from a long hold do nothing, so one hold causes exactly
                // one start or finish.
                if (event.getRepeatCount() == 0)
                {
                    if (recordState == STATE_RECORDING)
                        addGesturePoint();
                }
                else if (event.getRepeatCount() == 1)
                {
                    if (recordState == STATE_WAITING)
                        setSensorListening(true);
                    else
                        finishGesture();
                }
                // Gesture keys are always consumed on a gesture event, so volume or camera actions
                // do not also fire.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Row 0 of event types 3050 and 3060 gets its own dialog title; validateUI treats that row as
     * a variable name that may be dynamic.
     */
    private void showVariableSelect(int index)
    {
        editTexts[index].requestFocus();
        // tEvent is read without a null check, so variable buttons are expected to be reachable
        // only once an event exists.
        if ((tEvent.getType() == 3050 ||
                tEvent.getType() == 3060)
        && (index == 0))
            showVariablePicker(R.string.dialog_title_variable_select_dynamic, false, tEvent, null);
        else
            showVariablePicker(R.string.dialog_title_variable_select, false, tEvent, null);
    }

    @Override
    public void onClick(View view)
    {
        // Each click is compared against every row's buttons by identity, and the loop continues
        // after a match. MAX_ROWS bounds the rows here, while other loops use 8 or the argument
        // count.
        for(int i = 0; i < MAX_ROWS; i++) {
            if(view == paramEditButtons[i])
            {
                if (tEvent == null)
                {
                    showError(this, "onClick tEvent null");
                    return;
                }
                // The plugin configuration always lives in argument 0. The result comes back under
                // request code 1, and onActivityResult also resets editIndex to 0.
                editIndex = 0;
                Intent in = VariableNames.createIntent(this, VariableNames.Scope.Event, tEvent.getPluginConfig(editIndex),
                        tEvent.getType(), null);
                if (in != null)
                    startActivityForResult(in, 1);
            } else if (view == plusButtons[i])
            {
                // incrementProgressBy clamps at 0 and the bar's max. onProgressChanged is then
                // called with fromUser true, so the value text beside the bar is refreshed, which
                // that method does only for user changes.
                seekBars[i].incrementProgressBy(1);
                onProgressChanged(seekBars[i], seekBars[i].getProgress(), true);
            } else if (view == minusButtons[i])
            {
                seekBars[i].incrementProgressBy(-1);
                onProgressChanged(seekBars[i], seekBars[i].getProgress(), true);
            } else if (view == chooseButtons[i])
            {
                handleChoosePress(i);
            } else if (view == varButtons[i])
            {
                showVariableSelect(i);
            } else if (view == iconViews[i])
            {
                // Only app arguments react to their icon. Type 2000 allows choosing only one app.
                if (tEvent.getArgType(i) == ArgList.ARG_APP)
                {
                    boolean singleSelect = (tEvent.getType() == 2000);
                    startAppSelect(i, tEvent.getAppArg(i), singleSelect);
                }
            }
        }
    }

    /**
     * Saving runs in order: validate, write the UI into the event, then check three gates. If
     * accessibility is needed but not running or enabled, or a notification listener is required
     * but disabled, or type 2079 lacks its permission, a dialog is shown and false is returned.
     * Only when every gate passes does it finish and return true. The accessibility and listener
     * dialogs finish by themselves when the user declines.
     */
    private boolean trySaveAndExit()
    {
        try
        {
            if(validateUI())
            {
                setEventFromUI();

                // The accessibility check comes first, so an event needing both accessibility and
                // a notification listener shows only the accessibility dialog here.
                if(tEvent != null && EventNames.isAccessibilityRequired(tEvent) && (!MyAccessibilityService.isRunning() || !MyAccessibilityService.isEnabled(this)))
                    showAccessibilityDialog();
                else if(tEvent != null && EventNames.requiresListener(tEvent.getType()) && !SystemSettings.isNotificationListenerEnabled())
                    showNotificationListenerDialog();
                else if (!(tEvent != null && tEvent.getType() == 2079 &&
                        !PermissionChecker.getChecker(this).isGranted()))
                {
                    // Reached unless the event is type 2079 and its permission checker reports the
                    // permission as not granted.
                    finishWithResult();
                    return true;
                }
                else
                {
                    helper.showPermissionDialog(TaskerDialogsKt.requestVolumeKeyLongPress(this));
                }
            }
        }
        catch(NullPointerException e)
        {
            // Catches a NullPointerException, for example when no type has been chosen and
            // validateUI dereferences tEvent. The screen then stays open and false is returned.
            Log2.error("EventEdit", "saveAndExit: npe");
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item ids 8, 7777 and 564 used here are the cases handled in onOptionsItemSelected.
        // invalidateOptionsMenu after a type change rebuilds this menu for the new type.
        MenuHelper.addEditItem(this, 8, R.string.word_event, menu);

        if (tEvent != null)
        {
            // The info item appears only when the event has a help page name, which
            // onOptionsItemSelected passes to helpFileName.
            if (tEvent.getHelpName() != null)
                MenuHelper.addInfoItem(this, 7777, menu);

            // Only gesture events and type 3001 get the settings item, which leads to settings tab
            // 1.
            switch (tEvent.getType())
            {
                case EventNames.GESTURE:
                case 3001:
                    MenuHelper.addSettingsItem(this, 564, menu);
                    break;
            }
        }
        return super.addOptionsMenuItems(menu, R.string.ml_help_this_screen, R.string.ml_event_help_index);
    }

    /**
     * Returns the event's data bundle under "scntxt", the same key onCreate reads from its
     * launching intent, and closes the screen. Callers make sure the UI was written into tEvent
     * first.
     */
    private void finishWithResult()
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("scntxt", tEvent.getDataArg(0).toBundle());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * References are cleared after super.onDestroy. Callbacks that arrive late, such as Handler
     * messages or dialog listeners, would then see null fields.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        prioritySpinner = null;
        abortCheckbox = null;
        abortLayout = null;
        priLayout = null;
        gestureXs = null;
        gestureYs = null;
        gestureZs = null;
        tEvent = null;

        helper.clear();

    } // end onDestroy()


    /**
     * Copies tEvent into the rows. With -1 it refreshes rows 0 to argCount-1, hides the rows above
     * argCount and rebuilds the menu. With a row number it refreshes only that row, and a row at
     * or past argCount is hidden. Each row starts with every widget GONE, switches on the widgets
     * its argument type needs, applies the row-hiding rules, then sets all visibilities at once.
     */
    private void setUIFromEvent(int argNumber)
    {
        int type = tEvent.getType();

        helper.selectItem(type);

        getActionBar().setSubtitle(tEvent.getName());

        int priorityVisibility = View.GONE;
        int abortVisibility = View.GONE;

        // Priority, and possibly abort, are offered only when the hiding setting is off and the
        // type is a priority type other than 448.
        if (!Settings.isHidden(prefs) && EventNames.isPriorityType(type) && type != 448)
        {
            // Returning here leaves every argument row as it was.
            if (prioritySpinner == null)
            {
                showError(this, "setUIFromEvent prioritySpinner null");
                return;
            }

            priorityVisibility = View.VISIBLE;
            abortVisibility = View.GONE;

            prioritySpinner.setSelection(tEvent.getPriority(), true);

            if(EventNames.hasAbortOption(type))
            {
                abortVisibility = View.VISIBLE;
                abortCheckbox.setChecked(tEvent.isAbort());
            }
        }

        if (priLayout == null)
        {
            showError(this, "priorityLayout null");
        }
        else
        {
            priLayout.setVisibility(priorityVisibility);
            abortLayout.setVisibility(abortVisibility);

            // For example, argNumber 2 gives rows 2..2; -1 on a five-argument event gives rows
            // 0..4.
            int fromArg = (argNumber == -1 ? 0 : argNumber);
            int toArg = (argNumber == -1 ? tEvent.getArgCount() : argNumber+1);

            for (int i = fromArg; i < toArg; i++) {
                int labelVis = View.VISIBLE;
                int spinnerVis = View.GONE;
                int rangeVis = View.GONE;
                int textVis = View.GONE;
                int iconFrameVis = View.GONE;
                int editVis = View.GONE;
                int varButtonVis = View.GONE;
                int chooseButtonVis = View.GONE;
                int paramButtonVis = View.GONE;
                int checkVis = View.GONE;

                boolean singleArgOnly = EventNames.hasSingleArg(type);

                // Only false for a single-row refresh past the argument count. onActivityResult's
                // setUIFromEvent(2) on a two-argument event lands here and hides everything in
                // that row.
                if (i < tEvent.getArgCount()) {
                    labelViews[i].setText(tEvent.getArgLabel(getResources(), i));

                    switch (tEvent.getArgType(i)) {
                        case ArgList.ARG_BOOL:
                            labelVis = View.VISIBLE;
                            checkVis = View.VISIBLE;
                            BoolArg b = tEvent.getBoolArg(i);
                            // An unset boolean is shown unchecked, and setEventFromUI writes that
                            // unchecked state back as false.
                            checkBoxes[i].setChecked(b.isSet() ? b.getValue() : false);
                            break;

                        case ArgList.ARG_STRING:
                            labelVis = View.VISIBLE;

                            String argType = EventNames.getArgType(type, i);
                            String value = tEvent.getVariableArg(i).getValue();

                            int displayMode = EventNames.getArgDisplayMode(type, i);

                            int editFlags = android.text.InputType.TYPE_CLASS_TEXT;

                            // Gesture events and category 30 get no variable button. The hiding
                            // setting further down can also hide it for every type.
                            if (type == EventNames.GESTURE ||
                                    EventNames.getCategory(type) == 30)
                                varButtonVis = View.GONE;
                            else
                                varButtonVis = View.VISIBLE;

                            // Word capitalisation is turned off for these argument types; every
                            // string field also gets the no-suggestions flag.
                            if (!(argType.equals("p") || argType.equals("sms") || argType.equals("var") || argType.equals("uvar") || argType.equals("f") || argType.equals("t") || argType.equals("ncat")))
                                editFlags |= android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                            editFlags |= android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

                            if (argType.equals("pkgName") || argType.equals("pkgLabel"))
                                chooseButtonVis = View.VISIBLE;
                            else
                                chooseButtonVis = View.GONE;

                            // Gesture text is produced by recording, so the field is not
                            // focusable. displayMode 7 makes it multi-line through the displayMode
                            // > 1 rule below.
                            if (argType.equals("acc")) {
                                editVis = View.VISIBLE;
                                editTexts[i].setFocusable(false);
                                CommonUtils.prepareSensor(this, 5, "EventEdit:setUIFromEvent");
                                editTexts[i].setHint(ResText.getString(this, R.string.hint_gesture_record));

                                displayMode = 7;
                            } else {
                                editTexts[i].setFocusable(true);
                                editVis = View.VISIBLE;

                                // This list mirrors the branches of handleChoosePress; a new type
                                // code needs both places. It only ever turns the button on, so the
                                // pkgName and pkgLabel choice made above stays.
                                if (argType.equals("p") ||
                                        argType.equals("sms") ||
                                        argType.equals("f") ||
                                        argType.equals("m") ||
                                        argType.equals("ncat") ||
                                        argType.equals("sset") ||
                                        argType.equals("nfctid") ||
                                        argType.equals("nfctcont") ||
                                        argType.equals("apppakc") ||
                                        argType.equals("notcatoreo") ||
                                        argType.equals("buttprsti") ||
                                        argType.contains("simc") ||
                                        helper.isActive(i))
                                    chooseButtonVis = View.VISIBLE;

                                boolean isOptional = !EventNames.isRequired(type, i);

                                editTexts[i].setHint(isOptional ? ResText.getString(this, R.string.word_optional) : "");

                                // An empty variable-name argument is pre-filled with "%".
                                if ((argType.equals("var") || argType.equals("uvar")))
                                {
                                    if (value.length() == 0)
                                        value = "%";
                                }
                            }

                            // Any display mode above 1 allows several lines; setEditMaxLines then
                            // applies the mode to the field.
                            if (displayMode > 1)
                                editFlags |= android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE;

                            ViewUtil.setInputType(editTexts[i], editFlags);
                            setEditMaxLines(i, displayMode);

                            editTexts[i].setText(value);
                            break;

                        case ArgList.ARG_APP:
                            // The icon frame is always shown for app arguments; the label and text
                            // appear only when showAppArg returns true.
                            if (showAppArg(i, tEvent.getAppArg(i))) {
                                labelVis = View.VISIBLE;
                                textVis = View.VISIBLE;
                            }
                            iconFrameVis = View.VISIBLE;
                            break;

                        case ArgList.ARG_INT:
                            // Non-null options mean the int is picked from a spinner, and the
                            // spinner position is the stored value.
                            String[] options = EventNames.getArgOptions(getResources(), type, i, tEvent);

                            TextArg textArg = tEvent.getTextArg(i);
                            int intValue = EventNames.getArgDefaultValue(type, i);

                            boolean argSet = textArg.isSet();

                            if (options != null) {
                                spinnerVis = View.VISIBLE;

                                int choiceIndex = textArg.getIntValue();
                                // For type 3001, rows 1 and 2 start at position 2 when no value
                                // has been set.
                                if (!argSet && type == 3001 &&
                                        (i == 1 || i == 2))
                                    choiceIndex = 2;

                                inflateSpinnerOptions(i, options, choiceIndex);
                            } else {
                                // Rows the helper marks editable use a seek bar from 0 to
                                // getArgMax. The stored value is used when set, otherwise the
                                // type's default.
                                if (helper.isEditable(i)) {
                                    rangeVis = View.VISIBLE;
                                    textVis = View.VISIBLE;
                                    labelVis = View.VISIBLE;
                                    if (argSet)
                                        intValue = tEvent.getTextArg(i).getIntValue();

                                    int max = EventNames.getArgMax(type, i);

                                    seekBars[i].setMax(max);
                                    seekBars[i].setProgress(intValue);
                                    textViews[i].setText(EventNames.getArgText(resources, type, i, intValue));
                                } else {
                                    editVis = View.VISIBLE;
                                    labelVis = View.VISIBLE;

                                    editTexts[i].setLines(1);

                                    // Plain number fields are one line long and limited to 10
                                    // characters.
                                    editTexts[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                                    if (textArg.hasText())
                                        editTexts[i].setText(textArg.getText());
                                    else {
                                        if (argSet) {
                                            // Stored text, such as a variable reference, wins over
                                            // the int. A set value of -1 on type 8 row 1 shows
                                            // empty, matching setEventFromUI, which stores -1 for
                                            // an empty field there.
                                            if (type == 8 && i == 1 && textArg.getIntValue() == -1)
                                                editTexts[i].setText("");
                                            else
                                                editTexts[i].setText(textArg.getDisplayText());
                                        } else {
                                            // An unset argument whose default is Integer.MIN_VALUE
                                            // shows an empty field instead of that number.
                                            if (intValue == Integer.MIN_VALUE) {
                                                editTexts[i].setText("");
                                            } else {
                                                editTexts[i].setText(String.valueOf(intValue));
                                            }
                                        }
                                    }

                                    if (!EventNames.isIntRequired(type, i))
                                        editTexts[i].setHint(ResText.getString(this, R.string.word_optional));

                                    ViewUtil.setInputType(editTexts[i], android.text.InputType.TYPE_CLASS_NUMBER);
                                }
                            }
                            break;

                        case ArgList.ARG_PLUGIN:
                            PluginConfig config = tEvent.getPluginConfig(i);

                            labelVis = View.VISIBLE;

                            helper.bindPluginArg(this, i, config);
                            // The parameter edit button appears only on row 0 of single-argument
                            // events, where onClick opens the plugin configuration for argument 0.
                            textViews[i].setText(tEvent.getPluginConfig(i).getDisplayText(singleArgOnly));
                            VariableNames.applyStyle(textViews[i], config.getSpec());
                            textVis = View.VISIBLE;

                            if (singleArgOnly && i == 0)
                                paramButtonVis = View.VISIBLE;
                            break;

                        default:
                            Log2.warn("EventEdit", "setUIFromEvent: bad arg type");
                            break;
                    }
                } else {
                    labelVis = View.GONE;
                }

                // The first matching rule hides the whole row. For type 447, row 2 is hidden once
                // spinner 0 is past position 1; for example, position 2 hides it, and
                // onItemSelected redraws row 2 whenever a selection changes. Rows for which the
                // helper reports a value are also hidden.
                int layoutVis = View.VISIBLE;
                if (singleArgOnly && i != 0)
                    layoutVis = View.GONE;
                else if ((type == 447) && i == 2 && spinners[0].getSelectedItemPosition() > 1)
                    layoutVis = View.GONE;
                else if (helper.hasValueAt(i))
                    layoutVis = View.GONE;
	            else if (type == 461 && i == 4 && !DeviceInfo.isAvailable())
		            layoutVis = View.GONE;
	            else if (type == 461 && i > 1 && !SystemSettings.isSupported())
		            layoutVis = View.GONE;
	            else if ((type == 461 && i == 6 || type == 464 && i == 6) && !SystemSettings.isSupportedLegacy())
		            layoutVis = View.GONE;

                // The hiding setting removes variable buttons from every row, whatever the
                // argument type chose above.
                if (Settings.isHidden(prefs))
                    varButtonVis = View.GONE;

                chooseButtons[i].setVisibility(chooseButtonVis);
                labelViews[i].setVisibility(labelVis);
                editTexts[i].setVisibility(editVis);
                varButtons[i].setVisibility(varButtonVis);
                iconFrames[i].setVisibility(iconFrameVis);
                textViews[i].setVisibility(textVis);
                spinners[i].setVisibility(spinnerVis);

                seekBars[i].setVisibility(rangeVis);
                plusButtons[i].setVisibility(rangeVis);
                minusButtons[i].setVisibility(rangeVis);
                layoutViews[i].setVisibility(layoutVis);
                // Crop buttons are never shown on this screen.
                cropButtons[i].setVisibility(View.GONE);
                paramEditButtons[i].setVisibility(paramButtonVis);
                checkBoxes[i].setVisibility(checkVis);

                // Runs after the visibilities are applied, so the base class sees the final state
                // of the row.
                onArgBound(i, tEvent);
                updateFrameVisibility(i);
            }

            // Only a full refresh hides the unused rows up to the eighth and rebuilds the menu for
            // the current type.
            if (argNumber == -1)
                for (int i = tEvent.getArgCount(); i < 8; i++)
                    layoutViews[i].setVisibility(View.GONE);

            if (argNumber == -1)
                invalidateOptionsMenu();

            // The helper gets the single row number, or null for a full refresh.
            helper.applyValue(tEvent, (argNumber != -1 ? argNumber : null));
            helper.updateLayout(type, MAX_ROWS);
        }
    }

    @Override
    public void onDialogResult(PermissionChecker checker, ErrorResult er) {
        // When the helper does not handle the permission result, the type dialog opens again.
        if (!helper.onPermissionResult(checker, er))
            showTypeSelectDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(code, permissions, results);
        helper.onPermissionsResult(code, permissions, results);
    }

    /**
     * Copies the widgets into tEvent. Priority and abort are always written, even when their rows
     * are hidden, using whatever the spinner and checkbox hold. App and plugin arguments are
     * skipped, because their pickers write into the event directly (setAppArgFromResult,
     * setArgBundle).
     */
    private void setEventFromUI()
    {
        tEvent.setPriority(prioritySpinner.getSelectedItemPosition());
        tEvent.setAbort(abortCheckbox.isChecked());

        int type = tEvent.getType();

        for (int i = 0; i < tEvent.getArgCount(); i++) {

            String fieldText = Misc.getText(editTexts[i]);

            int argType = tEvent.getArgType(i);
            switch (argType) {
                // Runs over argCount rows only, so widgets of hidden rows above it are ignored.
                case ArgList.ARG_APP:
                    break;

                case ArgList.ARG_BOOL:
                    tEvent.setArgBool(i, checkBoxes[i].isChecked());
                    break;

                case ArgList.ARG_PLUGIN:
                    break;

                case ArgList.ARG_STRING:
                    tEvent.setArgText(i, fieldText);
                    break;

                case ArgList.ARG_INT:
                    Integer numVal;

                    String[] options = EventNames.getArgOptions(getResources(), type, i, tEvent);

                    if (options != null) {
                        numVal = spinners[i].getSelectedItemPosition();
                    } else {
                        if (helper.isEditable(i))
                            numVal = seekBars[i].getProgress();
                        else {
                            // An empty field stores -1 for type 8 row 1 and 0 everywhere else.
                            if (fieldText.length() == 0) {
                                if (type == 8 && i == 1)
                                    numVal = -1;
                                else
                                    numVal = 0;
                            } else {
                                // Text that is not a number, such as "%count", is kept as the
                                // argument's text. Integer.MAX_VALUE then marks that setArgInt
                                // must be skipped, leaving the stored int unchanged.
                                numVal = Misc.parseInt(fieldText);

                                if (numVal == null) {
                                    tEvent.getTextArg(i).setText(fieldText);
                                    numVal = Integer.MAX_VALUE;
                                }
                            }
                        }
                    }

                    // numVal is unboxed here; every branch above assigns it, so it is never null
                    // at this point.
                    if (numVal != Integer.MAX_VALUE)
                        tEvent.setArgInt(i, numVal);
                    break;

                default:
                    Log2.warn("EventEdit", "edit:" + " setEventFromUI: bad arg type");
                    break;
            }
        }
    }

    /**
     * Checks each argument in order and stops at the first problem, showing an error and returning
     * false. Cross-argument checks for types 3050 and 3060 come next, and the helper's own check
     * comes last.
     */
    private boolean validateUI()
    {
        int type = tEvent.getType();

        for (int i=0; i<tEvent.getArgCount(); i++) {
            String labelText = Misc.getText(labelViews[i]) + " ";
            String fieldText = Misc.getText(editTexts[i]);

            int argType = tEvent.getArgType(i);
            switch (argType) {
                case ArgList.ARG_INT:
                    String[] options = EventNames.getArgOptions(getResources(), type, i, tEvent);
                    if (options != null) {
                        // spinner choices need no check
                    } else {
                        Integer numVal;
                        // An empty optional number counts as 0 for the range check; an empty
                        // required one fails right away.
                        if(fieldText.length() == 0)
                        {
                            if (!EventNames.isIntRequired(type, i))
                                numVal = 0;
                            else
                                return Misc.showError(this, R.string.f_zero_length_num,  labelText);
                        }
                        else
                            numVal = Misc.parseInt(fieldText);

                        // Text that is not a number (null here) skips the range check, which lets
                        // variable references through.
                        if(numVal != null)
                        {
                            int max = EventNames.getArgMax(type, i);
                            int min = EventNames.getArgMin(type, i);

                            // Bounds are inclusive. With min 0 and max 100, "150" fails and the
                            // message ends with "(0-100)", while "100" passes.
                            if (numVal < min || numVal > max)
                                return Misc.showErrorMessage(this, labelText +
                                        ResText.getString(this, R.string.aeedit_err_int_out_of_bounds) +
                                        " (" + min + "-" + max + ")");
                        }
                    }
                    break;

                case ArgList.ARG_PLUGIN:
                    if (!tEvent.getPluginConfig(i).isConfigured())
                        return Misc.showError(this, R.string.f_no_plugin_config_data);
                    break;

                case ArgList.ARG_STRING:
                    // For type 3050 a string can be required either by definition or when the
                    // first field equals the built-in name VariableUtil returns for 77.
                    if (fieldText.length() == 0 && (EventNames.isRequired(type, i) ||
                            type == 3050 && Misc.getText(editTexts[0]).equals(VariableUtil.getBuiltinName(77))))
                    {
                        Misc.showError(this, R.string.f_need_value,  labelText);
                        return false;
                    }

                    // Gesture text is parsed into throwaway lists only to check its format. It
                    // runs for each string argument of a gesture event but always reads field 1.
                    if (type == EventNames.GESTURE)
                    {
                        if (!EventNames.parseGesture(Misc.getText(editTexts[1]), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()))
                        {
                            Misc.showError(this, R.string.f_gesture_bad_format);
                            return false;
                        }
                    }

                    // Local variables are refused in every event string argument.
                    if (VariableUtil.containsLocal(fieldText))
                    {
                        Misc.showError(this, R.string.f_no_local_vars,  labelText);
                        return false;
                    }

                    break;
            }
        }

        // For types 3050 and 3060 a dynamic first argument must be a user variable; other dynamic
        // names are refused.
        String firstArgText = Misc.getText(editTexts[0]);

        if ((type == 3050 || type == 3060) &&
                VariableUtil.isDynamic(firstArgText))
        {
            if (!VariableUtil.isUserVariable(firstArgText))
            {
                Misc.showError(this, R.string.seedit_err_builtin_var_not_dynamic);
                return false;
            }
        }

        // The helper's own checks run only after every argument row has passed.
        if(!helper.checkResult()) return false;

        return true;
    }

    /**
     * The base class handles the shared argument results first. Other requests are routed here:
     * contact picks fill editTexts[editIndex], request 1 returns plugin configuration,
     * REQUEST_FILE inserts a path, and REQUEST_APP sets an app argument.
     */
    @Override
    public void onActivityResult(int request, int result, Intent extras) {
        if (!super.onActivityResultArgs(request, result, extras))
        {
            if(ContactUtil.isContactRequest(request)) {
                if(!ContactUtil.handleContactResult(request, result, extras, getContentResolver(), editTexts[editIndex], ContactUtil.FIELD_NUMBER, false))
                    Misc.showWarning(this, R.string.f_cant_get_contact_data);
            }
            else if(request == 1)
            {
                // Request 1 always refers to argument 0, matching onClick's parameter button.
                editIndex = 0;

                if (result == RESULT_OK)
                {
                    Bundle bundle = VariableNames.getBundle(extras);

                    if (bundle != null)
                    {
                        // check the size of the plugin data
                        if (VariableNames.isSizeOk(bundle))
                        {
                            // The bundle is stored only after its size check passes. Rows 0, 2 and
                            // 1 are then redrawn, because applying the plugin may change more than
                            // argument 0.
                            tEvent.setArgBundle(0, bundle);

                            VariableNames.applyEvent(tEvent, tEvent.getType(), VariableNames.Scope.Event);

                            setUIFromEvent(editIndex);
                            setUIFromEvent(2);
                            setUIFromEvent(1);
                        }
                        else
                            Misc.showError(this, R.string.f_plugin_data_too_large);
                    }
                }
                else if (result == RESULT_CANCELED)
                    Log2.error("EventEdit", "Cancelled");
                else
                    Log2.error("EventEdit", "R: " + result);
            }
            else if (request == REQUEST_FILE)
            {
                if (result == RESULT_OK)
                {
                    // The chosen path comes from the extra "path" and is inserted according to the
                    // type code of the row in editIndex.
                    String filePath = extras.getExtras().getString("path");

                    insertFilePath(filePath, EventNames.getArgType(tEvent.getType(), editIndex), false, false);
                }
            }
            else if (request == REQUEST_APP)
            {
                if (setAppArgFromResult(result, extras, tEvent))
                    setUIFromEvent(editIndex);
            }
        }
    }

    /**
     * Finds which argument row's spinner changed. index stays -1 when the spinner is not one of
     * the first argCount rows, and that -1 is passed on to the helper.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        int index = -1;

        int type = tEvent.getType();

        for (int i=0; i<tEvent.getArgCount(); i++) {
            if (parent.equals(spinners[i])) {
                index = i;
                break;
            }
        }

        // Redraws row 2 for type 447, because that row's visibility depends on spinner 0.
        if (type == 447)
        {
            // dynamic visibility of whole layout
            setUIFromEvent(2);
        }

        helper.updateRange(index, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    /**
     * For user changes, the value text of the moved bar is refreshed, and errors from getArgText
     * are logged instead of thrown. Afterwards every argument row's helper range state gets this
     * same progress value, whichever bar moved.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser)
        {
            seekBar.requestFocus();
            for (int i = 0; i < 8; i++) {
                if (seekBar.equals(seekBars[i])) {
                    try {
                        textViews[i].setText(EventNames.getArgText(resources, tEvent.getType(), i, seekBar.getProgress()));
                    } catch (Throwable t) {
                        RxHelper.logError(this, t);
                    }
                    break;
                }
            }
        }

        for (int i=0; i<tEvent.getArgCount(); i++)
            helper.setRangeState(i, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Ids match onCreateOptionsMenu. 8 reopens the type dialog, 7777 shows the help page, 564
     * opens settings (through the setup prompt when it is needed), 6 cancels without a result, and
     * home tries to save.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 8:
            {
                showTypeSelectDialog();
                return true;
            }

            case 7777:
            {
                HTMLView.show(this, helpFileName("eh", tEvent.getHelpName()), -1, HTMLView.Level.Inform);
                return true;
            }

            case 564:
                if (AdbSetupDialog.isNeeded(this))
                    showSettingsPrompt();
                else
                    showSettings(1, 1);
                return true;

            case 6:
                setResult(RESULT_CANCELED, null);
                finish();
                return true;

            case android.R.id.home:
                // When saving is refused, the screen simply stays open; the result is not used.
                trySaveAndExit();
                return true;

            default:
                return handleHelpMenuItem(item, "help/eh_index.html", "activity_eventedit.html");
        }
    }

    /**
     * Opens the app's settings screen with the tab number under "tno" and flags under "flags".
     */
    private void showSettings(int tab, int flags)
    {
        Intent i = new Intent(this, Settings.class);
        i.putExtra("tno", tab);
        i.putExtra("flags", flags);
        startActivity(i);
    }

    /**
     * Answer 0 opens the system notification-listener settings with a negative request code, so no
     * result comes back and the screen stays open until the user saves again. Declining, or
     * failing to open settings, saves and finishes anyway.
     */
    private void showNotificationListenerDialog() {
        MessageDialog dialog = MessageDialog.create(this, new Handler() {
                    public void handleMessage(Message msg) {
                        if (msg.what == 0) {
                            try {
                                startActivityForResult(SystemSettings.getNotificationListenerIntent(), -1);
                            } catch (ActivityNotFoundException e) {
                                Misc.showError(EventEdit.this, R.string.f_cant_open_settings);
                                finishWithResult();
                            }
                        } else
                            finishWithResult();
                    }
                },
                R.string.dt_need_notification_listener,
                ResText.getString(this, R.string.dc_need_notification_listener),
                R.string.button_label_ok, R.string.button_label_no, -1, 0);

        dialog.show(this);
    }

    /**
     * Answer 0 asks for the accessibility service to be enabled and leaves the screen open;
     * declining saves and finishes anyway. Type 2000 gets its own message text.
     */
    private void showAccessibilityDialog() {
        MessageDialog dialog = MessageDialog.create(this, new Handler() {
                    public void handleMessage(Message msg) {
                        if (msg.what == 0) {
                            MyAccessibilityService.requestEnable(EventEdit.this);
                        } else
                            finishWithResult();
                    }
                },
                R.string.dialog_title_need_accessibility,
                ResText.getString(this, tEvent.getType() == 2000 ?
                        R.string.dc_need_accessibility_click :
                        R.string.dc_need_accessibility),
                R.string.button_label_ok, R.string.button_label_no, -1, 0);

        dialog.show(this);
    }

    /**
     * Hides the content while the type dialog is open and preselects the current type. A new event
     * uses the dialog's new-event mode; an existing one filters by the current category. The
     * dialog is also kept in the base class's dialog field until it closes.
     */
    private void showTypeSelectDialog() {
        View scroller = findViewById(R.id.content_scroller);

        EventTypeDialog typeDialog = new EventTypeDialog(this);
        if (tEvent != null)
            typeDialog.setType(tEvent.getType());

        if (tEvent == null)
            typeDialog.setNew(true);
        else
            typeDialog.setFilter(false, EventNames.getCategory(tEvent.getType()));

        // Android also calls this after a cancel, so both listeners can run. The content is shown
        // again only when applyEventType returns true.
        typeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (applyEventType(typeDialog.getSelectedType()))
                    scroller.setVisibility(View.VISIBLE);
                dialog = null;
            }
        });
        typeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling with no event yet closes the screen, because nothing can be edited.
                if (tEvent == null)
                    finish();
                else
                    scroller.setVisibility(View.VISIBLE);

                EventEdit.this.dialog = null;
            }
        });
        scroller.setVisibility(View.INVISIBLE);
        typeDialog.show();

        dialog = typeDialog;
    }

    /**
     * -1 means no choice and returns true without any change. Otherwise the helper is told, the
     * type is saved to EventPrefs, and the event is created or retyped. A type with no arguments,
     * no default name and no priority has nothing to edit, so it is returned at once and false
     * keeps the content hidden.
     */
    private boolean applyEventType(int type)
    {
        if (type != -1) {
            helper.onSelect(type);
            helper.selectItem(type);

            EventPrefs.save(this, type);

            if (tEvent == null)
                tEvent = new Event(type);
            else
                tEvent.setType(type);

            invalidateOptionsMenu();

            // In that case the event is returned as soon as its type is picked, without going
            // through validateUI or the checks in trySaveAndExit.
            if (tEvent.getArgCount() == 0 &&
                    EventNames.getDefaultName(type) == null &&
                    !EventNames.isPriorityType(type)) {
                finishWithResult();
                return false;
            }

            setUIFromEvent(-1);

            // Only one follow-up runs: the calibration warning for 3001 and gesture types while no
            // "accMax" preference exists, the helper's offer for type 201, or else a helper save
            // when its item is selected.
            if ((type == 3001 || type == EventNames.GESTURE) && !prefs.contains("accMax"))
                ViewUtil.showWarningDialog(this, R.string.word_warning, R.string.dc_calibrate_accelerometer);
            else if (type == 201) {
                helper.offerPixelSqueezeAssist();
            } else if(helper.isSelectedAt(type)) helper.save();
        }
        return true;
    }

    /**
     * Opens settings tab 1 only when the setup prompt answers with message 0.
     */
    private void showSettingsPrompt()
    {
        AdbSetupDialog
                .create(this, new Handler() {
                    public void handleMessage(Message msg) {
                        if (msg.what == 0) {
                            showSettings(1, 1);
                        }
                    }
                })
                .show(this);
    }

    /**
     * The type parameter is not used; all rows are redrawn from tEvent's current type.
     */
    @Override
    public void onSetEventType(int type) {
        setUIFromEvent(-1);
    }
}
