/*
 * Ties a SensorRxHelper to one Activity and adds the chores of the edit screens. It runs Rx
 * subscriptions for the screen and keeps permission callbacks by request code until
 * onPermissionsResult runs them. Its pickers fill EditText fields from dialogs: installed apps,
 * notification categories, key presses and device settings. Subscriptions end in onPause only when
 * the activity is finishing, so a screen that is only covered keeps them. The screen must forward
 * its permission answers to onPermissionsResult, or the stored callbacks never run.
 */
package com.fenvolia.taskerm.helper;

import android.app.Activity;

import com.fenvolia.taskerm.rx.RxHelper;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function0;

/**
 * A SensorRxHelper that belongs to one screen.
 */
public class ActivityHelper<T extends Activity> extends SensorRxHelper {
    /**
     * The screen that every dialog, permission request and view lookup in this helper goes
     * through.
     */
    private final T activity;

    public ActivityHelper(T activity) {
        super(activity);
        this.activity = activity;
    }

    public final T getActivity() {
        return this.activity;
    }

    public final void runInBackground(Function0<?> block) {
        // Adapts the Kotlin block to RxHelper.doInBackground through a method reference.
        RxHelper.doInBackground(block::invoke);
    }

    /**
     * The consumer gets the value on the main thread while the screen is still open.
     */
    public final <R> void subscribe(Single<R> single, Consumer<R> consumer) {
        subscribeSingle(single, consumer);
    }

    /**
     * Subscribes the completable and keeps it with the helper's other subscriptions.
     */
    public final void addDisposable(Completable completable) {
        subscribeCompletable(completable);
    }

    /** The screen was created. */
    public void onCreate() {
    }

    public void onResume() {
    }

    /** The screen is paused; when it is closing, its subscriptions end. */
    public void onPause() {
        // Only a finishing pause disposes; a screen covered by another keeps its subscriptions, so
        // open dialogs can still deliver their results.
        if (activity.isFinishing()) {
            dispose();
        }
    }

    /**
     * Maps a request code to the pair {granted, denied}, where denied may be null; a second
     * request with the same code replaces the first pair.
     */
    private final java.util.Map<Integer, Runnable[]> pendingPermissions = new java.util.HashMap<>();

    /**
     * Runs granted at once when the checker's permissions are held; otherwise asks for them and runs
     * granted (or denied, when given) once the user has answered.
     */
    public final void runWithPermissions(com.fenvolia.taskerm.util.PermissionChecker checker, Runnable granted, Runnable denied) {
        // When the permissions are already held, no system dialog is shown and granted runs
        // synchronously, before this method returns.
        if (checker.isGranted()) {
            granted.run();
            return;
        }
        // The pair is stored before the request is made, so the answer, which only arrives after
        // this call, finds it.
        pendingPermissions.put(checker.getRequestCode(), new Runnable[]{granted, denied});
        activity.requestPermissions(checker.getPermissions(), checker.getRequestCode());
    }

