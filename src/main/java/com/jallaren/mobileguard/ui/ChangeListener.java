/*
 * Callback that KillAppsTask runs after killing, instead of its toast.
 */
package com.jallaren.mobileguard.ui;

public interface ChangeListener {
    void onChanged();
}
