/*
 * Lists launcher apps in two expandable groups, user apps first and system apps second, and offers
 * actions for each app when a child row is tapped. buildGroups keeps one launcher entry per
 * package and leaves out this app. reload wraps the groups in a fresh adapter and runs on every
 * onResume, so changes made in other screens show up on return. onGroupExpand records the last
 * expanded group so each reload reopens it. Tapping an app opens a menu to launch it, show its
 * system details page, add a shortcut or, for non-system apps only, uninstall it.
 */
package com.jallaren.mobileguard.packagemanager;

import android.app.ExpandableListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.util.AppUtils;
import com.jallaren.mobileguard.util.PopupHelper;
import com.safedk.android.utils.Logger;

import model.AppGroup;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 应用程序管理表展开列表
 *
 */
public class PackageExList extends ExpandableListActivity {

	private View backButton;
	AppCacheListAdapter adapter = null;
	/**
	 * Keyed by package name, so a package with several launcher activities keeps only the last one
	 * the query returns.
	 */
	Hashtable<String, ResolveInfo> appsByPackage = new Hashtable<String, ResolveInfo>();

	/**
	 * Filled by buildGroups; the groups built there hold these same lists.
	 */
	ArrayList<ResolveInfo> userApps = null;
	ArrayList<ResolveInfo> systemApps = null;

	/**
	 * An index into the groups from buildGroups, where 0 is the user apps group.
	 */
	int expandedGroup = 0; // expand the first group by default

	/**
	 * Asks the launcher to add a home screen shortcut through its INSTALL_SHORTCUT broadcast;
	 * setting the duplicate extra to false asks it not to add a second copy.
	 */
	private void createShortcut(ApplicationInfo info) {

		if (info.packageName == null)
			return;

		PackageManager manager = getPackageManager();
		CharSequence label = info.loadLabel(manager);
		Intent shortcutIntent = new Intent();
		shortcutIntent
				.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutIntent
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(manager
						.getLaunchIntentForPackage(info.packageName)));
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
		shortcutIntent.putExtra("duplicate", false);
		Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();
		iconResource.packageName = info.packageName;
		Resources resources;
		// If the app's resources or icon name cannot be found, the error is printed and the icon
		// resource is sent without a resource name.
		try {
			resources = manager.getResourcesForApplication(info.packageName);
			iconResource.resourceName = resources.getResourceName(info.icon);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);
		sendBroadcast(shortcutIntent);
	}

	private ArrayList<AppGroup> buildGroups() {

		appsByPackage.clear();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> packs = this.getPackageManager()
				.queryIntentActivities(mainIntent, 0);

		for (ResolveInfo ri : packs) {
			if (ri == null || ri.activityInfo == null
					|| ri.activityInfo.applicationInfo == null)
				continue;

			appsByPackage.put(ri.activityInfo.packageName, ri);
		}

		this.userApps = new ArrayList<ResolveInfo>();
		this.systemApps = new ArrayList<ResolveInfo>();

		// Hashtable iteration order is not defined, so the apps within each group come out in no
		// particular order.
		for (ResolveInfo ri : appsByPackage.values()) {
			if (AppUtils.isSystemApp(ri.activityInfo.applicationInfo)) {
				systemApps.add(ri);
			} else if (ri.activityInfo.applicationInfo.packageName
					.equals(this.getPackageName())) {
				// skip itself
			} else {
				userApps.add(ri);
			}
		}

		ArrayList<AppGroup> groups = new ArrayList<AppGroup>();
		// These locals shadow the fields of the same name; the fields keep the raw lists.
		AppGroup userApps = new AppGroup(
				getString(R.string.kill_non_system_app), this.userApps);
		AppGroup systemApps = new AppGroup(
				getString(R.string.kill_system_app), this.systemApps);

		groups.add(userApps);
		groups.add(systemApps);

		return groups;
	}

	public void reload() {

		ArrayList<AppGroup> groups = buildGroups();
		this.adapter = new AppCacheListAdapter(this, groups);
		this.setListAdapter(adapter);

		getExpandableListView().expandGroup(expandedGroup);
		getExpandableListView().setGroupIndicator(null);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		final ResolveInfo info = (ResolveInfo) adapter.getChild(groupPosition,
				childPosition);
		final ApplicationInfo appInfo = info.activityInfo.applicationInfo;

		// System apps get the same first three entries without uninstall, so menu positions 0 to 2
		// mean the same action either way and position 3 occurs only for non-system apps.
		String[] MENU_APP_CONTENT = !AppUtils.isSystemApp(appInfo) ? new String[]{
				getString(R.string.open_app),
                getString(R.string.app_detail),
                getString(R.string.create_shortcut),
                getString(R.string.uninstall_app)} :new String[]{getString(R.string.open_app),
                getString(R.string.app_detail),
                getString(R.string.create_shortcut)};
		PopupHelper.showListDialog(this, MENU_APP_CONTENT,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						switch (position) {
						case 0:
							try {
								Intent intent = new Intent(
										Intent.ACTION_MAIN);
								// Targets the exact launcher activity found by the query rather
								// than the package's default launch intent.
								intent.setComponent(new ComponentName(
										appInfo.packageName,
										info.activityInfo.name));
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								loggedStartActivity(PackageExList.this, intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;

						case 1:
							Intent detailIntent = new Intent();
							final int apiLevel = Build.VERSION.SDK_INT;
							// From Gingerbread on, the details page opens through the public
							// settings action with a package URI; earlier releases name the
							// Settings activity directly, and Froyo expects the package under the
							// key pkg.
							if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
								detailIntent
										.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri
										.fromParts("package",
												appInfo.packageName, null);
								detailIntent.setData(uri);
							} else {
								final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg"
										: "com.android.settings.ApplicationPkgName");
								detailIntent.setAction(Intent.ACTION_VIEW);
								detailIntent
										.setClassName(
												"com.android.settings",
												"com.android.settings.InstalledAppDetails");
								detailIntent.putExtra(appPkgName,
										appInfo.packageName);
							}

							try {
								loggedStartActivity(PackageExList.this, detailIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;

						case 2:
							createShortcut(appInfo);
							break;

						case 3:
							// ACTION_DELETE with a package URI brings up the system uninstall
							// prompt; unlike the launch and details cases, an exception here is
							// not caught.
							Uri packageURI = Uri.fromParts("package",
									appInfo.packageName, null);
							Intent uninstallIntent = new Intent(
									Intent.ACTION_DELETE, packageURI);
							loggedStartActivity(PackageExList.this, uninstallIntent);
							break;
						}
						// The menu closes after any choice, including ones whose activity failed
						// to start.
						PopupHelper.dismissPopup();

					}
				}, backButton);

		return super.onChildClick(parent, v, groupPosition, childPosition, id);

	}

	// Logs the call and starts the activity unless the intent is null
	private static void loggedStartActivity(ExpandableListActivity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/ExpandableListActivity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kill_main);

		// Colouring the status bar needs Lollipop, and the colour shows only once the translucent
		// flag is cleared and system bar drawing is enabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(BaseActivity.statusBarColor);
		}

		backButton = findViewById(R.id.back_button);
		if (null != backButton) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		TextView title_tv = ((TextView) findViewById(R.id.tv_title));
		title_tv.setText(R.string.title_package);
		registerForContextMenu(this.getExpandableListView());

		this.expandedGroup = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Remembered so that the next reload, which runs on every resume, reopens this group.
		this.expandedGroup = groupPosition;
		super.onGroupExpand(groupPosition);
	}

	@Override
	protected void onResume() {
		super.onResume();
		reload();
	}
}
