/*
 * Static helpers used across the app: array and enum lookups, writing files, Base64, starting
 * intents, Bluetooth device facts and sensor setup. None keeps state. The Bluetooth checks call
 * hidden platform methods by reflection and turn any failure into false. The class-name methods
 * turn BluetoothClass constant values into spaced words by scanning the constant classes' fields.
 */
package com.fenvolia.taskerm.util;

import java.util.Objects;

/**
 * Small helpers shared by the app's parts.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** The string resource, formatted with args (see ResText.getString). */
    public static String getString(int resId, android.content.Context context, Object[] args) {
        // The argument order differs from ResText.getString: the context comes second here and
        // first there.
        return net.ixletro.android.taskerm.ResText.getString(context, resId, args);
    }

    /**
     * True when array holds every one of items; a null array holds none.
     */
    public static boolean containsAll(Object[] array, Object[] items) {
        // Arrays.asList wraps the array without copying; a null array becomes an empty list, so
        // any non-empty items gives false.
        java.util.List<Object> list = array != null ? java.util.Arrays.asList(array) : java.util.Collections.emptyList();
        // Matching uses equals. An empty items array gives true even for a null array, and a null
        // items array throws NullPointerException.
        return list.containsAll(java.util.Arrays.asList(items));
    }

    /**
     * The constant of the enum at that position; null for a position it doesn't have.
     */
    public static <T> T toEnum(int ordinal, Class<T> enumClass) {
        T[] constants = enumClass.getEnumConstants();
        // Example: an enum of three constants gives constants[2] for 2, and null for 3 or -1.
        return ordinal >= 0 && ordinal < constants.length ? constants[ordinal] : null;
    }

    public static <T> T toEnum(boolean value, Class<T> enumClass) {
        // false maps to ordinal 0 and true to 1, so an enum with only one constant gives null for
        // true.
        return toEnum(value ? 1 : 0, enumClass);
    }

    /**
     * Compares with Objects.equals, so a null value matches a null option; an empty options array
     * gives false.
     */
    public static boolean matches(Object value, Object[] options) {
        for (Object option : options) {
            if (Objects.equals(value, option)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the bytes to fileName (a new unique name when null) in directory under the app's
     * files (the files folder itself when null) and gives the file.
     */
    public static java.io.File writeToFile(byte[] bytes, android.content.Context context, String fileName, String directory) {
        // A null directory writes straight into the app's files folder.
        java.io.File dir = directory != null ? new java.io.File(context.getFilesDir(), directory) : context.getFilesDir();
        // mkdirs does nothing when the folder already exists; if the folder cannot be made, the
        // FileOutputStream below throws.
        dir.mkdirs();
        // A given name overwrites any file already there; a random UUID name practically never
        // collides.
        java.io.File file = new java.io.File(dir, fileName != null ? fileName : java.util.UUID.randomUUID().toString());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(bytes);
        } catch (java.io.IOException e) {
            // The IOException is rethrown unchecked, so callers need no throws clause, and
            // try-with-resources closes the stream either way.
            throw new java.io.UncheckedIOException(e);
        }
        return file;
    }

    /** Each value as its text, e.g. 1.5f gives "1.5". */
    public static String[] toStringArray(float[] values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Float.toString rules apply, so 1.0E7f gives "1.0E7", not "10000000".
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }

    /** The bytes as one line of Base64 text. */
    public static String encode(byte[] bytes) {
        // NO_WRAP leaves out the line breaks that the default flags insert every 76 characters;
        // the result matches the ByteArray.encode extension.
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    /** Starts the intent's activity; from outside an activity (a service) it starts in a new task. */
    public static void launchIntent(android.content.Intent intent, android.content.Context context) {
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK; addFlags changes the caller's intent object itself.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Whether the device is connected now (the platform's hidden BluetoothDevice.isConnected); false when it can't be asked. */
    public static boolean isConnected(android.bluetooth.BluetoothDevice device) {
        try {
            // getMethod finds public methods only. A missing method, a failing call, or a null
            // result being unboxed all land in the catch and give false.
            return (Boolean) android.bluetooth.BluetoothDevice.class.getMethod("isConnected").invoke(device);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    public static boolean isBonded(android.bluetooth.BluetoothDevice device) {
        // Only BOND_BONDED counts; a device still in BOND_BONDING gives false.
        return device.getBondState() == android.bluetooth.BluetoothDevice.BOND_BONDED;
    }

    /** Whether the device was given access to the phone book (the hidden getPhonebookAccessPermission is ACCESS_ALLOWED, 1). */
    public static boolean isTrusted(android.bluetooth.BluetoothDevice device) {
        try {
            // Calling equals on Integer.valueOf(1) handles a null or non-Integer return without
            // throwing.
            return Integer.valueOf(1).equals(android.bluetooth.BluetoothDevice.class.getMethod("getPhonebookAccessPermission").invoke(device));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** The name of the class's major device class, e.g. "Audio Video". */
    public static String getMajorClassName(android.bluetooth.BluetoothClass bluetoothClass, android.content.Context context) {
        return constantName(android.bluetooth.BluetoothClass.Device.Major.class, bluetoothClass.getMajorDeviceClass());
    }

    /** The name of the class's device class, e.g. "Audio Video Wearable Headset". */
    public static String getDeviceClassName(android.bluetooth.BluetoothClass bluetoothClass, android.content.Context context) {
        // getFields on Device lists only its own public fields, not those of the nested Major
        // class, so major-class values are matched only by getMajorClassName.
        return constantName(android.bluetooth.BluetoothClass.Device.class, bluetoothClass.getDeviceClass());
    }

    // The words of the name of the class's int constant with that value; null when none has it
    private static String constantName(Class<?> constants, int value) {
        // getFields returns public fields in no fixed order, so when two int constants share a
        // value, whichever is listed first wins.
        for (java.lang.reflect.Field field : constants.getFields()) {
            try {
                // Reading with a null target works because the constants are static; the type test
                // skips fields that are not int.
                if (field.getType() == int.class && field.getInt(null) == value) {
                    StringBuilder name = new StringBuilder();
                    for (String word : field.getName().split("_")) {
                        // Each underscore-separated word keeps its first letter and lower-cases
                        // the rest, so PHONE_SMART becomes "Phone Smart". Locale.ROOT keeps the
                        // casing independent of the device language.
                        name.append(name.length() > 0 ? " " : "").append(word.charAt(0)).append(word.substring(1).toLowerCase(java.util.Locale.ROOT));
                    }
                    return name.toString();
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /** The device's service UUIDs, comma separated; null when none are known. */
    public static String getUuids(android.bluetooth.BluetoothDevice device) {
        android.os.ParcelUuid[] uuids = device.getUuids();
        // TextUtils.join uses each ParcelUuid's toString; an empty array is treated like null.
        return uuids != null && uuids.length > 0 ? android.text.TextUtils.join(",", uuids) : null;
    }

    /**
     * The device's signal strength: a BluetoothDevice carries none (only discovery broadcasts do),
     * so it is null, unknown.
     */
    public static Integer getRssi(android.bluetooth.BluetoothDevice device) {
        return null;
    }

    /** Whether the notification belongs to a media session (its extras carry the session's token). */
    public static boolean isMediaNotification(android.service.notification.StatusBarNotification sbn) {
        // Only the presence of the key is tested, not its value.
        return sbn.getNotification().extras.containsKey(android.app.Notification.EXTRA_MEDIA_SESSION);
    }

    public static boolean isAnyOf(Object value, Object[] options) {
        // Delegates to matches, so the two names behave the same.
        return matches(value, options);
    }

    /** Makes sure the device's sensors can be reached before a screen uses them; logs when not. */
    public static android.hardware.SensorManager prepareSensor(android.content.Context context, int sensorType, String tag) {
        // A null manager is passed back as is. A missing sensor is only logged at debug level and
        // the manager is still returned, so callers check getDefaultSensor themselves.
        android.hardware.SensorManager manager = net.ixletro.android.taskerm.Services.getSensorManager(context, tag);
        if (manager != null && manager.getDefaultSensor(sensorType) == null) {
            net.ixletro.android.taskerm.Log2.debug(tag, "no sensor of type " + sensorType);
        }
        return manager;
    }
}
