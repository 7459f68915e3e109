package com.fenvolia.taskerm.util;

import java.util.Objects;

/**
 * Small helpers shared by the app's parts.
 */
public final class Base64Utils {
    private Base64Utils() {
    }

    public static boolean matches(Object value, Object[] options) {
        for (Object option : options) {
            if (Objects.equals(value, option)) {
                return true;
            }
        }
        return false;
    }
}
