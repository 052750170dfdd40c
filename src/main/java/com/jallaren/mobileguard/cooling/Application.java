/*
 * Represents one running app entry that can be serialized, for example inside an Intent extra, and
 * sorted so the highest cpuRate comes first. The icon and label are looked up on demand through
 * the PackageManager. The label is cached in labelName after the first successful lookup.
 */
package com.jallaren.mobileguard.cooling;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.config.AppConfig;

import java.io.Serializable;

public class Application implements Serializable, Comparable<Application> {

    private static final long serialVersionUID = 1L;
    public String packageName;
    public boolean isChecked = true;
    public float cpuRate;
    public int pid;
    public String processName;
    public int uid;
    public int importance;

    public String labelName;

    /**
     * Marked transient, so it is not serialized; after deserialization it is null again and
     * getLabelName fetches it from the passed Context.
     */
    private transient PackageManager mPackageManager;
    public Application() {

    }

    public Application(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int compareTo(Application another) {
        if (cpuRate == another.cpuRate) {
            return 0;
        }
        // Sorts by cpuRate in descending order: comparing 5.0 with 2.0 returns -1, so the 5.0
        // entry comes first.
        return (cpuRate < another.cpuRate ? 1 : -1);
    }

    public Drawable getIcon(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the package is not installed, a bundled fallback icon is returned only if
            // AppConfig.stkIconFlag is positive; otherwise the caller gets null.
            if (AppConfig.stkIconFlag > 0) {
                return context.getResources().getDrawable(R.drawable.stk_icon);
            } else {
                return null;
            }
        }
    }

    public String getLabelName(Context context) {
        // A non-empty cached label skips the lookup; null and empty strings both count as unset.
        if (!TextUtils.isEmpty(labelName)) {
            return labelName;
        }
        if (context == null) {
            return null;
        }
        if (mPackageManager == null) {
            mPackageManager = context.getPackageManager();
        }
        try {
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);
            labelName = mPackageManager.getApplicationLabel(appInfo).toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null when the lookup fails and no label was set earlier.
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
