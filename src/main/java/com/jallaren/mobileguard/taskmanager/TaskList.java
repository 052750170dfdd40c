/*
 * Shows the running tasks in a selectable list, cleans the chosen ones and then opens
 * CleanTaskResult. onCreate reads the call type, binds the views, and then takes one of two paths.
 * It either shows the earlier result layout with a back button, or builds query parameters, loads
 * tasks into a TaskAdapter and may start a memory scan. The clean button picks one of several
 * routes: a first-run confirm dialog, a layout animation of the list, or killing the tasks
 * directly with a slide-out. When no clean permission is held, it shows a permission dialog
 * instead. uiHandler carries the delayed steps, and selectedSize and totalMemory feed the
 * saved-memory figure written by finishCleaning.
 */
package com.jallaren.mobileguard.taskmanager;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.util.AntivirusUtil;
import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.app.widget.SettingsAppWidgetProvider;
import com.jallaren.mobileguard.config.AppProtectionManager;
import com.jallaren.mobileguard.data.TaskInfo;
import com.jallaren.mobileguard.service.TaskManagerService;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.ui.CleanListener;
import com.jallaren.mobileguard.ui.CleanTask;
import com.jallaren.mobileguard.ui.widget.ConfirmDialogBuilder;
import com.jallaren.mobileguard.ui.widget.MemoryLayoutListener;
import com.jallaren.mobileguard.ui.widget.MemoryRelativeLayout;
import com.jallaren.mobileguard.util.AppInstallUtil;
import com.jallaren.mobileguard.util.AppContext;
import com.jallaren.mobileguard.util.TaskQueryParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements OnClickListener for the clean button and CleanListener so a CleanTask can report back
 * through onCleanFinished. It also implements MemoryLayoutListener so the memory layout can call
 * onMemoryLayoutReady.
 */
public class TaskList extends BaseActivity implements View.OnClickListener, CleanListener, MemoryLayoutListener {
    /**
     * Comes from the call_type extra and defaults to 0; onCreate forces it to 1 for one fixed
     * referrer. A nonzero value registers for memory-layout callbacks and only scans memory when
     * the task list is empty, while 0 always scans.
     */
    private int callType;

    /** Creates an intent that starts the task list. */
    public static Intent newIntent(Context context) {
    	// No extras are set, so onCreate reads call_type as 0 and takes the path that always
    	// starts a memory scan.
    	Intent intent = new Intent();
    	intent.setClass(context, TaskList.class);
    	
        return intent;
    }
    
    /**
     * Static, so each new instance's initViews replaces the reference held by the class.
     */
    static ListView mainListView;
    ListView animListView, popupListView;
    TaskAdapter taskAdapter, popupAdapter, cleanAdapter;
    Context appContext;
    private LayoutInflater inflater;
    View popupRootView, popupHeader, footerView, animView;
    MemoryRelativeLayout memoryLayout;
    TextView memoryText, statusText, popupTitleText, popupPercentText;
    Button cleanButton;
    WindowManager windowManager;
    WindowManager.LayoutParams popupLayoutParams;
    /**
     * When resultMode is true, an earlier clean result is being shown and the clean button only
     * closes the screen. pendingSummary gates refreshSelectedSize, and layoutAnimating is set when
     * the list animation starts.
     */
    boolean launchedExternally, resultMode, hasDialog = false, layoutAnimating, pendingSummary;
    boolean overlayShown = false;
    int screenWidth, adapterCount;
    /**
     * Sum of the rounded memory of the selected tasks. finishCleaning divides it by 1024 before
     * subtracting it from totalMemory, so it is kept in units 1024 times smaller than
     * totalMemory's megabytes.
     */
    private double selectedSize;
    private TaskQueryParams queryParams;
    private LinearLayout.LayoutParams listLayoutParams;
    private RelativeLayout.LayoutParams containerLayoutParams;
    private View animHeader, animBackground, animContainer;
    private boolean mResume = false, mInflated = false;

