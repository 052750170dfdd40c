/*
 * Reports whether the device runs exactly API level 29, so later releases return false.
 */
package com.jallaren.mobileguard.util;

import android.os.Build;

/**
 * 系统版本相关
 *
 */
public class AndroidVersion {

    /**
     * 是否为Android10
     */
    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q;
    }

}
