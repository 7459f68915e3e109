/*
 * Edit-screen helper for the significant-motion event that warns when the device lacks the needed
 * sensor. On init it looks up the wake-up significant-motion sensor and, if none is found, shows a
 * warning dialog. It only shows a message and does not stop initialisation.
 */
package com.fenvolia.taskerm.event.sensor;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.fenvolia.taskerm.dialog.TaskerDialogsKt;
import com.fenvolia.taskerm.event.EventEditHelper;
import com.fenvolia.taskerm.util.SystemServices;

import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.R;

public final class SignificantMotionEdit extends EventEditHelper<SignificantMotionOutput> {

    @Override
    public void onInit() {
        super.onInit();
        SensorManager manager = SystemServices.getSensorManager(this.getEventEdit());
        // A missing SensorManager is handled like a missing sensor; passing true asks only for the
        // wake-up variant.
        if ((manager != null ? manager.getDefaultSensor(
                Sensor.TYPE_SIGNIFICANT_MOTION,
                true) : null) == null) {
            showDialog(
                    TaskerDialogsKt.showMessageById(this.getEventEdit(),
                            R.string.warning_dialog_title,
                            R.string.dc_no_significant_motion_sensor), null);
        }

    }

    public SignificantMotionEdit(EventEdit eventEdit, SignificantMotionEvent event) {
        super(eventEdit, event);
    }
}
