package com.library.ad.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class ReflectUtil {
    private ReflectUtil() {
    }

    /** The value of the first field of the object (or its superclasses) whose type is the given one. */
    public static Object findField(Object target, Class<?> type) {
        for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (type.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        return field.get(target);
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        LogUtil.log("findField: " + e);
                    }
                }
            }
        }
        return null;
    }

    /** A new instance by the class's (String) constructor, or null. */
    public static Object newInstance(Class<?> type, String arg) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            return constructor.newInstance(arg);
        } catch (ReflectiveOperationException | RuntimeException e) {
            LogUtil.log("newInstance " + type + ": " + e);
            return null;
        }
    }
}
