package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's settings. The "tno" extra picks the tab shown: tab 1 holds the gesture settings (the
 * least movement between gesture points, "accMR", and the accelerometer calibration, "accMax").
 */
public class Settings extends Activity {
    /** In beginner mode the editors hide their advanced parts. */
    public static final String PREF_BEGINNER_MODE = "beginnerMode";

    public static boolean isHidden(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_BEGINNER_MODE, false);
    }

    /** The reliable-alarms setting (ClockAlarmSettings); Never when unset. */
    public static final String PREF_CLOCK_ALARMS = "clockAlarms";

    public static ClockAlarmSettings.AlarmType getClockAlarms(Context context) {
        return ClockAlarmSettings.AlarmType.valueOf(Settings2.getPrefs(context).getString(PREF_CLOCK_ALARMS, ClockAlarmSettings.AlarmType.Never.name()));
    }

    public static void setClockAlarms(Context context, ClockAlarmSettings.AlarmType alarmType) {
        Settings2.getPrefs(context).edit().putString(PREF_CLOCK_ALARMS, alarmType.name()).commit();
    }

    private SharedPreferences prefs;
    private EditText matchRadius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = Settings2.getPrefs(this);
        setTitle(R.string.word_settings);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (getIntent().getIntExtra("tno", 0) == 1) {
            TextView label = new TextView(this);
            label.setText(R.string.pl_gesture_point_distance);
            layout.addView(label);

            matchRadius = new EditText(this);
            matchRadius.setId(R.id.settings_acc_mr);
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
        Sensor sensor = manager != null ? manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (sensor == null) {
            Misc.showError(this, R.string.f_no_sensor, ResText.getString(this, R.string.word_accelerometer));
            return;
        }
        prefs.edit().putFloat("accMax", sensor.getMaximumRange()).apply();
        Misc.showToast(this, R.string.word_done);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (matchRadius != null) {
            try {
                prefs.edit().putFloat("accMR", Float.parseFloat(Misc.getText(matchRadius))).apply();
            } catch (NumberFormatException e) {
                Misc.showError(this, R.string.f_need_value, ResText.getString(this, R.string.pl_gesture_point_distance));
            }
        }
    }
}