    MemoryAdapter memoryAdapter;
    ObjectAnimator countAnimator;

    /**
     * Static, so it is shared by all instances; slideOutAndClean resets it to 1.
     */
    static int resultState = 1;

    /**
     * Used memory in megabytes, as refreshMemory scales it by 1024 * 1024 against totalMemorySize.
     */
    private double totalMemory;

    private ArrayList<TaskInfo> taskList;

    @SuppressLint("InflateParams")
	private void showConfirmDialog(final ArrayList<TaskInfo> items)
    {
        // Checks the first-clean flag again, so the dialog appears only while that flag is still
        // set.
        boolean firstClean = AppProtectionManager.isFirstClean(this);
        if(firstClean)
        {
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
            LinearLayout contentView =  (LinearLayout)getLayoutInflater().
                    inflate(R.layout.dlg_clean_task, null);
            builder.setContentView(contentView);
            builder.setTitle(R.string.confirm);
            ((TextView) contentView.findViewById(R.id.check_hint)).setText(R.string.hint_need_confirm_exit);
            CheckBox check = (CheckBox) contentView.findViewById(R.id.clean_dlg_check);
            check.setOnCheckedChangeListener(new ConfirmCheckListener(this));

            // The flag is cleared before the user answers, so the dialog is shown at most once
            // even if it is dismissed without a choice.
            AppProtectionManager.setFirstClean(this, false);
            // Both buttons receive the same selected items, so either choice can act on the list
            // captured when the dialog was built.
            builder.setPositiveButton(R.string.close, new ConfirmCloseListener(this, items));
            builder.setNegativeButton(R.string.cancel, new ConfirmCancelListener(this, items));
            AlertDialog dlg = builder.create();
            dlg.show();
        }
    }

    /**
     * Only the isDeleted flag is read: true skips every update, and false refreshes the header
     * text, the percent bar and the small widget.
     */
    private void refreshMemory(boolean dismiss, boolean isDeleted) {
        if(!isDeleted) {
            totalMemory = AppInstallUtil.getUsedMemory(this);
            // Converts megabytes back to bytes to get a percentage. For example, 1536 MB used out
            // of 4294967296 bytes gives 37.5, which is truncated to 37.
            int memPercent = (int) (totalMemory * 1024.0 * 1024.0 * 100 / AppInstallUtil.totalMemorySize);

            double aftertotalMemory = AppInstallUtil.totalMemorySize / (1024 * 1024);
            String result = "";
            // Below 1024 MB of total memory, both figures are printed as whole megabytes.
            if (aftertotalMemory < 1024) {
                result = String.format(getString(R.string.clean_head_str2),
                        (int) totalMemory, (int) aftertotalMemory);
            } else {
                // Total memory is shown in gigabytes rounded half-up to two places. For example,
                // 3800 MB becomes 3.7109 and then 3.71.
                BigDecimal bg = new BigDecimal(aftertotalMemory / 1024);
                aftertotalMemory = bg.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();

                // Used memory switches to gigabytes only above 1024, so exactly 1024 MB is still
                // printed as whole megabytes with clean_head_str3. The gigabyte value is kept in a
                // local, so totalMemory stays in megabytes, e.g. 1536 is shown as 1.5.
                if (totalMemory > 1024) {
                    BigDecimal bigDecimal = new BigDecimal(totalMemory / 1024);
                    double usedMemoryGb = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                            .doubleValue();
                    result = String.format(getString(R.string.clean_head_str1),
                            usedMemoryGb, aftertotalMemory);
                } else {
                    result = String.format(getString(R.string.clean_head_str3),
                            (int) totalMemory, aftertotalMemory);
                }
            }
            memoryText.setText(result);

            // The percent update runs after 300 ms instead of immediately, through uiHandler, so
            // it is dropped if the activity is destroyed first.
            uiHandler.postDelayed(new MemoryPercentRunnable(this, memPercent), 300);
            SettingsAppWidgetProvider.updateSmallWidget(this, true);
        }
    }

