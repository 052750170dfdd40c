/*
 * Shows the outcome of a one-key cleanup and starts the matching cache clear. The freed memory in
 * KB arrives as an intent extra and is added to the pending cache size in bytes. The result text
 * shows that total, or the best-state message when the total is zero or the last clear was under
 * two minutes ago. The result card starts at zero scale and the ad container starts below the
 * screen. The ad loader's callback chooses how the card appears: on success the ad slides up and
 * the card scales in place, and on failure the card slides up and scales. Back and up are ignored
 * until the card has been shown.
 */
package com.jallaren.mobileguard.optimization;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.ad.core.AdInfo;
import com.library.ad.core.AdManager;
import com.library.ad.core.AdView;
import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.ad.loader.RamCoolAd;
import com.jallaren.mobileguard.prefs.AppPrefs;
import com.jallaren.mobileguard.optimization.CacheCleaner;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.ui.MainActivity;
import com.jallaren.mobileguard.util.DisplayUtil;
import com.jallaren.mobileguard.util.LogUtil;
import com.jallaren.mobileguard.util.TaskRunner;

public class OptimizationResultActivity extends BaseActivity {

    /**
     * Read once when the class loads, from the application's resources. Translating by this many
     * pixels puts a view fully below the screen.
     */
    private static final int screenHeight = MobileGuardApplication.getInstance().getResources().getDisplayMetrics().heightPixels;

    private TextView titleView;
    private LinearLayout adContainer;
    private View resultLayout;
    private TextView resultText;
    /**
     * Set only at the end of showResult, which gates both the up button and back.
     */
    private boolean resultShown = false;

    /**
     * In KB: showResult multiplies it by 1024 before adding the cache bytes.
     */
    private long memorySize = 0;

    private boolean returnToMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.optimization_result_layout);
        // Defaults to 0 when the extra is absent, so only the cache size counts.
        memorySize = getIntent().getLongExtra("memory_size",0);
        initViews();
        ((ViewGroup) titleView.getParent()).setVisibility(View.VISIBLE);
        titleView.setText(R.string.one_key);

        // Exactly one of the two callbacks is expected, and each one ends by revealing the result
        // card.
        RamCoolAd.instance.loadAd(adContainer, new AdManager.AdListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                animateAdIn();
                // The ad now fills the space below, so the card only scales in place instead of
                // sliding up.
                showResult(false);
                adContainer.setBackgroundResource(R.color.ad_rect_out_color);
            }

            @Override
            public void onAdFailed(AdInfo adInfo) {
                // No ad, so the card also slides up from below the screen while it scales.
                showResult(true);
            }
        });
    }

    private void initViews() {
        setupHeader();
        setupResultLayout();
        setupAdContainer();
    }

    private void setupHeader() {
        RelativeLayout background = (RelativeLayout)findViewById(R.id.optimization_result_background);
        background.setBackgroundResource(R.color.main_background);
        findViewById(R.id.ic_go_up_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up button does nothing until showResult has run, so the page cannot be left
                // mid-animation.
                if (resultShown) {
                    if (returnToMain) {
                        startActivity(new Intent(OptimizationResultActivity.this, MainActivity.class));
                    }
                    finish();
                }
            }
        });
        titleView = (TextView) findViewById(R.id.activity_name);
        ((ViewGroup) titleView.getParent()).setVisibility(View.INVISIBLE);
    }

    private void setupAdContainer(){
        adContainer = (LinearLayout)findViewById(R.id.ad_container_good);
        // Starts one full screen height down, so animateAdIn can slide it up into place.
        adContainer.setTranslationY(screenHeight);
    }

    private void setupResultLayout() {
        resultLayout = findViewById(R.id.result_layout);
        // Keeps the card at least 40% of the screen tall, for example 800 px on a 2000 px screen.
        resultLayout.setMinimumHeight((int) (0.4 * DisplayUtil.getScreenHeight(this)));
        resultText = (TextView) findViewById(R.id.result_text);
        // Hidden at zero scale until showResult scales it to 1.
        resultLayout.setScaleX(0);
        resultLayout.setScaleY(0);
    }


    private void showResult(boolean animation) {
        ((ViewGroup) resultLayout.getParent()).animate().translationY(0).start();
        LogUtil.log("GA_AD", "OptimizationResultActivity->showResult(): 动画结束了，执行显示广告" + animation);

        //待清理的缓存总量
        long cacheSize = CacheCleaner.getCacheSize();
        LogUtil.log("MobileGuard", "OptimizationResultActivity->showResult(): 清理内存数量KB=" + memorySize + " 清理缓存数量B=" + cacheSize);
        // Converts KB to bytes before adding, for example 2048 KB gives 2,097,152 B, plus 500,000
        // B of cache gives 2,597,152 B.
        long total = memorySize * 1024 + cacheSize;

        // Both sides are in seconds, so this branch runs only when more than 120 s have passed
        // since the stored clear time.
        if (System.currentTimeMillis() / 1000 - AppPrefs.getLastCacheClean() > 2 * 60) {
            //大于上一次成功清理的时间：检测清理结果
            if (total > 0) {
                //有可清理，显示清理优化的数量，和标题文字
                String sizeString = Formatter.formatFileSize(this, total).replace(" ", "");
                // Appends to whatever text the layout already holds, while the other branches
                // replace it.
                resultText.append(getString(R.string.optimize_success, sizeString));
            } else {
                resultText.setText(R.string.state_best);
            }
            //缓存清理，更新上一次清理时间
            clearCache();
        } else {
            //上次清理有效时间内，不显示清理的结果
            resultText.setText(R.string.state_best);
        }

        ViewPropertyAnimator anim;
        // In the failure case the card is first moved off-screen, so the 200 ms animation both
        // slides it up and grows it.
        if (animation) {
            resultLayout.setTranslationY(screenHeight);
            anim = resultLayout.animate().setDuration(200).translationY(0);
        } else {
            anim = resultLayout.animate().setDuration(200);
        }
        anim.scaleX(1).scaleY(1).start();
        // Set as soon as the animation starts, so back and up work during the 200 ms scale.
        resultShown = true;
    }

    private void clearCache() {
        LogUtil.log("MobileGuard", "OptimizationResultActivity->clearCache(): 开始清理缓存");
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CacheCleaner.clearCache();
                // Written only after the clear finishes on the background runner, so a check made
                // before then still sees the previous time. Stored in seconds, the unit showResult
                // compares it in.
                AppPrefs.setLastCacheClean(MobileGuardApplication.getInstance(), System.currentTimeMillis() / 1000);
                // Runs after the new clear time is stored, still on the background runner.
                AppPrefs.resetCacheTimer(MobileGuardApplication.getInstance());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed until the result is on screen.
        if (!resultShown) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void animateAdIn() {
        adContainer.animate().translationY(0).setInterpolator(new OvershootInterpolator(1)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // After the slide-up ends, the first child, if it is an AdView, is asked to check
                // whether it actually shows.
                if (adContainer.getChildCount() > 0) {
                    LogUtil.log("广告上推动画结束，检查广告是否实际显示");
                    View adView = adContainer.getChildAt(0);
                    if (adView instanceof AdView) {
                        ((AdView) adView).checkIsShow();
                    }
                }
            }
        }).start();
    }

}
