/*
 * Checks, without running any action, that a sensor output turns an accelerometer event's readings
 * into strings and keeps its accuracy, that its class and getter annotations carry a variable
 * prefix and a label resource, and that the sensor-type and permission inputs parse their text
 * arguments. Robolectric supplies the application context, used to resolve the label, and builds
 * the fake sensor event.
 */
package com.fenvolia.taskerm.action.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.fenvolia.taskerm.event.sensor.OutputAnySensor;
import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class InputsWithoutActionTest {
    @Test
    public void sensorOutputGivesItsValuesAsLabelledVariablesAndInputsReadTheirArgs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The expected strings show whole numbers keeping a trailing ".0", so -2f is expected back
        // as "-2.0" and 0f as "0.0".
        SensorEvent event = SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[]{1.5f, -2f, 0f})
                .setAccuracy(2).build();
        OutputAnySensor output = new OutputAnySensor(event);
        assertArrayEquals(new String[]{"1.5", "-2.0", "0.0"}, output.getValues());
        assertEquals(2, output.getAccuracy());
        assertEquals("as", OutputAnySensor.class.getAnnotation(TaskerOutputObject.class).varPrefix());
        TaskerOutputVariable values = OutputAnySensor.class.getMethod("getValues").getAnnotation(TaskerOutputVariable.class);
        assertEquals("Values", context.getString(values.labelResId()));

        AnySensorInput anySensor = new AnySensorInput();
        // A type string that isn't a number leaves getType null rather than failing, while the
        // numeric "4" given to SensorTypeInput comes back as the Integer 4.
        anySensor.setTypeString("abc");
        assertNull(anySensor.getType());
        assertEquals(Integer.valueOf(4), new SensorTypeInput("4", null).getType());

        assertArrayEquals(new String[]{"android.permission.CAMERA", "android.permission.NFC"},
                new PermissionsArgs("android.permission.CAMERA,android.permission.NFC").getPermissions());
        // A comma-separated string splits into one entry per permission; with no argument the
        // result is an empty array rather than null.
        assertEquals(0, new PermissionsArgs().getPermissions().length);
    }
}