    @SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	private void showBottomDialog(final Context mContext){
        // The dialog is shown before its window is changed, and its window attributes and content
        // view are set afterwards.
        AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        WindowManager.LayoutParams layoutParams = dlg.getWindow().getAttributes();

        int width = 0;
        // Display.getSize exists only from API 13, so older systems read the width through the
        // older getWidth call.
        if(Integer.valueOf(android.os.Build.VERSION.SDK_INT) < 13){
            Display  d = ((Activity)mContext).getWindowManager().getDefaultDisplay();
            width = d.getWidth();
        }else{
            Display d = ((Activity)mContext).getWindowManager().getDefaultDisplay();
            Point sizePoint = new Point();
            d.getSize(sizePoint);
            width = sizePoint.x;
        }
        // Makes the dialog span the full screen width and anchors it to the bottom edge.
        layoutParams.width = (int)(width*1.0);
        layoutParams.gravity = Gravity.BOTTOM;
        dlg.getWindow().setAttributes(layoutParams);

        Window window = dlg.getWindow();
        window.setContentView(R.layout.dlg_clean_task_no_permission);
        ((TextView) window.findViewById(R.id.dlg_title)).setText(R.string.factory_mode_cancel);
        TextView okbtn = (TextView) window.findViewById(R.id.dlg_ok);
        TextView cancel= (TextView) window.findViewById(R.id.dlg_cancel);
        // Both listeners get the activity, the context and the dialog, so each can dismiss it and
        // act on the activity.
        cancel.setOnClickListener(new NoPermissionCancelListener(this, mContext, dlg));
        okbtn.setOnClickListener(new NoPermissionOkListener(this, mContext, dlg));
    }
    
    private void animateListOut(ArrayList<TaskInfo> items) {
        // Marks that the list layout animation is running.
        layoutAnimating = true;
        // The empty begin and end pair applies the adapter's pending state before the layout
        // animation starts.
        taskAdapter.beginUpdate();
        taskAdapter.endUpdate();
        
        // Defines the list animation.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.cleaning_list);
        mainListView.setLayoutAnimation(controller);
        mainListView.setLayoutAnimationListener(new CleaningAnimationListener(this, items));
        mainListView.startLayoutAnimation();
        // The two delayed posts run in order, 20 ms after the animation starts and then at 1500
        // ms, and the second one receives the selected items.
        uiHandler.postDelayed(new CleanStartRunnable(this), 20);
        uiHandler.postDelayed(new CleanTasksRunnable(this, items), 1500);    	
    }
    
    @SuppressLint("NewApi")
	private void showCenterDialog(Context mContext) {
        // Built the same way as the bottom dialog, full width, but centered.
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        WindowManager.LayoutParams layoutParams = dlg.getWindow().getAttributes();

        int width = 0;
        if (Integer.valueOf(android.os.Build.VERSION.SDK_INT) < 13) {
            Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            width = d.getWidth();
        } else {
            Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            Point sizePoint = new Point();
            d.getSize(sizePoint);
            width = sizePoint.x;
        }

        layoutParams.width = (int) (width * 1.0);
        layoutParams.gravity = Gravity.CENTER;
        dlg.getWindow().setAttributes(layoutParams);

        Window window = dlg.getWindow();
        // The selected items are captured when the dialog is built, so later changes to the
        // selection do not reach MaskOkListener.
        final ArrayList<TaskInfo> items = taskAdapter.getSelectedItems();
        window.setContentView(R.layout.dlg_clean_task_mask);
        TextView okbtn = (TextView) window.findViewById(R.id.mask_ok);

        okbtn.setOnClickListener(new MaskOkListener(this, dlg, items));
    }


    /**
     * Starts a clean task for the given items asynchronously.
     */
    private void runCleanTask(ArrayList<TaskInfo> items) {
		// The activity is passed both as context and as CleanListener, so completion comes back
		// through onCleanFinished to finishCleaning.
		new CleanTask(this, items, this).start(new Void[0]);
    }   

