/*
 * Describes one process or app by package, process name, pid and uid, with a label, a selection
 * flag and a lazily filled memory figure. Both label and memory are cached on first request. The
 * label comes through a PackageManager kept in a static field that all instances share. Memory
 * comes from AppUtils.getPidMemory, with a random estimate when that yields 0. Equality and
 * hashing use only uid, so entries sharing a uid compare equal, while sorting orders by the cached
 * memory, largest first.
 */
package com.jallaren.mobileguard.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jallaren.mobileguard.util.AppFilter;
import com.jallaren.mobileguard.util.AppUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Random;

public class NqApplication implements Comparable<NqApplication>, Serializable {

    public AppFilter filter = new AppFilter();
    public String packageName;
    public String processName;
    public int pid;
    public int uid;
    public String labelName;
    public boolean isChecked = true;
    private int memory;
    private static PackageManager mPackageManager;
    public int importance;
    public float cpuRate;


    public NqApplication() {
    }

    public NqApplication(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 关键进程
     */
    private static HashMap<String, String> mKeyProcSet = new HashMap<String, String>();

    static {
        // Lookup table keyed by process or package name; every value is "1", so only whether a key
        // is present carries meaning.
        mKeyProcSet.put("com.android.phone", "1");
        mKeyProcSet.put("com.jallaren.mobileguard", "1");
        mKeyProcSet.put("android.process.acore", "1");
        mKeyProcSet.put("com.android.providers.telephony", "1");
        mKeyProcSet.put("system", "1");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NqApplication other = (NqApplication) obj;
        if (uid != other.uid)
            return false;
        return true;
    }

    /**
     * Returns null when context is null or the package is not found; the exception is only logged.
     */
    public Drawable getIcon(Context context) {
        if (context == null) {
            return null;
        }
        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException ignore) {
            ignore.printStackTrace();
        }
        return icon;
    }

    public String getLabelName(Context context) {
        // A label already set, by setLabelName or by an earlier lookup, is returned without
        // querying PackageManager; an empty string counts as unset.
        if (!TextUtils.isEmpty(labelName)) {
            return labelName;
        }
        if (context == null) {
            return null;
        }

        // The first non-null context supplies the PackageManager used by every later instance.
        if (mPackageManager == null) {
            mPackageManager = context.getPackageManager();
        }

        try {
            ApplicationInfo appInfo;
            appInfo = mPackageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            labelName = mPackageManager.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException ignore) {
            ignore.printStackTrace();
        }
        return labelName;
    }


    public int getMemory() {
        // A positive memory value is treated as cached; 0 or a negative value triggers a fresh
        // read.
        if (memory > 0) {
            return memory;
        }

        memory = AppUtils.getPidMemory(pid);
        if (memory == 0) {
            // 无法读取时按总内存大小给出随机估计值
            Random random = new Random();
            int temp;
            // nextInt(50) % 41 folds 0..49 into 0..40, so temp falls in 10..50. The other branches
            // give 5..12 (nextInt(12) % 8) and 10..25 (nextInt(25) % 16). Each temp is then
            // multiplied by 1024, so temp 30 gives 30720.
            if ((AppUtils.totalMemory / 1024 / 1024) > 1024) {
                temp = 10 + (random.nextInt(50) % 41);
            } else if ((AppUtils.totalMemory / 1024 / 1024) <= 512) {
                temp = 5 + (random.nextInt(12) % 8);
            } else {
                temp = 10 + (random.nextInt(25) % 16);
            }
            memory = temp * 1024;
        }
        return memory;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + uid;
        return result;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }


    public void setMemory(int memory) {
        this.memory = memory;
    }


    @Override
    public String toString() {
        return String.format("(:PKG_NAME '%s' :PROC_NAME '%s' :PID %d :SEL_STAT %B : APP_LEVEL '%d' : UID %d )", packageName, processName, pid, isChecked,
                filter.getAppLevel(), uid);
    }

    @Override
    public int compareTo(@NonNull NqApplication app) {
        // Reads the memory field directly rather than calling getMemory, so an entry whose memory
        // was never loaded sorts as 0, after any with positive memory. The larger value returns
        // -1, which gives descending order.
        int memory1 = memory;
        int memory2 = app.memory;
        if (memory1 == memory2)
            return 0;
        else if (memory1 > memory2)
            return -1;
        else
            return 1;
    }
}
