package com.fenvolia.taskerm.util;

import java.util.Objects;

/**
 * Small helpers shared by the app's parts.
 */
public final class Base64Utils {
    private Base64Utils() {
    }

    /** The string resource, formatted with args (see MyRes.getString). */
    public static String getString(int resId, android.content.Context context, Object[] args) {
        return net.ixletro.android.taskerm.MyRes.getString(context, resId, args);
    }

    /**
     * True when array holds every one of items; a null array holds none.
     */
    public static boolean containsAll(Object[] array, Object[] items) {
        java.util.List<Object> list = array != null ? java.util.Arrays.asList(array) : java.util.Collections.emptyList();
        return list.containsAll(java.util.Arrays.asList(items));
    }

    /**
     * The constant of the enum at that position; null for a position it doesn't have.
     */
    public static <T> T toEnum(int ordinal, Class<T> enumClass) {
        T[] constants = enumClass.getEnumConstants();
        return ordinal >= 0 && ordinal < constants.length ? constants[ordinal] : null;
    }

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
        java.io.File dir = directory != null ? new java.io.File(context.getFilesDir(), directory) : context.getFilesDir();
        dir.mkdirs();
        java.io.File file = new java.io.File(dir, fileName != null ? fileName : java.util.UUID.randomUUID().toString());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(bytes);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return file;
    }

    /** Each value as its text, e.g. 1.5f gives "1.5". */
    public static String[] toStringArray(float[] values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }

    /** The bytes as one line of Base64 text. */
    public static String encode(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }
}
