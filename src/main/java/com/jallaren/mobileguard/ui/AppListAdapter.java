/*
 * Lists launchable, installed, non-system apps as checkable rows for choosing the white list. The
 * constructor builds the list once from the package manager. getView binds each row and writes
 * checkbox taps straight into the app's isChecked flag, then notifies the SelectionListener.
 * getCheckedApps reads those flags. applyChanges adds each checked app to the AppSettings white
 * list and removes each unchecked one. The list accessors and applyChanges are synchronized on the
 * adapter.
 */
package com.jallaren.mobileguard.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;

import app.prefs.AppSettings;

import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.util.AppUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
    private ArrayList<NqApplication> apps;
    private Context context;
    private LayoutInflater inflater;
    private List<PackageInfo> installedPackages;
    private SelectionListener listener;
    /**
     * Keyed by package name, so an app with several launcher activities keeps only the last one
     * put. This also gives one row per package.
     */
    private Hashtable<String, ResolveInfo> resolveInfos = new Hashtable<>();

    public interface SelectionListener {
        void onSelectionChanged();
    }

    static class ViewHolder {
        CheckBox checkBox;
        ImageView icon;
        TextView label;

        ViewHolder() {
        }
    }

    public AppListAdapter(Context context, SelectionListener selectionListener) {
        listener = selectionListener;
        inflater = LayoutInflater.from(context);
        this.context = context;
        apps = new ArrayList();
        // Snapshot taken once. isInstalled checks against it, so apps installed later are not seen
        // until a new adapter is built.
        installedPackages = this.context.getPackageManager().getInstalledPackages(0);
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Collects activities that answer a MAIN/LAUNCHER intent. Entries missing activity or
        // application info are skipped, so the filter below can dereference them without checks.
        for (ResolveInfo resolveInfo : this.context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (!(resolveInfo == null || resolveInfo.activityInfo == null || resolveInfo.activityInfo.applicationInfo == null)) {
                resolveInfos.put(resolveInfo.activityInfo.packageName, resolveInfo);
            }
        }

        for (ResolveInfo resolveInfo : resolveInfos.values()) {
            // An app gets a row only if it is not a system app, is not in the AppSettings ignore
            // list, is present in the installed snapshot and is none of three hard-coded package
            // names. Row order follows the Hashtable's iteration and is not sorted.
            if (!AppUtils.isSystemApp(resolveInfo.activityInfo.applicationInfo) && !AppSettings.isInIgnoreList(resolveInfo.activityInfo.applicationInfo.packageName) && isInstalled(this.context, resolveInfo.activityInfo.applicationInfo.packageName) && !resolveInfo.activityInfo.applicationInfo.packageName.equals("com.picoo.launcher") && !resolveInfo.activityInfo.applicationInfo.packageName.equals("com.jallaren.aotkiller") && !resolveInfo.activityInfo.applicationInfo.packageName.equals("com.jallaren.mobileguard")) {
                apps.add(new NqApplication(resolveInfo.activityInfo.applicationInfo.packageName));
            }
        }
    }

    public synchronized NqApplication getApp(int i) {
        return apps.get(i);
    }

    /**
     * Returns null, not an empty list, when there are no rows, so callers must check for null
     * before size(). With rows but none checked, it returns an empty list.
     */
    public ArrayList<NqApplication> getCheckedApps() {
        if (apps == null || getCount() == 0) {
            return null;
        }
        ArrayList<NqApplication> arrayList = new ArrayList();
        Iterator it = apps.iterator();
        while (it.hasNext()) {
            NqApplication nqApplication = (NqApplication) it.next();
            if (nqApplication.isChecked) {
                arrayList.add(nqApplication);
            }
        }
        return arrayList;
    }

    /**
     * Linear scan of the snapshot, so the filter in the constructor costs about launcher apps
     * times installed packages.
     */
    public boolean isInstalled(Context context, String packageName) {
        if (installedPackages == null) {
            return false;
        }
        for (int i = 0; i < installedPackages.size(); i++) {
            if (installedPackages.get(i).packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the whole selection back, not just the changes: unchecking a row here takes that app
     * off the white list. With no rows, nothing is written.
     */
    public synchronized void applyChanges() {
        if (apps != null) {
            if (getCount() != 0) {
                Iterator it = apps.iterator();
                while (it.hasNext()) {
                    NqApplication nqApplication = (NqApplication) it.next();
                    if (nqApplication.isChecked) {
                        AppSettings.addWhiteApp(context, nqApplication.packageName);
                    } else {
                        AppSettings.removeWhiteApp(context, nqApplication.packageName);
                    }
                }
            }
        }
    }

    @Override
    public synchronized int getCount() {
        return apps.size();
    }

    @Override
    public synchronized Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public synchronized long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Row views are recycled. The holder cached in the tag avoids repeated findViewById calls
        // on reuse.
        if (view == null) {
            view = inflater.inflate(2131493141, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) view.findViewById(2131297392);
            viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
            viewHolder.label = (TextView) view.findViewById(2131296832);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        NqApplication app = getApp(i);
        viewHolder.label.setText(app.getLabelName(context));
        viewHolder.icon.setImageDrawable(app.getIcon(context));
        // Set from the model on every bind, because a recycled checkbox still shows the state of
        // the row it last held.
        viewHolder.checkBox.setChecked(app.isChecked);
        // Each bind replaces the previous listener, so a recycled checkbox always updates the app
        // that is now shown in its row.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewHolder.checkBox.isChecked()) {
                    app.isChecked = true;
                } else {
                    app.isChecked = false;
                }
                // listener is the one given to the constructor and is called after every tap,
                // checked or unchecked.
                listener.onSelectionChanged();
            }
        });
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    static SelectionListener getListener(AppListAdapter appListAdapter) {
        return appListAdapter.listener;
    }
}
