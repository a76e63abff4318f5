/*
 * Reflection helpers: one finds a declared method by walking an object's class chain, one invokes
 * it even when it is not public, and one tests whether a class name loads.
 */
package com.peldevo.www.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
    public static Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Method method = null;

        // The search starts at the runtime class and moves up, stopping before Object, so the
        // nearest declaration wins and methods declared only on Object are never found. A miss in
        // one class is swallowed so the search can go on.
        for(Class<?> clazz = object.getClass(); clazz != Object.class && clazz != null; clazz = clazz.getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
                //这里甚么都不要做！并且这里的异常必须这样写，不能抛出去。
            }
        }

        return null;
    }

    /**
     * Returns null both when no method matches and when the call throws, so the caller cannot tell
     * these apart from a method that returned null.
     */
    public static Object invokeMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] parameters) {
        Method method = getDeclaredMethod(object, methodName, parameterTypes);

        if (method != null) {
            try {
                // Needed to call private or protected methods found by the search.
                method.setAccessible(true);
                return method.invoke(object, parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Class.forName loads and initializes the class, so its static initializers run.
     */
    public static boolean classIsValid(String className){
        try {
            Class.forName(className);
            return true;
        } catch (Exception e) {
            return  false;
        }
    }

}