    private void initViews() {
		// Finds the list view.
		mainListView = (ListView)findViewById(R.id.list_view);

        cleanButton = (Button)findViewById(R.id.btnClean);
        cleanButton.setOnClickListener(this);

        memoryText = (TextView)findViewById(R.id.disp);
        memoryLayout = (MemoryRelativeLayout)findViewById(R.id.memory_layout);
        // Only a nonzero call type registers for onMemoryLayoutReady, which is what starts the
        // memory bar animation.
        if (callType != 0) {
            memoryLayout.setNotify(this);
        }

        footerView = findViewById(R.id.footer);
        statusText = (TextView) findViewById(R.id.first_text);
        // Starts with the scanning message; later handler steps can replace it.
        statusText.setText(R.string.task_scanning);
    }
    
    private void loadTasks() {
		// Queries tasks with the current queryParams, so initQueryParams must run first.
		taskList = TaskManagerService.queryTasks(this, queryParams, false, true);

        // Looks for one fixed package name and removes it from the list. The removal builds a new
        // TaskInfo from that name, so it depends on how TaskInfo compares instances.
        boolean b = false;
        Iterator<TaskInfo> iterator = taskList.iterator();
        while (iterator.hasNext()) {
            TaskInfo taskInfo = iterator.next();
            if (taskInfo.packageName.equals("com.zrgiu.antivirus")) {
                b = true;
                break;
            }
        }
        if (b) {
            taskList.remove(new TaskInfo("com.zrgiu.antivirus"));
        }

        // The adapter wraps taskList directly, and SelectionChangeCallback reports selection
        // changes back to this activity.
        taskAdapter = new TaskAdapter(this, taskList, queryParams, new SelectionChangeCallback(this));

        mainListView.setAdapter(taskAdapter);

		ListAnimationListener animationListener = new ListAnimationListener(this);
		mainListView.setLayoutAnimationListener(animationListener);

		mainListView.setOnItemClickListener(new TaskItemClickListener(this));

        // A call type of 0 always starts a memory scan; any other call type scans only when no
        // tasks were found.
        if (callType == 0) {
            TaskManagerService.startMemoryScan(this, uiHandler, 0);
        } else if (taskList == null || taskList.size() == 0) {
            TaskManagerService.startMemoryScan(this, uiHandler, 0);
        }

        // Posts a refresh 600 ms later through uiHandler.
        uiHandler.postDelayed(new DelayedRefreshRunnable(this), 600);
    }

