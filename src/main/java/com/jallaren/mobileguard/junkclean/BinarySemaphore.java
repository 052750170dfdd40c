/*
 * A one-permit lock: acquire blocks while the flag is set, and release clears it and wakes one
 * waiting thread.
 */
package com.jallaren.mobileguard.junkclean;

public class BinarySemaphore {
    private boolean acquired = false;

    public synchronized void acquire() throws InterruptedException {
        while (acquired) {
            wait();
        }
        acquired = true;
    }

    public synchronized void release() {
        acquired = false;
        notify();
    }
}
