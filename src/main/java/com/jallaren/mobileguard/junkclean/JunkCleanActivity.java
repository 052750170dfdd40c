/*
 * Scans storage for junk files and app caches, shows scan progress, then lists the results in
 * expandable groups so the user can pick what to clean. The scanner reports back through the
 * ScanListener callbacks, and each callback moves its work onto the UI thread. File results and
 * cache results arrive in separate end callbacks. Whichever of the two arrives second, once both
 * done flags are set, schedules the result view. The selected size is always recomputed by summing
 * each group's checked size. The adapter triggers that through the Refresher. The cleanup button
 * records the user's choices, opens the result screen, finishes this screen and deletes the
 * checked files on a background thread.
 */
package com.jallaren.mobileguard.junkclean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.ad.manager.AdManager;
import com.jallaren.mobileguard.data.NqFile;
import com.jallaren.mobileguard.data.NqFile.FileType;
import com.jallaren.mobileguard.filemanager.FileManager;
import com.jallaren.mobileguard.junkclean.NqFileGroup.GroupCheckedType;
import com.jallaren.mobileguard.prefs.AppPrefs;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.util.ClickUtil;
import com.jallaren.mobileguard.util.DisplayUtil;
import com.jallaren.mobileguard.util.LogUtil;
import com.jallaren.mobileguard.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Serves as the click handler, the child-click handler, the pinned-header and sticky-state
 * listener and the scan listener all at once, so every one of these callbacks shares the fields
 * below.
 */
