/*
 * Decides whether a result, given as a code and a message, passes a filter made of an app-level
 * bitmask and a list of allowed permission strings. match needs both checks to pass, and a
 * non-positive code or an empty message passes its own check. Callers configure the filter with
 * setAppLevel and addAppPermission before calling match.
 */
package com.jallaren.mobileguard.util;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/* Filters applications by app level and permission. */
public class AppFilter implements Serializable {
    public static final int APP_LEVEL_3PART  = 0x01;
    public static final int APP_LEVEL_SYSTEM_APP  = 0x02;
    public static final int APP_LEVEL_DAEMON_APP    = 0x04;

    private ArrayList<String> mAppPermission;
    private int mAppLevel;                          //3PART 0x01 SYSTEM_APP 0x02 DAEMON_APP 0x04

    public AppFilter() {
        mAppPermission = new ArrayList<String>();
    }

    public void addAppPermission(String flag) {
        if (!mAppPermission.contains(flag)) {
            mAppPermission.add(flag);
        }
    }

    public int getAppLevel()
    {
        return mAppLevel;
    }

    public boolean match(ResultHolder holder) {
        return matchAppLevel(holder) && matchAppPermission(holder);
    }

    private boolean matchAppLevel(ResultHolder holder) {
        // Otherwise any shared bit passes; for example, code 0x02 passes with level 0x03 but fails
        // with level 0x01.
        if (holder.code <= 0) return true;
        return (holder.code & mAppLevel) !=0;
    }

    private boolean matchAppPermission(ResultHolder holder) {
        // A null or empty message passes whatever permissions were added.
        if (TextUtils.isEmpty(holder.message)) {
            return true;
        }
        if (mAppPermission.contains(holder.message)) {
            return true;
        }
        return false;
    }

    public void setAppLevel(int level)
    {
        mAppLevel = level;
    }
}
