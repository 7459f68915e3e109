/*
 * Joins static preference helpers with a settings Activity. getPrefs opens "<package>_preferences"
 * and caches it in openedPrefs, which the scene getters without a context read. Helpers that take
 * a context reopen the file through getPrefs. The Activity builds its views in code: tab 1 adds an
 * accMR field, which onPause writes back, and a button that stores accMax.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's settings. The "tno" extra picks the tab shown: tab 1 holds the gesture settings (the
 * least movement between gesture points, "accMR", and the accelerometer calibration, "accMax").
 * The user's settings are kept in the app's preferences; the getters that take no context read the
 * preferences last opened with getPrefs, and before that they give the defaults.
 */
public class Settings extends Activity {
    /** Whether built-in scenes are scaled from their 480x800 reference to the scene size. */
    public static final String PREF_SCALE_SCENES = "scaleScenes";
    /** The scene size, in pixels, portrait; the device's screen when unset. */
    public static final String PREF_SCENE_WIDTH = "sceneWidth";
    public static final String PREF_SCENE_HEIGHT = "sceneHeight";

    /** Built-in scenes are laid out in pixels of a 480x800 screen, 1.5 pixels to a dp. */
    static final float REFERENCE_DENSITY = 1.5f;

    /**
     * It is null until the first getPrefs call and is replaced on every call.
     */
    private static SharedPreferences openedPrefs;

    public static SharedPreferences getPrefs(Context context) {
        // This is the same file PreferenceManager's default preferences use.
        openedPrefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        return openedPrefs;
    }

    public static boolean shouldScaleScenes() {
        // This is false when no preferences are open or the key is unset.
        return openedPrefs != null && openedPrefs.getBoolean(PREF_SCALE_SCENES, false);
    }

    public static int getSceneWidth() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // The default width is the screen's shorter side and the height its longer side, so the
        // defaults are portrait in any rotation: 2340x1080 gives width 1080.
        int def = Math.min(dm.widthPixels, dm.heightPixels);
        return openedPrefs == null ? def : openedPrefs.getInt(PREF_SCENE_WIDTH, def);
    }

    public static int getSceneHeight() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int def = Math.max(dm.widthPixels, dm.heightPixels);
        return openedPrefs == null ? def : openedPrefs.getInt(PREF_SCENE_HEIGHT, def);
    }

    /** Whether the user accepted the app's terms (util's showDisclaimer); imports need it. */
    public static final String PREF_TERMS_ACCEPTED = "termsAccepted";

    public static boolean isTermsAccepted(Context context) {
        return getPrefs(context).getBoolean(PREF_TERMS_ACCEPTED, false);
    }

    public static void setTermsAccepted(Context context, boolean accepted) {
        getPrefs(context).edit().putBoolean(PREF_TERMS_ACCEPTED, accepted).apply();
    }

    /** Shows an error's message to the user; on the main thread. */
    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** On the main thread. */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The device's id (Android's ANDROID_ID). */
    public static String getDeviceId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /** A size in dp as pixels of the scene reference screen, truncated. */
    public static int getScaledSize(int size) {
        // 10 dp gives 15 px, and 3 dp gives 4.5, truncated to 4.
        return (int) (REFERENCE_DENSITY * size);
    }

    /** In beginner mode the editors hide their advanced parts. */
    public static final String PREF_BEGINNER_MODE = "beginnerMode";

    public static boolean isHidden(SharedPreferences prefs) {
        // The result is true in beginner mode and false when unset.
        return prefs.getBoolean(PREF_BEGINNER_MODE, false);
    }

    /** The reliable-alarms setting (ClockAlarmSettings); Never when unset. */
    public static final String PREF_CLOCK_ALARMS = "clockAlarms";

    public static ClockAlarmSettings.AlarmType getClockAlarms(Context context) {
        // A stored name that matches no AlarmType makes valueOf throw IllegalArgumentException.
        return ClockAlarmSettings.AlarmType.valueOf(getPrefs(context).getString(PREF_CLOCK_ALARMS, ClockAlarmSettings.AlarmType.Never.name()));
    }

    public static void setClockAlarms(Context context, ClockAlarmSettings.AlarmType alarmType) {
        // commit writes synchronously, unlike the apply calls elsewhere, so the value is stored
        // when this returns.
        getPrefs(context).edit().putString(PREF_CLOCK_ALARMS, alarmType.name()).commit();
    }

    private SharedPreferences prefs;
    /**
     * It is created only on tab 1 and stays null otherwise, which onPause checks.
     */
    private EditText matchRadius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getPrefs(this);
        setTitle(R.string.word_settings);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A missing extra reads as 0, and any tab but 1 gets an empty layout.
        if (getIntent().getIntExtra("tno", 0) == 1) {
            TextView label = new TextView(this);
            label.setText(R.string.pl_gesture_point_distance);
            layout.addView(label);

            matchRadius = new EditText(this);
            matchRadius.setId(R.id.settings_acc_mr);
            // The decimal flag lets values such as 3.5 be typed.
            matchRadius.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            matchRadius.setText(String.valueOf(prefs.getFloat("accMR", 3.5f)));
            layout.addView(matchRadius);

            Button calibrate = new Button(this);
            calibrate.setId(R.id.settings_calibrate);
            calibrate.setText(R.string.button_label_calibrate);
            calibrate.setOnClickListener(v -> calibrate());
            layout.addView(calibrate);
        }
        setContentView(layout);
    }

    /** Keeps the accelerometer's range, which gesture matching scales by. */
    private void calibrate() {
        SensorManager manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor manager and a missing accelerometer both end in the same error.
        Sensor sensor = manager != null ? manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (sensor == null) {
            Misc.showError(this, R.string.f_no_sensor, ResText.getString(this, R.string.word_accelerometer));
            return;
        }
        // This stores the sensor's maximum range in m/s².
        prefs.edit().putFloat("accMax", sensor.getMaximumRange()).apply();
        Misc.showToast(this, R.string.word_done);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The field is saved on every pause, that is, whenever the screen is left.
        if (matchRadius != null) {
            try {
                // Text that does not parse shows an error and keeps the value already stored.
                prefs.edit().putFloat("accMR", Float.parseFloat(Misc.getText(matchRadius))).apply();
            } catch (NumberFormatException e) {
                Misc.showError(this, R.string.f_need_value, ResText.getString(this, R.string.pl_gesture_point_distance));
            }
        }
    }
}