public class JunkCleanActivity extends BaseActivity implements
		View.OnClickListener, ExpandableListView.OnChildClickListener,
		PinnedHeaderExpandableListView.HeaderUpdateListener,
		StickyLayout.StickyStateListener, JunkScanner.ScanListener {
	/**
	 * 
	 * Refresh the selected size shown for the list.
	 * 
	 */
	public interface Refresher {
		public void refresh();
	}
	
	/**
	 * Height in pixels, rounded by adding 0.5 before truncating. startScan sets it to the head
	 * view height and hideScanViews switches it to the small height. It is static, so its value
	 * outlives this screen.
	 */
	public static int memoryViewHeight;

	private Animation rotateAnimation;
	private LinearLayout backLayout;

	private LinearLayout numberLayout;
	private TextView junkSizeText;
	private TextView junkSizeUnitText;
	private TextProgressBar progressBar;
	private TextView progressText;
	private Button cancelButton;
	private ImageView uselessPkgCheckbox;
	private ImageView systemCacheCheckbox;
	private ImageView downloadCatalogCheckbox;
	private ImageView largeFileCheckbox;
	/**
	 * Both flags start true. Each end callback clears its own flag only when the other scan has
	 * already finished. onScanProgress stops updating once scanningFiles is false.
	 */
	private boolean scanningFiles = true;
	private boolean cacheScanning = true;

	private PinnedHeaderExpandableListView fileListView;
	private JunkFileListAdapter adapter;
	private JunkScanner scanner;
	private FileCleaner cleaner;
	private Button cleanButton;
	private TextView memoryNumberText;
	private TextView memoryMbText;
	private TextView memorySuggestText;
	private LinearLayout goBackLayout;
	private View loadingView;
	private View showDataView;
	private ArrayList<NqFileGroup> fileGroups;
	private ArrayList<NqFile> scannedFiles;
	private ArrayList<NqFile> cacheFiles;
	/**
	 * Starts at 0 and becomes 1 only when the scan found nothing. It is passed on to the result
	 * screen.
	 */
	private int resultType;
	private Context appContext;

	private String rootPath;
	/**
	 * Latest running total from onFileSizeChange, shown as the final size by hideScanViews.
	 */
	private double totalSize = 0;
	/**
	 * Stays 0 ("unknown") unless startScan's background thread computes it. It is written on that
	 * thread and read on the UI thread in onScanProgress.
	 */
	private long expectedSize = 0; //record the size of scanning

	private long startTime = 0;
	/**
	 * Starts at 1 and is only raised by the time-based branches of onScanProgress.
	 */
	private int progressPercent = 1; // progressBar
	/**
	 * Holds -1 until startScan loads the previous scan's duration. A value of 0 or less selects
	 * the step-wise progress estimate.
	 */
	private long estimatedDuration = -1;

	/**
	 * The two done flags are set by the end callbacks. Whichever callback sees the other flag
	 * already set finishes the scan.
	 */
	private Boolean fileScanDone = false;
	private Boolean cacheScanDone = false;
	private Boolean cacheResultNull = false;

	/**
	 * Sticky-header state, recorded by onStickyStateChange.
	 */
	private boolean collapsedOnce = false;
	private boolean expandedOnce = false;
	private boolean stickyCollapsed = false;

	private Refresher refresher;
	/**
	 * Sum of the checked sizes across all groups, handed to the result screen.
	 */
	private long selectedSize = 0;
	/**
	 * Set by the cancel button. The end callbacks then skip saving the scan duration, so a
	 * cut-short scan never becomes the next run's estimate.
	 */
	private boolean stopRequested = false;
	/**
	 * Set on the back key so that a pending showCleanResult does not open the result screen for an
	 * empty scan.
	 */
	private boolean backPressed = false;

	/**
	 * The storage root is fixed when the activity is constructed. The Refresher only forwards to
	 * updateSelectedSize, so the adapter can ask for a size update without holding the activity.
	 */
	public JunkCleanActivity() {
		rootPath = DisplayUtil.getStoragePath();
		refresher = new Refresher() {
			@Override
			public void refresh() {
				updateSelectedSize();
			}
		};
	}

	/**
	 * Splits the size into a number and a unit and writes both to the memory texts.
	 */
	private void showSize(double size, boolean mustShowNumber) {
		String[] sizeStr = NqFile.splitSize(size);
		setSizeTexts(sizeStr);
	}

	/**
	 * Shows the dialog first and then sizes its window to the full display width, e.g. a
	 * 1080-pixel display gives lp.width 1080. The window is centred and its content is replaced
	 * with the file detail layout. Below API 13 the width comes from the deprecated
	 * Display.getWidth; otherwise it comes from Display.getSize. The underlined item opens the
	 * given directory, and the cancel text dismisses the dialog.
	 */
	@SuppressLint("NewApi")
	private void showFileDialog(Context mContext, String fileCategory,
			String fileSize, final String path) {

		AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			@SuppressWarnings("deprecation")
			int width = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getWidth();
			lp.width = (int) (1.0 * width);
		} else {
			int width = 0;
			Display display = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay();
			Point point = new Point();
			display.getSize(point);
			width = point.x;
			lp.width = (int) (1.0 * width);
		}
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);

		Window window = dialog.getWindow();
		// add content
		window.setContentView(R.layout.dialog_file_detail);
		TextView dialogTitle = (TextView) window
				.findViewById(R.id.dialog_title);
		dialogTitle.setText(fileCategory);
		TextView fileSizeText = (TextView) window.findViewById(R.id.file_size);
		fileSizeText.setText(getString(R.string.clean_junk_size, fileSize));
		TextView clickItemTextView = (TextView) window
				.findViewById(R.id.item_view);
		clickItemTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		clickItemTextView.getPaint().setAntiAlias(true);
		clickItemTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileManager.openDirectory(JunkCleanActivity.this.appContext, path);
			}
		});
		TextView cancelButton = (TextView) window
				.findViewById(R.id.dialog_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	//delete the cache file of other APPs after cleaning
	private void deleteRecursively(File file) {
		// Deletes depth-first, because File.delete fails on a directory that still has entries. A
		// directory whose listing is null or empty is deleted directly. The results of delete are
		// ignored, so a failure leaves the rest in place without any report.
		if(!file.exists()) {
			return;
		}
		
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				deleteRecursively(files[i]);
			}
			file.delete();
		}
	}

	/**
	 * Expects at least two entries: [0] is the number and [1] is the unit.
	 */
	private void setSizeTexts(String[] Sizes) {
		memoryNumberText.setText(Sizes[0]);
		memoryMbText.setText(Sizes[1]);
	}

	/**
	 * Returns false when the path does not exist or File.delete fails. A directory is removed only
	 * if it is empty.
	 */
	private boolean deletePath(String fileName) {
		boolean deleteSucc = false;
		File file = new File(fileName);
		if (file.exists()) {
			deleteSucc = file.delete();
		}
		return deleteSucc;
	}

	/**
	 * Goes through every file in order and ignores each deletion result.
	 */
	private void deleteFiles(ArrayList<NqFile> data) {
		for (int i = 0; i < data.size(); i++) {
			deletePath(data.get(i).getFilePath());
		}
	}

	private void initAd() {
		AdManager.INSTANCE.preload();
	}

	/**
	 * Must run after setContentView because initViews looks up views. The lists start empty so
	 * that the end callbacks can append to them. startLoadingAnimation depends on rotateAnimation,
	 * which initViews loads.
	 */
	private void initData() {
		fileGroups = new ArrayList<NqFileGroup>();
		scannedFiles = new ArrayList<NqFile>();
		cacheFiles = new ArrayList<NqFile>();
		resultType = 0;
		initViews();
		startLoadingAnimation();
	}

	private void initViews() {
		loadingView = (View) findViewById(R.id.junkclean_gettingdataview);
		showDataView = (View) findViewById(R.id.junkclean_showdataview);
		numberLayout = (LinearLayout) findViewById(R.id.top_numberView);
		junkSizeText = (TextView) findViewById(R.id.clean_junkdatasize);
		junkSizeUnitText = (TextView) findViewById(R.id.clean_junkdatasize_mb_text);
		progressBar = (TextProgressBar) findViewById(R.id.clean_getdata_prgress);
		progressText = (TextView) findViewById(R.id.progress_text);
		cancelButton = (Button) findViewById(R.id.clean_cancelorcleanup);

		uselessPkgCheckbox = (ImageView) findViewById(R.id.clean_uselesspkg_checkbox);
		systemCacheCheckbox = (ImageView) findViewById(R.id.clean_systemcache_checkbox);
		downloadCatalogCheckbox = (ImageView) findViewById(R.id.clean_downloadcatalog_checkbox);
		largeFileCheckbox = (ImageView) findViewById(R.id.clean_largefile_checkbox);

		goBackLayout = (LinearLayout) findViewById(R.id.clean_result_goback);
		junkSizeText.setText("0.00");

		fileListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
		cleanButton = (Button) findViewById(R.id.button_cleanup);
		memoryNumberText = (TextView) findViewById(R.id.memort_number_text);
		memoryMbText = (TextView) findViewById(R.id.memort_mb_text);
		memorySuggestText = (TextView) findViewById(R.id.memort_suggest_text);

		// If the font asset cannot be loaded, the exception is swallowed and the texts keep their
		// default typeface.
		try {
			Typeface mtf = Typeface.createFromAsset(getResources().getAssets(),
					"fonts/Roboto-Light.ttf");
			memoryNumberText.setTypeface(mtf);
			junkSizeText.setTypeface(mtf);
			junkSizeUnitText.setTypeface(mtf);
			memoryMbText.setTypeface(mtf);
			memorySuggestText.setTypeface(mtf);
		} catch (Exception e) {
		}

		memoryNumberText.setIncludeFontPadding(false);
		memoryMbText.setIncludeFontPadding(false);
		memorySuggestText.setIncludeFontPadding(false);

		// The cleaner is created up front. cancelAndFinish or the cancel button may release it and
		// null it, and the cleanup button recreates it when it is null.
		cleaner = new FileCleaner(this);

		cleanButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		goBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelAndFinish();
			}
		});
		
		// The linear interpolator makes the loading icons rotate at a constant speed.
		rotateAnimation = AnimationUtils.loadAnimation(this,  
	            R.anim.progress_anim);  
	    LinearInterpolator interpolator = new LinearInterpolator();  
	    rotateAnimation.setInterpolator(interpolator); 


	}

	/**
	 * All four category icons share one Animation instance, so they spin in step until the end
	 * callbacks clear it.
	 */
	private void startLoadingAnimation() {
		uselessPkgCheckbox.setImageResource(R.drawable.sacn_loading);
		systemCacheCheckbox.setImageResource(R.drawable.sacn_loading);
		downloadCatalogCheckbox.setImageResource(R.drawable.sacn_loading);
		largeFileCheckbox.setImageResource(R.drawable.sacn_loading);
		
		uselessPkgCheckbox.startAnimation(rotateAnimation);
		systemCacheCheckbox.startAnimation(rotateAnimation);
		downloadCatalogCheckbox.startAnimation(rotateAnimation);
		largeFileCheckbox.startAnimation(rotateAnimation);
	}

	/**
	 * Gets the scanner through getInstance and starts it, recording startTime just after startScan
	 * returns. Progress estimates measure from that moment.
	 */
	private void startScan() {
		LogUtil.d("test", "------------------------path==" + rootPath);
		scanner = JunkScanner.getInstance();
		scanner.startScan(this.appContext, rootPath, this, cleaner);
		startTime = Calendar.getInstance().getTimeInMillis();
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 120.6 becomes 121.
		memoryViewHeight = (int) (getResources().getDimension(R.dimen.memoryview_headview_height)+0.5F);

		// read the last scan duration from the preferences
		estimatedDuration = AppPrefs.getLastScanDuration(appContext);
		// With no stored duration, a background thread computes the total size so that
		// onScanProgress can switch to size-based progress. Until that thread finishes,
		// expectedSize stays 0 and the time-based ramp is used.
		if (estimatedDuration <= 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					expectedSize = JunkScanner.calculateTotalSize(rootPath);
				}
			}).start();
		}
	}

	/**
	 * show the clean-up result 200ms after the scan has finished.
	 */
	private void scheduleResultShow() {
		// The 200 ms delay covers the 100 ms fade-out plus the 100 ms fade-in that the end
		// callbacks start on the category icons.
		ThreadUtil.postDelayed(new Runnable() {
			@Override
			public void run() {
				showCleanResult();
			}
		}, 200);
	}
	
	/**
	 * hide the scan views and show the total size.
	 */
	private void hideScanViews() {
		progressText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		junkSizeText.setVisibility(View.GONE);
		numberLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		showSize(totalSize, false);
		// The height is switched to the small value, rounded the same way as in startScan.
		memoryViewHeight = (int) (getResources().getDimension(R.dimen.junk_show_memory_small_height)+0.5F);
	}

	/**
	 * show the result of scan.
	 */
	private void showCleanResult() {
		LogUtil.i("test", "----initCleanResultData");
		// Releases the scanner and drops the reference, so later cancel paths see a null scanner.
		if (scanner != null) {
			scanner.release();
			scanner = null;
		}
		// An empty scan goes straight to the result screen with resultType 1 and selectedSize
		// still 0. This is skipped if the back key already ended the screen.
		if (scannedFiles == null || scannedFiles.size() == 0) {
			if (backPressed)
				return;
			resultType = 1;
			startActivity(CleanResultActivity.Companion.createIntent(this, selectedSize, resultType));
			this.finish();
			return;
		}
		hideScanViews();
		ArrayList<NqFile> uselesspkg = new ArrayList<NqFile>();
		ArrayList<NqFile> downloadcatalog = new ArrayList<NqFile>();
		ArrayList<NqFile> largefiles = new ArrayList<NqFile>();
		ArrayList<NqFile> systemcatch = new ArrayList<NqFile>();
		// Sorts the files into four lists by type. An APK stored as ignored in the preferences
		// starts unchecked. A type outside these four is not listed.
		for (int i = 0; i < scannedFiles.size(); i++) {
			FileType fileType = scannedFiles.get(i).getType();
			if (fileType == FileType.APK_FILE) {
				if (AppPrefs.isFileIgnored(appContext, scannedFiles.get(i).getRecordKey())) {
					scannedFiles.get(i).setChecked(false);
				}
				uselesspkg.add(scannedFiles.get(i));
			} else if (fileType == FileType.DOWNLOAD_FILE) {
				downloadcatalog.add(scannedFiles.get(i));
			} else if (fileType == FileType.LARGE_FILE) {
				largefiles.add(scannedFiles.get(i));
			} else if (fileType == FileType.CACHE_FILE) {
				systemcatch.add(scannedFiles.get(i));
			}
		}

		// Only non-empty categories get a group, in the fixed order packages, cache, downloads,
		// large files. A group's position therefore depends on which categories were found. Each
		// list is sorted by NqFile's natural order first.
		NqFileGroup uselesspkgGroup = null, systemcacheGroup = null, downloadcatalogGroup = null, largefileGroup = null;
		if (uselesspkg.size() > 0) {
			Collections.sort(uselesspkg);
			uselesspkgGroup = new NqFileGroup(
					getString(R.string.clean_junk_uselesspkg), uselesspkg);
			fileGroups.add(uselesspkgGroup);
		}
		if (systemcatch.size() > 0) {
			Collections.sort(systemcatch);
			systemcacheGroup = new NqFileGroup(
					getString(R.string.clean_junk_systemcache), systemcatch);
			fileGroups.add(systemcacheGroup);
		}
		if (downloadcatalog.size() > 0) {
			Collections.sort(downloadcatalog);
			downloadcatalogGroup = new NqFileGroup(
					getString(R.string.clean_junk_downloadcatalog),
					downloadcatalog);
			fileGroups.add(downloadcatalogGroup);
		}
		if (largefiles.size() > 0) {
			Collections.sort(largefiles);
			largefileGroup = new NqFileGroup(
					getString(R.string.clean_junk_largefiles), largefiles);
			fileGroups.add(largefileGroup);
		}

		// The adapter takes a Kotlin function, so the lambda returns Unit after refreshing. The
		// refresh before setAdapter shows the initial selected size.
		adapter = new JunkFileListAdapter(appContext, fileGroups, () -> {
			refresher.refresh();
			return kotlin.Unit.INSTANCE;
		});
		refresher.refresh();
		fileListView.setAdapter(adapter);
		// The count is read once, before any expansion, while the list shows only group rows, so
		// it equals the number of groups. expandGroup takes group positions, so each group is
		// expanded exactly once.
		for (int i = 0, count = fileListView.getCount(); i < count; i++) {
			fileListView.expandGroup(i);
		}
		fileListView.setOnHeaderUpdateListener(this);
		fileListView.setOnChildClickListener(this);
		loadingView.setVisibility(View.GONE);
		showDataView.setVisibility(View.VISIBLE);
	}

	/**
	 * update the selected files size and show it.
	 */
	private void updateSelectedSize() {
		// For example, groups with checked sizes 300 and 700 give 1000, which is shown and stored
		// for the result screen.
		long sum = 0;
		for (int i = 0; i < fileGroups.size(); i++) {
			sum += fileGroups.get(i).getCheckedSize();
		}
		selectedSize = sum;
		showSize(sum, true);
	}

	/**
	 * Flattens every group's checked files into one new list. Groups that return null or an empty
	 * list add nothing.
	 */
	private ArrayList<NqFile> getCheckedFiles() {
		ArrayList<NqFile> checkedFiles = new ArrayList<NqFile>();
		for (int i = 0; i < fileGroups.size(); i++) {
			ArrayList<NqFile> files = fileGroups.get(i).getCheckedFiles();
			if (files != null && files.size() > 0) {
				checkedFiles.addAll(files);
			}
		}
		return checkedFiles;
	}

	/**
	 * True if any group reports SELECTED. The loop does not stop early, and an empty group list
	 * gives false.
	 */
	private boolean hasCheckedGroup() {
		boolean hasChecked = false;
		for (int i = 0; i < fileGroups.size(); i++) {
			GroupCheckedType type = fileGroups.get(i).getCheckedType(appContext);
			if (type == GroupCheckedType.SELECTED) {
				hasChecked = true;
			}
		}
		return hasChecked;
	}

	
	/**
	 * stop scanning and return.
	 */
	private void cancelAndFinish() {
		// While either scan flag is set, the scanner is stopped but kept and the cleaner is
		// released. Otherwise the scanner is released, and the cleaner is released only when a
		// scanner is still held.
		if (scanningFiles || cacheScanning) {
			if (scanner != null) {
				scanner.stopScan();
			}
			if (cleaner != null) {
				cleaner.release();
				cleaner = null;
			}
		} else {
			if (scanner != null) {
				scanner.release();
				scanner = null;
				if (cleaner != null) {
					cleaner.release();
					cleaner = null;
				}
			}
		}
		finish();
	}

	/******* overrides & implements *********/

	@Override
	public void onFileSizeChange(double size) {
		// Stores the size before posting, so the UI runnable shows whatever totalSize holds when
		// it runs. That value may be newer than this call's size.
		LogUtil.i("test", "OnFileSizeChange--" + size + "----" + size / 1024);
		this.totalSize = size;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String[] sizeStr = NqFile.splitSize(totalSize);
				junkSizeText.setText(sizeStr[0]);
				junkSizeUnitText.setText(sizeStr[1]);
			}
		});
	}

	@Override
	public void updateHeaderView(View headerView, int groupPosition) {
		// Fills the pinned header for one group: name, arrow by expanded state, total size, and a
		// checkbox that shows "on" only when the group is SELECTED.
		NqFileGroup group = adapter.getGroup(groupPosition);
		TextView groupTitle = (TextView) headerView
				.findViewById(R.id.group_title);
		groupTitle.setText(group.getGroupName());
		boolean expanded = fileListView.isGroupExpanded(groupPosition);
		ImageView arrow = (ImageView) headerView.findViewById(R.id.arrow);
		arrow.setBackgroundResource(expanded ? R.drawable.list_icon_on_default
				: R.drawable.list_icon_down_default);
		groupTitle = (TextView) headerView.findViewById(R.id.group_total);
		groupTitle.setText(NqFile.formatSize(adapter.getGroup(groupPosition).getTotalSize()));
		ImageButton imgbtComplete = (ImageButton) headerView
				.findViewById(R.id.check_box);
		if (adapter.getGroup(groupPosition).getCheckedType(appContext) == GroupCheckedType.SELECTED) {
			imgbtComplete
					.setBackgroundResource(R.drawable.list_checkbox_on);
		} else {
			imgbtComplete
					.setBackgroundResource(R.drawable.list_checkbox_off);
		}
	}

	@Override
	public void onScanProgress(final String scannedFile,
			final int scannedSize) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Once scanningFiles is false, late progress events are ignored, so they do not
				// overwrite the final 100.
				if(!scanningFiles)
					return;
				int percent;
				// without a known total size, estimate the progress from the
				// elapsed time
				if (expectedSize <= 0) {
					// Time-based progress uses elapsed / previous duration × 100. For example,
					// 5000 ms of a 20000 ms estimate gives 25. At 96 or above it returns before
					// touching the bar, so the bar stays at or below 95 until an end callback sets
					// 100.
					if (estimatedDuration > 0) {
						progressPercent = (int) ((float) (System
								.currentTimeMillis() - startTime)
								/ (float) estimatedDuration * 100);
						progressText.setText(getResources().getString(
								R.string.clean_scaning_data)
								+ scannedFile);
						if (progressPercent >= 96)
							return;
					} else {
						// With neither a duration nor a size, each callback adds 1 up to a cap set
						// by the elapsed time. For example, at 4 s the cap is 10, so the bar
						// climbs one per callback until it reaches 10. After 360 s it stops
						// rising.
						long timeRunning = System.currentTimeMillis()
								- startTime;
						if (timeRunning < 3000) {
							if (progressPercent < 5) {
								progressPercent++;
							}
						} else if (timeRunning < 6000) {
							if (progressPercent < 10) {
								progressPercent++;
							}
						} else if (timeRunning < 10000) {
							if (progressPercent < 15) {
								progressPercent++;
							}
						} else if (timeRunning < 20000) {
							if (progressPercent < 20) {
								progressPercent++;
							}
						} else if (timeRunning < 40000) {
							if (progressPercent < 26) {
								progressPercent++;
							}
						} else if (timeRunning < 60000) {
							if (progressPercent < 35) {
								progressPercent++;
							}
						} else if (timeRunning < 90000) {
							if (progressPercent < 50) {
								progressPercent++;
							}
						} else if (timeRunning < 180000) {
							if (progressPercent < 75) {
								progressPercent++;
							}
						} else if (timeRunning < 360000 && progressPercent < 90) {
							progressPercent++;
						}
						progressText.setText(getResources().getString(
								R.string.clean_scaning_data)
								+ scannedFile);
					}
					progressBar.setProgress(progressPercent);
				} else {
					// Size-based progress, e.g. 450 of 1000 gives 45. The float division happens
					// before the int cast.
					percent = (int) ((float) scannedSize / expectedSize * 100);
					progressText.setText(getResources().getString(
							R.string.clean_scaning_data)
							+ scannedFile);

					// The value is applied only if progressPercent exceeds 10 and the new percent
					// is not below it. This branch never changes progressPercent, so whatever the
					// time-based branches reached before expectedSize was known is what counts.
					// The bar is capped at 99.
					if (progressPercent > 10 && percent >= progressPercent) {
						if (percent >= 99) {
							progressBar.setProgress(99);
						} else {
							progressBar.setProgress(percent);
						}
					}
				}
			}
		});
	}

	@Override
	public void onFileScanEnd(final ArrayList<NqFile> data) {
		LogUtil.i("test", "----initCleanResultData  onFileScanEnd");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Null or empty results add nothing, but the scan still counts as done.
				if (data != null && data.size() > 0) {
					scannedFiles.addAll(data);
				}
				
				fileScanDone = true;
				uselessPkgCheckbox
						.clearAnimation();
				downloadCatalogCheckbox
						.clearAnimation();
				largeFileCheckbox
						.clearAnimation();
				// The three file-category icons shrink and fade out over 100 ms. After 100 ms they
				// come back as checked boxes.
				uselessPkgCheckbox
						.animate()
						.alpha(0f)
						.scaleX(0f)
						.scaleY(0f)
						.setDuration(100)
						.start();
				downloadCatalogCheckbox
						.animate()
						.alpha(0f)
						.scaleX(0f)
						.scaleY(0f)
						.setDuration(100)
						.start();
				largeFileCheckbox.animate().alpha(0f).scaleX(0f)
						.scaleY(0f).setDuration(100).start();
				runDelayed(new Runnable() {
					@Override
					public void run() {
						uselessPkgCheckbox
								.setImageResource(R.drawable.list_checkbox_on);
						uselessPkgCheckbox
								.animate()
								.alpha(1f)
								.scaleX(1f)
								.scaleY(1f)
								.setDuration(100)
								.start();
						downloadCatalogCheckbox
								.setImageResource(R.drawable.list_checkbox_on);
						downloadCatalogCheckbox.animate().alpha(1f)
								.scaleX(1f).scaleY(1f).setDuration(100).start();
						largeFileCheckbox
								.setImageResource(R.drawable.list_checkbox_on);
						largeFileCheckbox.animate().alpha(1f).scaleX(1f)
								.scaleY(1f).setDuration(100).start();
					}
				}, 100);
				// Only the second of the two end callbacks finishes the scan. After a cancel, the
				// elapsed time is not saved. After a normal finish, it is saved as the next run's
				// progress estimate.
				if (stopRequested) {
					if (cacheScanDone == true) {
						progressBar.setProgress(100);
						scanningFiles = false;
						LogUtil.i("test",
								"----initCleanResultData file click stop");
						scheduleResultShow();
					}
				} else {
					if (cacheScanDone == true) {
						progressBar.setProgress(100);
						scanningFiles = false;
						LogUtil.i("test",
								"----initCleanResultData file end");
						AppPrefs.setLastScanDuration(
								appContext,
								(System.currentTimeMillis() - startTime));
						scheduleResultShow();
					}
				}

			}
		});
	}

	@Override
	public void onStickyStateChange(boolean expand, int offset, int currentHeight) {
		// Records whether the sticky header is now expanded or collapsed and marks whether each
		// state has happened at least once.
		if (expand) {
			stickyCollapsed = false;
			if (!expandedOnce) {
				expandedOnce = true;
			}
		} else {
			stickyCollapsed = true;
			if (!collapsedOnce) {
				collapsedOnce = true;
			}
		}
		long sum = 0;
		
		int height = 0;
		// Clamps the offset to currentHeight. For example, a height of 200 with offset 50 gives
		// percent 75. The percent is only logged, and a currentHeight of 0 gives NaN rather than
		// an exception.
		if (offset > currentHeight) {
			height = currentHeight;
		} else {
			height = offset;
		}
		
		double percent =  (double) (currentHeight - height) / (double) currentHeight * 100;
		LogUtil.d("StickyLayout", "----heightmMemorySmallHeight percent=" + percent + "--(int)(100 - percent)" + (int)(100 - percent));
		// Recomputes the selected size in the same way as updateSelectedSize and shows it.
		for (int i = 0; i < fileGroups.size(); i++) {
			sum += fileGroups.get(i).getCheckedSize();
		}
		selectedSize = sum;
		String[] suggestSizeTexts = NqFile.splitSize(sum);
		setSizeTexts(suggestSizeTexts);
	}

	@Override
	public boolean isListAtTop(MotionEvent e) {
		// True only when the first adapter row is visible and its top is not above the list's top
		// edge. An empty list, with no child at index 0, gives false.
		if (fileListView.getFirstVisiblePosition() == 0) {
			final View view = fileListView.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCacheSizeChange(double size) {
		// nothing to do
	}

	@Override
	public void onCacheScanEnd(final ArrayList<NqFile> data) {
		LogUtil.i("test", "----initCleanResultData  OnCacheScanEnd");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// cacheFiles is replaced by the scanner's list only when that list is non-empty. A
				// null result instead sets cacheResultNull. Otherwise this mirrors onFileScanEnd
				// for the single cache icon.
				if (data != null && data.size() > 0) {
					scannedFiles.addAll(data);
					cacheFiles = data;
				}
				if (data == null) {
					cacheResultNull = true;
				}

				cacheScanDone = true;
				systemCacheCheckbox.clearAnimation();
				systemCacheCheckbox.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(100)
						.start();
				runDelayed(new Runnable() {
					@Override
					public void run() {
						systemCacheCheckbox
								.setImageResource(R.drawable.list_checkbox_on);
						systemCacheCheckbox.animate().alpha(1f).scaleX(1f)
								.scaleY(1f).setDuration(100).start();
					}
				}, 100);
				if (stopRequested) {
					if (fileScanDone == true) {
						progressBar.setProgress(100);
						cacheScanning = false;
						LogUtil.i(
								"test",
								"----initCleanResultData cache click stop");
						scheduleResultShow();
					}
				} else {
					if (fileScanDone == true) {
						progressBar.setProgress(100);
						cacheScanning = false;
						LogUtil.i("test",
								"----initCleanResultData cache end");
						AppPrefs.setLastScanDuration(
								appContext,
								(System.currentTimeMillis() - startTime));
						scheduleResultShow();
					}
				}
			}
		});
	}

	@Override
	public View createHeaderView() {
		// Inflated with a null parent, so the AbsListView layout parameters are set explicitly:
		// full width and wrap-content height.
		View headerView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.junk_file_expandable_group, null);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(lp);
		return headerView;
	}

	/*******
	 * view callbacks
	 ******/

	public void deleteSelectedFiles() {
		// Deletes nothing itself; it only updates the per-file records in the preferences. A file
		// that is checked but not checked by default gets a record. Every other file has its
		// record removed. When the groups hold no files, it returns without touching the
		// preferences.
		ArrayList<NqFile> data = new ArrayList<NqFile>();
		for (int i = 0; i < fileGroups.size(); i++) {
			ArrayList<NqFile> files = fileGroups.get(i).getFiles();
			if (files != null && files.size() > 0) {
				data.addAll(files);
			}
		}
		if(data.size() ==0)
			return;
		for (int i = 0; i < data.size(); i++) {
			NqFile file = data.get(i);
			if (file.isChecked() && !file.isDefaultChecked()) {
				AppPrefs.addFileRecord(appContext, file.getRecordKey());
			} else {
				AppPrefs.removeFileRecord(appContext, file.getRecordKey());
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		NqFile child = (NqFile) adapter.getChild(groupPosition, childPosition);
		TextView fileCategory = (TextView) view.findViewById(R.id.name);
		FileType fileType = child.getType();
		// Cache entries open no dialog. For other entries the dialog shows the parent directory:
		// the text up to the last "/", e.g. "/sdcard/Download/a.apk" gives "/sdcard/Download".
		if (fileType != FileType.CACHE_FILE) {
			String path = child.getFilePath();
			String filePath = path.substring(0, path.trim().lastIndexOf("/"));
			showFileDialog(this, fileCategory.getText().toString(),
					child.getFormattedSize(), filePath);
		} 
		refresher.refresh();
		adapter.notifyDataSetChanged();
		// Returning false lets the list's default child handling still run.
		return false;

	}
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.clean_cancelorcleanup) {
			// Cancel marks the stop and stops or releases the scanner, just as cancelAndFinish
			// does, but keeps the screen open. The scan's end callbacks then show whatever was
			// found.
			stopRequested = true;
			if (scanningFiles || cacheScanning) {
				if (scanner != null) {
					scanner.stopScan();
				}
				if (cleaner != null) {
					cleaner.release();
					cleaner = null;
				}
			} else {
				if (scanner != null) {
					scanner.release();
					scanner = null;
					if (cleaner != null) {
						cleaner.release();
						cleaner = null;
					}
				}
			}
		} else if (id == R.id.button_cleanup) {
			// Returns early on rapid repeat taps, so the cleanup does not start twice.
			if (ClickUtil.isFastClick()) {
				return;
			}
			final ArrayList<NqFile> checkedFiles = getCheckedFiles();
			final boolean hasChecked = hasCheckedGroup();
			// The toast appears only when no group is SELECTED and no single file is checked.
			boolean noChecked = !hasChecked && (checkedFiles.size() == 0);
			if (noChecked) {
				Toast.makeText(getApplicationContext(),
						R.string.no_checked_tip, Toast.LENGTH_SHORT)
						.show();
			} else {
				deleteSelectedFiles();
				// The cleaner's cache cleaning runs only when at least one group is SELECTED. It
				// is recreated with the application context if a cancel released it.
				if (hasChecked) {
					if (cleaner == null) {
						cleaner = new FileCleaner(appContext);
					}
					cleaner.cleanCache(appContext);
					AppPrefs.setLastCleanTime(appContext, System.currentTimeMillis());
				}
				if (cacheFiles != null && !cacheResultNull
						&& cacheFiles.size() > 0) {
					int size = cacheFiles.size();
				}
				// The result screen opens and this screen finishes before any file is deleted. The
				// deletions run afterwards on a new thread, using the checked list and the flag
				// captured above.
				startActivity(CleanResultActivity.Companion.createIntent(this, (int) selectedSize, resultType));
				this.finish();
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (checkedFiles.size() > 0) {
							deleteFiles(checkedFiles);
						}
						// After the checked files go, each cached package's
						// "/android/data/<package>/cache" directory on external storage is removed
						// recursively. This happens only when a group is SELECTED, cache entries
						// exist and external storage is mounted.
						if (hasChecked && cacheFiles.size() > 0
								&& Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {
							String sdPath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();
							for (int i = 0; i < cacheFiles.size(); i++) {
								String othercache = sdPath + "/android/data/"
										+ cacheFiles.get(i).getPackageName() + "/cache";
								File otherFile = new File(othercache);
								deleteRecursively(otherFile);
							}
							cacheFiles.clear();
						}
					}
				}).start();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView adds content, and the views
		// must exist before initData looks them up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clean);
		// appContext must be set before startScan, which passes it to the scanner and the
		// preferences.
		appContext = getApplicationContext();
		initData();
		startScan();
		initAd();
		AppPrefs.setJunkCleanOpened(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// JunkFileListAdapter holds nothing to release; dropping the reference is enough.
			adapter = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			backPressed = true;
			cancelAndFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the header title and the up button on every resume. It also marks the feature as
		// visited and resets its reminder count.
		TextView header_name_text = (TextView) findViewById(R.id.activity_name);
			
		header_name_text.setText(R.string.func_clean);
		backLayout = (LinearLayout) findViewById(R.id.ic_go_up_second);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelAndFinish();
			}
		});
		AppPrefs.setJunkCleanVisited(appContext, true);
		AppPrefs.setJunkReminderCount(appContext, 0);
	}
}
