/*
 * Holds one installed app's name, package, icon and display flags, and carries them between
 * components as a Parcelable. A caller fills it through the setters, then calls loadIcon with the
 * app's ApplicationInfo and checkNetworkPermission with a PackageManager. checkNetworkPermission
 * needs packageName set first, because it looks the package up by that name. writeToParcel and the
 * Parcel constructor must stay in step: the parcel carries only the name, package, icon bitmap and
 * the ignored and network flags, in that order.
 */
package com.jallaren.mobileguard.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 应用 App 的信息类
 *
 */
public class AppInfo implements Parcelable {

    /**
     * 应用名称
     */
    private String appName;
    /**
     * 应用包名
     */
    private String packageName;
    /**
     * 是否被忽略显示
     */
    private boolean ignored;
    /**
     * 应用 App ICON
     */
    private Drawable icon;

    /**
     * 应用 ICON 位图
     */
    private Bitmap iconBitmap;

    /**
     * 应用是否具有联网权限
     */
    private boolean networkPermission;

    /**
     * 应用在应用程序列表中的位置
     */
    private int position;
    /**
     * 是否被选择
     */
    private boolean checked = true;

    /**
     * 需要获取网络权限的网络权限列表
     */
    private static final String[] networkPermissions = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.CHANGE_WIFI_STATE",
            "android.permission.CHANGE_NETWORK_STATE"};

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The icon, position and
     * checked fields are not in the parcel, so a rebuilt instance has a null icon, position 0 and
     * checked true from its initializer.
     */
    protected AppInfo(Parcel in) {
        appName = in.readString();
        packageName = in.readString();
        iconBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        // A byte of 0 means false and any other value means true, matching the 1/0 written by
        // writeToParcel.
        ignored = in.readByte() != 0;
        networkPermission = in.readByte() != 0;
    }

    public AppInfo() {
    }

    /**
     * 获取某个 Uid 下的流量字节数（Android 6.0 及以上返回 0）
     *
     * @param uid 应用 uid
     * @return 流量字节数
     */
    private long getUidTraffic(final int uid) {
        long traffic = 0L;
        // Per-uid byte counters are read only below API 23 (M); on newer releases traffic stays 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final long receiving = TrafficStats.getUidRxBytes(uid);
            final long sending = TrafficStats.getUidTxBytes(uid);
            traffic = receiving + sending;
        }
        // TrafficStats returns a negative value when a counter is unsupported, so for example -1 +
        // -1 = -2 is clamped to 0.
        return traffic < 0 ? 0 : traffic;
    }

    /**
     * 检测应用是否具有联网权限
     *
     * @param pm Android Package Manager
     */
    public void checkNetworkPermission(final PackageManager pm) {
        try {
            // GET_PERMISSIONS is required, otherwise requestedPermissions is left null. An unknown
            // package throws NameNotFoundException, which is swallowed, so networkPermission keeps
            // its previous value.
            final PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            final String[] requestedPermissions = packageInfo.requestedPermissions;
            // A package that requests no permissions yields a null array rather than an empty one.
            if (requestedPermissions == null) {
                networkPermission = false;
                return;
            }
            // binarySearch below gives valid results only on a sorted array, so the shared static
            // list is sorted first; sorting it again leaves it unchanged.
            Arrays.sort(networkPermissions);
            for (final String permission : requestedPermissions) {
                // A non-negative index means this requested permission is one of the listed
                // network permissions, and the first such match is enough.
                final int index = Arrays.binarySearch(networkPermissions, permission);
                if (index >= 0) {
                    networkPermission = true;
                    return;
                }
            }
            networkPermission = false;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * 获取应用的名称
     *
     * @return 应用的名称
     */
    public String getAppName() {
        return this.appName;
    }

    /**
     * 获取应用图标
     *
     * @return 应用 ICON
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * 获取应用的包名
     *
     * @return 应用包名
     */
    public String getPackageName() {
        return this.packageName;
    }

    /**
     * 获取应用在应用列表中的位置
     *
     * @return 应用在应用列表中的位置
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * 获取应用是否具有联网权限
     *
     * @return true--有联网权限 false--无联网权限
     */
    public boolean getNetworkPermission() {
        return this.networkPermission;
    }

    /**
     * 获取应用是否被选择
     *
     * @return true--已选择 false--未选择
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 加载应用图标
     *
     * @param pm PackageManager
     * @param ai 应用 ApplicationInfo
     */
    public void loadIcon(final PackageManager pm, final ApplicationInfo ai) {
        icon = ai.loadIcon(pm);
        // The bitmap is kept alongside the Drawable because the bitmap, not the Drawable, is what
        // goes into the parcel.
        iconBitmap = icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : null; // adaptive icons (API 26+) are no bitmaps
        getUidTraffic(ai.uid);
    }

    /**
     * 设置应用的名称
     *
     * @param appName 应用的名称
     */
    public void setAppName(final String appName) {
        this.appName = appName;
    }

    /**
     * 设置应用是否被选择
     *
     * @param checked true--已选择 false--未选择
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 忽略该应用的显示
     *
     * @param ignored true--忽略 false--不忽略
     */
    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    /**
     * 设置应用的包名
     *
     * @param packageName 应用包名
     */
    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    /**
     * 设置应用在应用列表中的位置
     *
     * @param position 应用在应用列表中的位置
     */
    public void setPosition(final int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "mAppName='" + appName +
                ", mPackageName='" + packageName +
                ", mIgnored=" + ignored +
                ", mIcon=" + iconBitmap +
                ", mNetworkPermission=" + networkPermission +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);
        // flags are passed on to the bitmap's own writeToParcel; a null bitmap is written as a
        // null marker and read back as null.
        dest.writeParcelable(iconBitmap, flags);
        dest.writeByte((byte) (ignored ? 1 : 0));
        dest.writeByte((byte) (networkPermission ? 1 : 0));
    }

    /**
     * Used by the framework to rebuild instances from a Parcel through the Parcel constructor, and
     * to allocate typed arrays.
     */
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
