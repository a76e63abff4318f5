package com.calrono.www.utils;

/**
 * Looks classes, methods and static fields up by name, so the SDK runs whether or not an optional
 * library (an ad network, analytics) is in the game.
 */
public class ClazzUtils {
    public static boolean classIsValid(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean methodIsValid(String className, String methodName, Class<?>... parameterTypes) {
        try {
            Class.forName(className).getMethod(methodName, parameterTypes);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The static field's value, or null when the class or field is not there. */
    public static Object getStaticProperty(String className, String fieldName) {
        try {
            return Class.forName(className).getField(fieldName).get(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
