/*
 * A list adapter that shows one row per app, with its icon, its label and its power use drawn as a
 * progress bar. Items are replaced as a whole through setItems, which notifies the list view.
 * getView reuses recycled rows through a ViewHolder stored in the view tag. A click on a row opens
 * that app's system details screen. AppPowerInfo sends only the package name and the power value
 * through a Parcel. Both its constructors look up the icon and label from the package manager of
 * the application singleton, so after unparcelling these are fetched again on the receiving side
 * rather than copied.
 */
package com.jallaren.mobileguard.batterymode;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.AppUtils;

import java.util.ArrayList;

public class AppPowerDataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Final and owned by the adapter; callers change its contents only through setItems.
     */
    private final ArrayList<AppPowerInfo> items = new ArrayList<AppPowerInfo>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppPowerInfo getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across setItems calls.
        return i;
    }

    @Override
    public View getView(int i, View viewO, ViewGroup viewGroup) {
        ViewHolder holder;
        View view = viewO;
        // A fresh row is inflated only when no recycled view is offered; a recycled row already
        // carries its holder in the tag.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.battery_mode_use_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.bind(getItem(i));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        // Reads through the parent's adapter, which lines up with the clicked position even when
        // the ListView wraps this adapter, for example to add header views.
        AppPowerInfo info = (AppPowerInfo)parent.getAdapter().getItem(i);
        if (info != null && info.getPackageName() != null) {
            // Any failure to open the details screen is swallowed, so a click on an app that is
            // gone does nothing.
            try {
                AppUtils.showAppDetails(parent.getContext(), info.getPackageName());
            } catch (Exception e) {
                // ignored
            }
        }
    }

    public static class AppPowerInfo implements Parcelable {
        private final String packageName;
        private double power;
        private Drawable icon;
        private String name;

        public AppPowerInfo(String pkgName, double power) {
            this.packageName = pkgName;
            this.power = power;
            // Runs on every construction, so creating many items means one package-manager lookup
            // for each.
            loadAppInfo();
        }

        private void loadAppInfo() {
            PackageManager packageManager = MobileGuardApplication.getInstance().getPackageManager();
            // load the app name and icon.
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                this.icon = appInfo.loadIcon(packageManager);
                this.name = appInfo.loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.logVerboseTagged("error", "AppPowerInfo->setIconAndName(): " + e.getMessage());
            }
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public double getPower() {
            return power;
        }

        public void setPower(double power) {
            this.power = power;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order, string and then double, must match the read order in the Parcel
            // constructor; icon and name are not written.
            dest.writeString(packageName);
            dest.writeDouble(power);
        }

        protected AppPowerInfo(Parcel in) {
            packageName = in.readString();
            power = in.readDouble();
            // Rebuilds the icon and label that were not parcelled.
            loadAppInfo();
        }

        public static final Parcelable.Creator<AppPowerInfo> CREATOR = new Parcelable.Creator<AppPowerInfo>() {
            @Override
            public AppPowerInfo createFromParcel(Parcel source) {
                return new AppPowerInfo(source);
            }

            @Override
            public AppPowerInfo[] newArray(int size) {
                return new AppPowerInfo[size];
            }
        };
    }

    private static class ViewHolder {
        ImageView icon;
        ProgressBar progressBar;
        TextView label;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.app_icon);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            label = (TextView) view.findViewById(R.id.app_name);
        }

        void bind(AppPowerInfo item) {
            if (item == null)
                return;

            label.setText(item.getName());
            icon.setImageDrawable(item.getIcon());
            // The cast truncates toward zero, so a power of 42.9 draws as progress 42.
            int progress = (int) item.getPower();
            progressBar.setProgress(progress);
        }
    }

    public void setItems(ArrayList<AppPowerInfo> appPowerInfos) {
        // A null list is ignored and leaves the current rows in place.
        if (appPowerInfos == null)
            return;
        if (!items.isEmpty())
            items.clear();

        items.addAll(appPowerInfos);
        // Tells the attached list view to redraw with the new contents.
        notifyDataSetChanged();
    }
}