    @Override
	public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnClean: {
                // In result mode the button is labelled back and simply closes the screen.
                if (resultMode == true) {
                    finish();
                } else {
                    // Without an adapter there is nothing to clean, so the method clears the clean
                    // request and opens the result screen with zero tasks. The size passed there
                    // is selectedSize / 1024.
                    if (taskAdapter == null) {
                        AppProtectionManager.setCleanRequested(this, false);
                        startActivity(CleanTaskResult.createIntent(this, selectedSize / 1024, callType, 0, launchedExternally));
                        TaskList.this.finish();
                        return;
					} else {
						ArrayList<TaskInfo> items = taskAdapter.getSelectedItems();
						// When nothing is selected, the method clears the clean request, shows a
						// toast and stays on the list.
						if (items.size() == 0) {
							AppProtectionManager.setCleanRequested(this, false);
							Toast.makeText(getApplicationContext(), R.string.clean_task_none, Toast.LENGTH_SHORT).show();
						}else{
                            // In this branch the first clean goes through the confirm dialog and
                            // later cleans use the list animation.
                            if (AntivirusUtil.isEnabled()) {
                                boolean firstClean = AppProtectionManager.isFirstClean(
                                        this);
                                if (firstClean) {
                                    showConfirmDialog(items);
                                } else {
                                    animateListOut(items);
                                }
                            } else {
                                boolean factoryMode = AppProtectionManager.isFactoryMode(this);
                                // Only on API 18 and up, in factory mode and without root, does
                                // the method kill tasks directly, and only when clean permission
                                // is held. Without that permission it opens the bottom dialog, and
                                // every other case uses the list animation.
                                if (Build.VERSION.SDK_INT >= 18) {
                                    if (factoryMode && !AppInstallUtil.hasRootAccess()) {
                                        if (AppInstallUtil.hasCleanPermission(getApplicationContext())) {
                                            slideOutAndClean();
                                        } else {
                                            showBottomDialog(this);
                                        }
                                    } else {
                                        animateListOut(items);
                                    }
                                } else {
                                    animateListOut(items);
                                }
                            }
						}
					}
                }
            }
        }
	}
    
    final void updateSelectedSize() {
        TaskInfo item;
        // Recomputes the total from scratch on every call, so repeated calls do not accumulate.
        selectedSize = 0;

        for (Object obj : taskAdapter.getItems()) {
			item = (TaskInfo) obj;
			if (item.selected)
				selectedSize += AppContext.roundTo(item.getMemory(), 2);
    	}  
        
        BigDecimal bg = new BigDecimal(selectedSize);
        // Unit 0 is used below 1024. Values above 1024 * 1024 are divided by 1048576 with unit 2,
        // and anything in between is divided by 1024 with unit 1. For example, 1536 shows as 1.5
        // with unit 1, and exactly 1024 shows as 1.0 with unit 1.
        if (selectedSize < 1024) {
            memoryLayout.setValueWithUnit(bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 0);
        } else if (selectedSize > 1024 * 1024) {
            memoryLayout.setValueWithUnit(bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() / (1024 * 1024), 2);
        } else {
            memoryLayout.setValueWithUnit(bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() / 1024, 1);
        }
    }        
    
    final void animateMemoryBar() {    
        memoryLayout.clearAnimation();

        // The bar collapses horizontally and then expands again. The show animator is not started
        // here; it is handed to the hide animator's listener.
        final ObjectAnimator hideAnimation = ObjectAnimator.ofFloat(memoryLayout, "scaleX", new float[] {1, 0});
        final ObjectAnimator showAnimation = ObjectAnimator.ofFloat(memoryLayout, "scaleX", new float[] {0, 1});
        showAnimation.addListener(new ShowAnimationListener(this));
        hideAnimation.addListener(new HideAnimationListener(this, showAnimation));

        showAnimation.setDuration(400);
        hideAnimation.setDuration(400);
        hideAnimation.start();
    }    
    
    final void finishCleaning() {
        // Estimates the saved memory when it has not been summed up yet.
        List<TaskInfo> taskInfo = taskAdapter.getSelectedItems();
        // The sum is taken again only when selectedSize is still 0, so a value already built by
        // updateSelectedSize is reused as it is.
        if (selectedSize == 0 && taskInfo != null){
            for (TaskInfo task : taskInfo) {
                selectedSize += AppContext.roundTo(task.getMemory(), 2);
            }
        }
        // For example, with totalMemory at 1500 and selectedSize at 204800, the stored value is
        // 1500 - 200 = 1300.
        AppProtectionManager.setMemoryAfterClean(this.getApplicationContext(),
                (int) (totalMemory - selectedSize / 1024));
        
        // Passes the selection count along with the size and call type, then closes this screen.
        Intent intent = CleanTaskResult.createIntent(this, selectedSize, callType, taskInfo.size(), launchedExternally);
        
        startActivity(intent);
        finish();
    }
    
    private void slideOutAndClean() {
        // Each selected task is killed between beginUpdate and endUpdate, so the adapter applies
        // the whole batch as one update.
        taskAdapter.beginUpdate();
        TaskInfo item;
        for (Object obj : taskAdapter.getSelectedItems()) {
            item = (TaskInfo) obj;
            TaskManagerService.killTask(this, item);
        }
        taskAdapter.endUpdate();

        resultState = 1;

        // The slide distance equals the full display width, so the memory layout leaves the screen
        // completely to the left in 600 ms at linear speed.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        ObjectAnimator outList = ObjectAnimator.ofFloat(memoryLayout, "TranslationX", new float[] {0, -screenWidth});
        outList.setInterpolator(new LinearInterpolator());
        outList.setDuration(600);
        outList.addListener(new SlideOutListener(this));
        outList.addUpdateListener(new SlideOutUpdateListener(this));
        outList.start();
    }
    
    @SuppressLint({"InflateParams","NewApi"})
	final void setupPopup() {
        // The popup adapter holds only the currently selected items, opened with the extra true
        // flag.
        popupAdapter = new TaskAdapter(this, taskAdapter.getSelectedItems(), true);
        windowManager = (WindowManager)((Activity) appContext).getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        popupLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);    
        // Uses an overlay window from API 26 on, where apps may add neither toast nor phone
        // windows, a toast window from API 19 on and a phone window below.
        popupLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : Build.VERSION.SDK_INT >= 19?WindowManager.LayoutParams.TYPE_TOAST:WindowManager.LayoutParams.TYPE_PHONE;
        popupLayoutParams.format = PixelFormat.TRANSPARENT;     
        popupLayoutParams.gravity = Gravity.TOP;
        // Not focusable, so key input stays with the activity, while taps outside the popup are
        // still reported.
        popupLayoutParams.flags =  WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
        
        // Finds the main view.
		popupRootView = inflater.inflate(R.layout.main_view, null);
		popupListView = (ListView)popupRootView.findViewById(R.id.list_view);
		popupListView.setEnabled(false);
        popupListView.setAdapter(popupAdapter);
        popupTitleText = (TextView)popupRootView.findViewById(R.id.title_text);
        popupPercentText = (TextView)popupRootView.findViewById(R.id.percent);
        popupHeader = popupRootView.findViewById(R.id.header);
        
        // A second copy of the same layout is used for animation, with its header hidden and a
        // transparent background.
        animView = inflater.inflate(R.layout.main_view, null);
        animHeader = animView.findViewById(R.id.header);
        animBackground = animView.findViewById(R.id.main_layout);
        animListView = (ListView)animView.findViewById(R.id.list_view);
        animListView.setEnabled(false);
        animHeader.setVisibility(View.INVISIBLE);
        animBackground.setBackgroundColor(0);      
        
        listLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParams = (RelativeLayout.LayoutParams)animView.findViewById(R.id.body_container).getLayoutParams();
        containerLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        animContainer = animView.findViewById(R.id.body_container);
        animContainer.setBackgroundColor(Color.parseColor("#fafafa"));
        animContainer.setLayoutParams(containerLayoutParams);
        animListView.setLayoutParams(listLayoutParams);
        // RelativeLayout.LayoutParams.removeRule exists only from API 17, which the NewApi
        // suppression covers.
        containerLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
        
        adapterCount = popupAdapter.getCount();
        
        countAnimator = ObjectAnimator.ofInt(popupPercentText, "TextAndBackColor", new int[] {0, 100});
        // Duration grows with the number of popup items. For example, 3 items give 2000 * 3 + 3200
        // = 9200 ms.
        countAnimator.setDuration(2000 * adapterCount + 3200);
        countAnimator.setInterpolator(new CountInterpolator(this));
        // Each item is worth 98 divided by the count, truncated. For example, 3 items give 32, and
        // an empty list uses 100.
        float stepSize = adapterCount != 0 ? (int) (98f / adapterCount) : 100f;
        // Picks a random integer offset from -9 to 10, because the cast truncates toward zero.
        final int countAdjuster = (int) (10 - Math.random() * 20);
        countAnimator.addUpdateListener(new CountUpdateListener(this, countAdjuster, stepSize));
        countAnimator.addListener(new CountAnimationListener(this));
    }    
    
    /**
     * Created when the instance is built. onDestroy removes every pending message and runnable
     * from it and then sets it to null.
     */
    private Handler uiHandler = new TaskListHandler(this);  
    
    @Override
	protected void onNewIntent(Intent intent) {
        // Re-reads call_type for the reused instance, but unlike onCreate it does not apply the
        // referrer override.
        callType = intent.getIntExtra("call_type", 0);
		if (AppProtectionManager.isCleanResultShown(this) && AppInstallUtil
				.isMemoryClean(this)) {
			findViewById(R.id.result_layout).setVisibility(View.VISIBLE);
			mainListView.setVisibility(View.GONE);
            cleanButton.setVisibility(View.VISIBLE);
            cleanButton.setText(R.string.back);
            resultMode = true;
        } else {
            initQueryParams();
            loadTasks();
            refreshSelectedSize();
        }
        // Runs on both paths, so the memory header is refreshed even in result mode.
        refreshMemory(true, false);
        super.onNewIntent(intent);
    }    
    
    @Override
	public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature has to be requested before setContentView, otherwise the platform
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.task_list_view);
        appContext = this;
        inflater = LayoutInflater.from(this);

        // Determines how task manager is triggered.
        callType = getIntent().getIntExtra("call_type", 0);
        String referrer = getIntent().getStringExtra("xp_referrer");
        if (referrer != null && referrer.equals("com.zrgiu.antivirus")) {
            callType = 1;
        }
        
        initViews();
		// If an earlier result is flagged as shown and memory counts as clean, the screen shows
		// the result layout and a back button instead of loading tasks. In that case no adapter is
		// created.
		if (AppProtectionManager.isCleanResultShown(this) && AppInstallUtil
				.isMemoryClean(this)) {
			findViewById(R.id.result_layout).setVisibility(View.VISIBLE);
			mainListView.setVisibility(View.GONE);
            cleanButton.setVisibility(View.VISIBLE);
            cleanButton.setText(R.string.back);
            resultMode = true;
        } else {
            initQueryParams();

            loadTasks();
            refreshSelectedSize();
        }

        refreshMemory(true, false);
    }    
    
    private void initQueryParams() {
        queryParams = new TaskQueryParams();

        // Sets the default query condition.
        queryParams.condition = 1;
        if (getIntent() != null) {
            switch(getIntent().getIntExtra("com.jallaren.mobileguard.query_condition", 0)) {
            	case 1:
            		queryParams.condition = 3;
            		break;
            	default:
            		break;
            }
        }
    }

    @Override
	protected void onResume() {
        // Shows the permission success toast at most once per instance, and only after
        // setResumeFlag has set mResume. mInflated is set even when the permission is still
        // missing, so later resumes never check again.
        if (mResume && !mInflated) {
            if (AppInstallUtil.hasCleanPermission(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.factory_mode_success), Toast.LENGTH_SHORT).show();
            }
            mInflated = true;
        }
        
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        mResume = false;
        // The fade transition is applied right after finish so that it replaces the default exit
        // animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }    

    @Override
    protected void onDestroy() {
        mResume = false;
        if(null != uiHandler){
            // Passing null removes every pending callback and message, so no delayed step runs on
            // a destroyed activity.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        super.onDestroy();
    }

    @Override
    public void onCleanFinished() {
        // Completion from CleanTask goes straight to finishCleaning, which opens the result
        // screen.
        finishCleaning();
    }

    public void setResumeFlag(boolean b){
        // Sets the flag that onResume checks before showing the permission toast.
        mResume = b;
    }

    public void refreshSelectedSize() {
        // Recalculates the selected size only when pendingSummary is set; otherwise the call does
        // nothing.
        if (pendingSummary) {
            updateSelectedSize();
        }
    }

    @Override
    public void onMemoryLayoutReady() {
        // Animates the memory bar only for a nonzero call type and never in result mode.
        if (callType != 0 && !resultMode) {
            animateMemoryBar();
        }
    }
}
