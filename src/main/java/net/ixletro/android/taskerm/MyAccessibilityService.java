/*
 * Turns accessibility callbacks into app events. onAccessibilityEvent keeps only window-state
 * changes and remembers the last front package in foregroundPackage, so repeated events for the
 * same app fire nothing. A new package goes out as an AppChangedInput to the event registered
 * under 2078. Once connected, on Android O and later, fingerprint gestures are passed to
 * triggerFingerprintGesture. The static running flag follows onCreate and onDestroy, and isEnabled
 * reads the secure settings that requestEnable sends the user to.
 */
package net.ixletro.android.taskerm;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.FingerprintGestureController;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

import com.fenvolia.taskerm.event.EventRegistry;
import com.fenvolia.taskerm.event.app.AppChangedEvent;
import com.fenvolia.taskerm.event.app.AppChangedInput;
import com.fenvolia.taskerm.event.hardware.FingerprintGestureEventsKt;

/**
 * The app's accessibility service. It sees the window changes, and fires App Changed (2078) when
 * another app comes to the front, and the fingerprint gestures, which fire Fingerprint Gesture.
 */
public class MyAccessibilityService extends AccessibilityService {
    private static final String TAG = "MyAccessibilityService";

    /** The package of the app last seen in front. */
    private String foregroundPackage;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // The fingerprint gesture controller exists only from API 26, so older devices register no
        // gesture callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getFingerprintGestureController().registerFingerprintGestureCallback(new FingerprintGestureController.FingerprintGestureCallback() {
                @Override
                public void onGestureDetected(int gesture) {
                    FingerprintGestureEventsKt.triggerFingerprintGesture(MyAccessibilityService.this, gesture);
                }
            }, null);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Events with no package are dropped here, before toString is called on the package name.
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.getPackageName() == null) {
            return;
        }
        String packageName = event.getPackageName().toString();
        // foregroundPackage starts null and equals(null) is false, so the first window change
        // always fires.
        if (packageName.equals(foregroundPackage)) {
            return;
        }
        foregroundPackage = packageName;
        Log2.debug(TAG, "App changed: " + packageName);
        AppChangedInput input = new AppChangedInput();
        input.setPackageName(packageName);
        ((AppChangedEvent) EventRegistry.getEvent(2078)).trigger(this, null, input, null, null, null);
    }

    @Override
    public void onInterrupt() {
    }

    /** True while the service is running (between its creation and its end). */
    public static boolean isRunning() {
        return running;
    }

    /**
     * It is static so isRunning works without an instance; onDestroy clears it before calling
     * super.
     */
    private static boolean running;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    /** Whether the user has switched the service on in the system's accessibility settings. */
    public static boolean isEnabled(android.content.Context context) {
        String enabled = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        String component = new android.content.ComponentName(context, MyAccessibilityService.class).flattenToString();
        // The setting is a colon-separated list of flattened component names, and null when none
        // is on. A whole entry must match: "a/b:x/y" splits into "a/b" and "x/y".
        return enabled != null && java.util.Arrays.asList(enabled.split(":")).contains(component);
    }

    /** Opens the system's accessibility settings, where the user switches the service on. */
    public static void requestEnable(android.app.Activity activity) {
        activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }
}
