/*
 * Shows apps grouped under expandable headers, with each app row carrying its label, its icon, a
 * size line and an uninstall target. getGroup and getChild read from the AppGroup list, and
 * getChildView binds each row. For each row, getChildView calls the hidden getPackageSizeInfo by
 * reflection and passes a PackageStatsObserver tied to that row's CacheInfoView. The observer's
 * callback only posts message 1 to the adapter's handler. The handler then runs updateCacheSize on
 * its own thread, which sums the sizes and writes the formatted total into the view.
 */
package com.jallaren.mobileguard.packagemanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.mobileguard.R;

import com.jallaren.mobileguard.util.AppUtils;
import com.safedk.android.utils.Logger;

import model.AppGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;

class AppCacheListAdapter extends BaseExpandableListAdapter {

    /**
     * Each element is one header. Its items are read back as ResolveInfo in getChildView.
     */
    ArrayList<AppGroup> groups = null;

    private Context context;

    private PackageManager packageManager;

    private LayoutInflater inflater;

    /**
     * The handler is created while the adapter is being constructed, so it binds to that thread's
     * Looper. Every size result is applied to its view on that thread, and only messages with code
     * 1 are handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateCacheSize(msg);
            }
        }
    };

    /**
     * Reads the two bundle keys that PackageStatsObserver writes, and treats missing stats as
     * zero. For example, cache 1 MB plus code 20 MB plus data 5 MB gives 26 MB, which
     * Formatter.formatFileSize renders and which fills the format argument of the string resource.
     */
    private void updateCacheSize(Message msg) {
        PackageStats pStats = (PackageStats) msg.getData().getParcelable("PackageStats");
        CacheInfoView cacheView = (CacheInfoView) msg.getData().getSerializable("UpdateView");
        long cacheSize = pStats != null ? pStats.cacheSize : 0;
        long codeSize = pStats != null ? pStats.codeSize : 0;
        long dataSize = pStats != null ? pStats.dataSize : 0;
        long total = cacheSize + codeSize + dataSize;
        if (cacheView != null) {
            cacheView.setText(context.getString(2131755356,
                    Formatter.formatFileSize(context, total)));
        }
    }

    /**
     * Stub callbacks can arrive on a thread other than the handler's, so this class only packs the
     * result into a message and never touches the view itself.
     */
    private class PackageStatsObserver extends IPackageStatsObserver.Stub {

        CacheInfoView cacheView;

        PackageStatsObserver(CacheInfoView cacheView) {
            this.cacheView = cacheView;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            Message msg = handler.obtainMessage(1);
            Bundle data = new Bundle();
            // These key strings must match the ones read in updateCacheSize, or the view is never
            // updated.
            data.putParcelable("PackageStats", pStats);
            data.putSerializable("UpdateView", cacheView);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    AppCacheListAdapter(Context context, ArrayList<AppGroup> groups) {
        this.groups = groups;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null when no list was supplied, and getChild and getGroupView rely on that
        // value.
        return groups == null ? null : groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids. hasStableIds returns false, so the list does not keep these ids
        // across data changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header keeps its inflated layout, and only the indicator background and label
        // are reset.
        if (convertView == null) {
            convertView = inflater.inflate(2131493028, parent, false);
        }
        TextView category = (TextView) convertView.findViewById(2131297339);
        ImageView indicator = (ImageView) convertView.findViewById(2131296391);
        if (isExpanded) {
            indicator.setBackgroundResource(2131231078);
        } else {
            indicator.setBackgroundResource(2131231076);
        }
        // The header text is the group's toString().
        category.setText(getGroup(groupPosition).toString());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        AppGroup group = (AppGroup) getGroup(groupPosition);
        if (group == null) {
            return null;
        }
        return group.getItem(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        AppGroup group = (AppGroup) getGroup(groupPosition);
        return group.getItemCount();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Views are looked up once per inflated row and kept in the holder stored as the tag, and
        // recycled rows take the holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(2131493029, null);
            holder = new ChildViewHolder();
            holder.rootView = convertView.findViewById(2131296478);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.titleView = (TextView) convertView.findViewById(2131296832);
            holder.cacheView = (CacheInfoView) convertView.findViewById(2131296485);
            // On API 26 and later the size line is hidden, although the size query below still
            // runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                holder.cacheView.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The child must be a ResolveInfo, and the app details come from its activity.
        ResolveInfo resolve = (ResolveInfo) ((AppGroup) getGroup(groupPosition))
                .getItem(childPosition);
        ApplicationInfo appInfo = resolve.activityInfo.applicationInfo;
        CharSequence packageTitle = appInfo.loadLabel(packageManager);
        holder.titleView.setText(packageTitle);
        Drawable appIcon = appInfo.loadIcon(packageManager);
        holder.iconView.setImageDrawable(appIcon);
        // System apps get their root view hidden, so there is nothing to uninstall. Visibility and
        // the listener are set on every bind because a recycled row may have come from a different
        // app.
        if (AppUtils.isSystemApp(appInfo)) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            holder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // ACTION_DELETE with a package: URI asks the platform to uninstall that
                    // package.
                    Uri packageUri = Uri.fromParts("package", appInfo.packageName, null);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                    startActivityLogged(AppCacheListAdapter.this.context, uninstallIntent);
                }
            });
        }
        holder.rootView.setFocusable(false);
        String packageName = appInfo.packageName;
        // The lookup runs against the runtime class on every bind. Any failure, such as a missing
        // method or a denied call, is caught and printed, and the size text is left as it was.
        try {
            // getPackageSizeInfo is hidden API, so it is called by reflection
            Method getAppSizeMethod = packageManager.getClass().getMethod("getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);
            getAppSizeMethod.invoke(packageManager, packageName, new PackageStatsObserver(holder.cacheView));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class ChildViewHolder {
        View rootView;
        ImageView iconView;
        TextView titleView;
        CacheInfoView cacheView;
    }

    /**
     * Writes a fixed debug line through Logger first. It starts the activity only when the intent
     * is non-null, and it uses the caller's context to do so.
     */
    static public void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
