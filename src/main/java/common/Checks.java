/*
 * checkNotNull returns its argument unchanged, so it can be used inline, and throws
 * NullPointerException with the message when the argument is null.
 */
package common;

/**
 * Argument checks.
 */
public class Checks {
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
