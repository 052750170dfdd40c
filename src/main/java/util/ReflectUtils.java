package util;

import java.lang.reflect.Field;

/** Reads fields the SDKs keep private. */
public class ReflectUtils {
    private ReflectUtils() {
    }

    /** The value of the named field of the object (or its superclasses), or null. */
    public static Object getFieldValue(Object target, String name) {
        for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // looked for in the superclass next
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /** The value as the type, or null when it is not one. */
    public static <T> T cast(Object value, Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
