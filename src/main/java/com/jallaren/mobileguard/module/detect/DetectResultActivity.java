/*
 * Shows the outcome of a network check: a status item, either an ad or a list of help cards, and a
 * toolbar whose back icon finishes the screen. initViews runs once views are bound; it records
 * statistics, places the ad and registers a layout listener. The first layout change schedules
 * animateIn, which adds cards only if the ad container is still empty and then slides the data
 * area up. The result list comes from the "key_data" intent extra, and an empty list means
 * success.
 */
package com.jallaren.mobileguard.module.detect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.library.ad.core.AdView;
import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.ad.helper.AdHelper;
import com.jallaren.mobileguard.widget.HelpItemFactory;
import com.jallaren.mobileguard.widget.HelpItemView;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.ui.MainActivity;
import com.jallaren.mobileguard.util.AnimationUtil;
import com.jallaren.mobileguard.util.AdUtil;
import com.jallaren.mobileguard.util.UiUtils;
import com.jallaren.mobileguard.util.DisplayUtil;
import com.jallaren.mobileguard.util.NetworkUtil;
import com.jallaren.mobileguard.util.ThreadUtil;

import java.util.ArrayList;

public class DetectResultActivity extends BaseActivity implements View.OnLayoutChangeListener {

    Toolbar titleBar;
    ScrollView scrollView;
    ViewGroup resultView;
    DetectResultItem resultItem;
    ViewGroup interstitialContainer;
    ViewGroup dataContainer;
    LinearLayout adContainer;
    ViewGroup cardContainer;

    /**
     * These are parallel arrays: answers[i] is the description shown for questions[i]. addCards
     * iterates by questions.length, so answers needs at least as many entries.
     */
    String[] questions;
    String[] answers;

    /**
     * With a non-empty list only its first entry is shown. For example, a list starting with
     * R.string.network_connection binds the network-unavailable status.
     */
    private void showResult(ArrayList<Integer> res, boolean isOk) {
        if (isOk) {
            resultItem.bindStatus(R.string.detect_success);
        } else {
            resultItem.bindStatus(res.get(0));
        }
    }

    private void addCards() {
        int padding = UiUtils.dpToPxSystem(10.0F);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardContainer.getLayoutParams();

        // The sides get 10dp, the top 6dp and the bottom 16dp. Each card adds a 10dp top margin,
        // so the first card sits 16dp below the container's top edge.
        cardContainer.setPadding(padding, UiUtils.dpToPxSystem(6.0F), padding, UiUtils.dpToPxSystem(16.0F));
        cardContainer.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLp.topMargin = UiUtils.dpToPxSystem(10.0F);

        for (int i = 0, len = questions.length; i < len; ++i) {
            String title = questions[i];
            String description = answers[i];
            HelpItemView helpItemView = HelpItemFactory.build(this);
            helpItemView.setIcon(R.drawable.icon_help_detect);
            helpItemView.setTitle(title);
            helpItemView.setDescription(description);
            cardContainer.addView(helpItemView, itemLp);
        }
    }

    private void animateIn() {
        // Help cards are added only when no ad has been placed
        if (adContainer.getChildCount() == 0) {
            addCards();
        }

        // Starting at a translation equal to its own height puts the container one full height
        // below its laid-out position. It then slides to 0 over 100ms after a 100ms delay.
        // getHeight is meaningful here only because this runs after a layout pass.
        int height = dataContainer.getHeight();
        dataContainer.setTranslationY(height);
        dataContainer.setVisibility(View.VISIBLE);
        dataContainer.animate()
                .translationY(0)
                .setDuration(100)
                .setStartDelay(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The first child is cast to AdView, and its checkIsShow is called only
                        // after the slide has ended.
                        if (adContainer.getChildCount() > 0) {
                            AdView adView = (AdView) adContainer.getChildAt(0);
                            if (adView != null) {
                                adView.checkIsShow();
                            }
                        }
                    }
                })
                .setInterpolator(AnimationUtil.ENTER_INTERPOLATOR).start();
    }

    void initViews() {
        DetectStatistics.onDetectFinished();

        // Uses the same network-type value 1 that selects the wifi error icon in DetectResultItem.
        if (NetworkUtil.getNetworkType() == 1) {
            WifiRecords.save(AdUtil.getCurrentWifi());
        }

        ArrayList<Integer> res = getIntent().getIntegerArrayListExtra("key_data");

        // The ad is requested before the layout listener is attached. When animateIn later runs,
        // adContainer's child count at that moment decides whether help cards are added.
        AdHelper.INSTANCE.showAd(adContainer);
        scrollView.addOnLayoutChangeListener(this);
        showResult(res, res.isEmpty());

        titleBar.setTitle(R.string.wifi_detect);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        Drawable backDrawable = DisplayUtil.getBackIcon().mutate();
        backDrawable = DrawableCompat.wrap(backDrawable);
        DrawableCompat.setTint(backDrawable, Color.WHITE);
        titleBar.setNavigationIcon(backDrawable);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing the listener first means animateIn is scheduled only once, for the first layout
        // change.
        scrollView.removeOnLayoutChangeListener(this);
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                animateIn();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before the usual back handling finishes this screen, so going
        // back leads to the main screen.
        startActivity(new Intent(this, MainActivity.class));
        super.onBackPressed();
    }
}
