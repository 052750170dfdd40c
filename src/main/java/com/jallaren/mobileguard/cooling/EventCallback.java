/*
 * Declares a single callback that receives any number of untyped result values.
 */
package com.jallaren.mobileguard.cooling;

public interface EventCallback {
    public void onEvent(Object... result);
}
