/*
 * Runs the optimization screen. onCreate inflates the layout, wires the transition view's
 * listener, starts the transition, starts a scan and shows an ad when ads are on. The scan's list
 * comes back through onResult and is kept in appList. When the transition view reports its end,
 * that list decides which page opens next, and the activity then finishes. The listener must be
 * set in init before startTransition runs, because the transition view calls it without a null
 * check.
 */
package com.jallaren.mobileguard.optimization;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.AdUtils;
import placement.AdPlacementView;
import app.ads.ExitAds;
import app.callback.OptimizeListener;
import app.logging.AppLogger;
import app.prefs.AppSettings;
import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.cooling.CoolingCallback;
import com.jallaren.mobileguard.cooling.TaskMgrImp;
import com.jallaren.mobileguard.data.NqApplication;
import com.jallaren.mobileguard.module.detect.ScanRadarRenderer;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.BackgroundExecutor;
import com.jallaren.mobileguard.util.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

public class OptimizationActivity extends BaseActivity implements OptimizeListener {
    /**
     * Filled by onResult after ignored packages are removed, then read in onAnimationEnd to choose
     * the next page. It is cleared on each onResult call.
     */
    private final List<NqApplication> appList = new ArrayList<>();
    private CoolingCallback taskMgr;
    private LinearLayout adContainer;

    private TextView titleView;
    private ObjectAnimator titlePulse;

	private OptimizationTransitionC transitionView;

    static {
        // Runs once when the class is loaded, before any instance is created.
        ScanRadarRenderer.preload();
    }

    private void init() {
        initViews();
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OptimizationActivity.class);
        return intent;
    }

    private void showAd() {
        // Placement "23" is used only when ads are not off. A ready ad is shown
        // directly; otherwise one is loaded into the container.
        if (!AdUtils.isAdFree()) {
            AdPlacementView adPlacementView = new AdPlacementView("23");

            // Old views are removed first so repeated calls don't stack ads in the container.
            adContainer.removeAllViews();
            if (AdPlacementView.hasAd("23")) {
                adPlacementView.showInContainer(adContainer);
            } else {
                adPlacementView.loadInContainer(adContainer);
            }
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        adContainer = (LinearLayout) findViewById(R.id.ad_layout);

        // The title starts at zero scale so it stays hidden until onAnimationStart grows it to
        // full size over 300 ms.
        titleView.setScaleX(0);
        titleView.setScaleY(0);

		transitionView = (OptimizationTransitionC) findViewById(R.id.view);
		transitionView.setAnimatorListener(new AnimationListener() {
			@Override public void onAnimationStart() {
				titleView.setText(R.string.optimization_scanning);
				titleView.animate().scaleX(1).scaleY(1).setDuration(300).start();
				titlePulse = ObjectAnimator.ofFloat(titleView, "alpha", 1f, 0.3f);
				// The pulse keeps running until onDestroy cancels it.
				titlePulse.setRepeatCount(ValueAnimator.INFINITE);
				titlePulse.setDuration(1000);
				titlePulse.start();
			}

			@Override public void onAnimationEnd() {
				// The overtime flag is only logged. For example, now = 1000 s and a stored time of
				// 850 s gives 150 > 120, so it is true. It has no effect on navigation.
				AppLogger.log("size = " + appList.size() + ", overtime = " + ((System.currentTimeMillis() / 1000 - AppSettings
						.getOptimizeTime()) > 2 * 60));
				// An empty list goes to the result page. That includes the case where onResult
				// returned early or has not run yet.
				if (appList.size() > 0) {
					AppLog.logVerboseTagged("super_optimize", "go to optimize list page");
					Intent intent = new Intent();
					intent.setClass(OptimizationActivity.this, OptimizationListActivity.class);
					// The field is declared as List, so it is cast to ArrayList to pass it as a
					// Serializable extra.
					intent.putExtra("checked_list", (ArrayList) appList);
					startActivity(intent);
				} else {
					AppLog.logVerboseTagged("super_optimize", "go to result page");
					Intent intent = new Intent();
					intent.setClass(OptimizationActivity.this, OptimizationResult2Activity.class);
					intent.putExtra("type_value", "7");
					startActivity(intent);
				}
				// Finishing after either page starts keeps this screen off the back stack.
				finish();
			}
		});
    }

    private void startScan() {
        taskMgr = new TaskMgrImp();
        // Passes this activity to taskMgr. The scan list is expected back through
        // onResult(Object...).
        taskMgr.onResult(this);

        AppLog.logVerboseTagged("super_optimize", "start to get running app list");
        // Cache cleaning runs on the background executor so the UI thread keeps animating.
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AppLog.logVerboseTagged("MobileGuard", "OptimizationResultActivity->run(): 开始计算可清理的缓存数量");
                CacheCleaner.cleanAll();
            }
        });
        // These settings are written as soon as the scan starts, without waiting for results.
        AppSettings.setBoostAll(MobileGuardApplication.getInstance(), true);
        AppSettings.setLastBoostTimeNow(MobileGuardApplication.getInstance());
        AppSettings.setLastOptimizationTime(MobileGuardApplication.getInstance());
    }

    private void startTransition() {
        transitionView.startAnimation();


        // After 7000 ms the title shrinks and fades, and the transition is stopped. The view then
        // calls onAnimationEnd 1200 ms later, so navigation happens about 8.2 s after start.
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
				if (transitionView != null) {
					titleView.animate().scaleX(0).scaleY(0).alpha(0).setDuration(800);
					transitionView.stopAnimation();
				}
            }
        }, 7000);
    }

    @Override
    public void onResult(Object... params) {
        // Anything other than an ArrayList in the first slot leaves appList unchanged.
        if (params[0] == null || !(params[0] instanceof ArrayList)) {
            AppLog.logVerboseTagged("super_optimize", "No app scanned");
            return;
        }

        final ArrayList<NqApplication> scanList = (ArrayList<NqApplication>) params[0];
        AppLog.logVerboseTagged("super_optimize", "list size " + scanList.size());
        appList.clear();

        for (NqApplication app : scanList) {
            // Ignored packages are dropped. For example, 5 scanned apps with 2 ignored leave 3 in
            // appList, while the logs still report 5.
            if (!AppSettings.isInIgnoreList(app.packageName)) {
                appList.add(app);
            }
        }

        AppLog.logVerboseTagged("TaskMgr", "scanned apps size: " + scanList.size());
    }

    /**
     * The empty body makes back presses do nothing, so the user cannot leave during the scan.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimization_test);
        init();
        startTransition();
        startScan();
        if (!AdUtils.isAdFree()) {
            showAd();
            ExitAds.preloadExitAd();
        }
    }

    @Override
    protected void onDestroy() {
        if (taskMgr != null) {
            // Runs only if startScan created taskMgr.
            taskMgr.onStart();
        }
        // The pulse repeats forever, so it must be cancelled here.
        if (titlePulse != null) {
            titlePulse.cancel();
        }

        super.onDestroy();
    }
}