    /** The answer to a permission request made through runWithPermissions. */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // remove makes each stored pair run at most once; codes that were never stored here, or
        // were already answered, are ignored.
        Runnable[] pending = pendingPermissions.remove(requestCode);
        if (pending == null) {
            return;
        }
        // An empty results array, as for an interrupted request, counts as denied; otherwise every
        // entry must be granted. For example, [GRANTED, DENIED] gives false and runs denied.
        boolean granted = results.length > 0;
        for (int result : results) {
            granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            pending[0].run();
        } else if (pending[1] != null) {
            pending[1].run();
        }
    }

    /**
     * Shows the dialog that asks for the volume-key permission; once it is closed, an args screen is
     * told whether the permission is now held (no error) or not.
     */
    public final void showPermissionDialog(Single<com.fenvolia.taskerm.dialog.DialogMessageState> dialog) {
        subscribe(dialog, result -> {
            // The check runs after the dialog has closed, so it sees whatever state the dialog
            // left.
            com.fenvolia.taskerm.util.PermissionChecker checker = com.fenvolia.taskerm.util.PermissionChecker.getChecker(activity);
            // Screens that are not HasArgsEdit get no report.
            if (activity instanceof net.ixletro.android.taskerm.HasArgsEdit) {
                ((net.ixletro.android.taskerm.HasArgsEdit) activity).onDialogResult(checker,
                        checker.isGranted() ? null : new com.fenvolia.taskerm.util.ErrorResult(activity.getString(net.ixletro.android.taskerm.R.string.f_permission_not_granted)));
            }
        });
    }

    /** Picks one of the installed apps; its package goes into the field at index. */
    public final void bindAppPackage(final android.widget.EditText[] editTexts, final int index) {
        // Flag 0 asks for no extra ApplicationInfo data; the package names are sorted in String
        // order, uppercase before lowercase, to become the picker's items.
        final android.content.pm.PackageManager pm = activity.getPackageManager();
        final java.util.List<String> packages = new java.util.ArrayList<>();
        for (android.content.pm.ApplicationInfo app : pm.getInstalledApplications(0)) {
            packages.add(app.packageName);
        }
        java.util.Collections.sort(packages);
        subscribe(com.fenvolia.taskerm.dialog.TaskerDialogsKt.selectItem(new com.fenvolia.taskerm.dialog.ListDialogArgs<>(activity, net.ixletro.android.taskerm.R.string.pl_package, packages)), result -> {
            // A null item leaves the field as it was; the same holds for the other pickers.
            if (result.getItem() != null) {
                editTexts[index].setText(result.getItem());
            }
        });
    }

    /** Picks a notification category; it goes into the field at index. */
    public final void bindNotificationCategory(final android.widget.EditText[] editTexts, final int index) {
        subscribe(com.fenvolia.taskerm.dialog.TaskerDialogsKt.selectItem(new com.fenvolia.taskerm.dialog.ListDialogArgs<>(activity, net.ixletro.android.taskerm.R.string.pl_category, java.util.Arrays.asList(net.ixletro.android.taskerm.SystemSettings.categories))), result -> {
            if (result.getItem() != null) {
                editTexts[index].setText(result.getItem());
            }
        });
    }

    /** Waits for the user to press a button; its key name goes into the field at index. */
    public final void bindButtonPress(final android.widget.EditText[] editTexts, final int index) {
        // A one-element array lets the key listener, which is built before show() returns the
        // dialog, reach the dialog to dismiss it.
        final android.app.AlertDialog[] dialog = new android.app.AlertDialog[1];
        dialog[0] = new android.app.AlertDialog.Builder(activity)
                .setMessage(net.ixletro.android.taskerm.R.string.dc_press_button)
                .setNegativeButton(net.ixletro.android.taskerm.R.string.button_label_cancel, null)
                .setOnKeyListener((d, keyCode, event) -> {
                    // Only the key-down half of a press is taken, and Back is left alone;
                    // returning false lets the dialog handle those keys as usual, so Back still
                    // cancels.
                    if (event.getAction() != android.view.KeyEvent.ACTION_DOWN || keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    // Stores the KeyEvent name: for example, the volume-down key is stored as
                    // "KEYCODE_VOLUME_DOWN".
                    editTexts[index].setText(android.view.KeyEvent.keyCodeToString(keyCode));
                    dialog[0].dismiss();
                    return true;
                })
                .show();
    }

    /** A plugin row: a tap on its text configures it, as the row's configure button does. */
    public final void bindPluginArg(android.app.Activity screen, int index, net.ixletro.android.taskerm.PluginConfig config) {
        // Only HasArgsEdit screens can bind a plugin row; any other screen is left as it is.
        if (screen instanceof net.ixletro.android.taskerm.HasArgsEdit) {
            ((net.ixletro.android.taskerm.HasArgsEdit) screen).bindPluginRow(index);
        }
    }

    /** The rows (of count) of the item type have been bound: the screen lays them out again. */
    public final void updateLayout(int type, int count) {
        // Requests a new layout pass for the activity's whole content view, not for a single row.
        activity.findViewById(android.R.id.content).requestLayout();
    }

    /** Whether the item's edit helper fills arg index itself (through the row's choose button). */
    public final boolean isActive(int index) {
        // Only an ArgsEditHelper can answer true; any other helper returns false.
        return this instanceof ArgsEditHelper && ((ArgsEditHelper<?, ?, ?, ?, ?>) this).isIndexSelected(index);
    }

    /**
     * Picks a device setting: the namespace chosen in the first spinner, the name into field 1, and
     * with withValue its current value into field 2; onSetting gets it too.
     */
    public final void bindArgViews(final android.widget.Spinner[] spinners, final android.widget.EditText[] editTexts, final boolean withValue, final io.reactivex.functions.Consumer<com.fenvolia.taskerm.settings.Setting> onSetting) {
        int position = spinners[0].getSelectedItemPosition();
        // Position -1 (nothing selected), or any position outside the enum, gives a null namespace
        // that is passed on to loadSettings as is; position 1 picks the second SettingsNamespace
        // constant.
        com.fenvolia.taskerm.settings.SettingsNamespace namespace = position >= 0 && position < com.fenvolia.taskerm.settings.SettingsNamespace.values().length
                ? com.fenvolia.taskerm.settings.SettingsNamespace.values()[position] : null;
        // Settings load on RxHelper.scheduler; the picker is then opened over the loaded list,
        // sorted, and the chosen Setting comes back through subscribe.
        subscribe(com.fenvolia.taskerm.settings.SettingList.Companion.loadSettings(activity, namespace)
                .subscribeOn(com.fenvolia.taskerm.rx.RxHelper.scheduler)
                .flatMap(settings -> com.fenvolia.taskerm.dialog.TaskerDialogsKt.selectItem(new com.fenvolia.taskerm.dialog.ListDialogArgs<>(activity, net.ixletro.android.taskerm.R.string.word_setting, settings.sorted()))), result -> {
            com.fenvolia.taskerm.settings.Setting setting = result.getItem();
            if (setting == null) {
                return;
            }
            // Field 1 takes the name and field 2 the value, so editTexts needs at least two
            // entries, or three when withValue is set.
            editTexts[1].setText(setting.getName());
            if (withValue) {
                editTexts[2].setText(setting.getValue());
            }
            // onSetting runs after the fields are filled, so it sees them already set.
            if (onSetting != null) {
                onSetting.accept(setting);
            }
        });
    }
}
