/*
 * Holds one fixed integer constant for other code to read.
 */
package app.rocket;

public final class RocketResources {

    /**
     * Compile-time constant, so any Java code reading it inlines the value.
     */
    public static final int resourceId = 2131231187;

}
