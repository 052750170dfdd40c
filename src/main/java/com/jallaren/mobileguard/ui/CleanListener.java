package com.jallaren.mobileguard.ui;

/**
 * Told when a {@link CleanTask} has finished.
 */
public interface CleanListener {
    void onCleanFinished();
}
