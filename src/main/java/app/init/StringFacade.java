/*
 * Forwards the code and default key to StringResolver.resolve unchanged.
 */
package app.init;

/**
 * 提供静态方法，用于取字符串值。
 */
public final class StringFacade {
    public static String resolve(String code, String defaultKey) {
        return StringResolver.resolve(code, defaultKey);
    }

}
