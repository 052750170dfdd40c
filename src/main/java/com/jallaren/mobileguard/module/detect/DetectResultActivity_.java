/*
 * Binds DetectResultActivity's fields through AndroidAnnotations. Before the superclass onCreate,
 * init_ loads the question and answer string arrays and registers this instance with its notifier.
 * Setting the layout afterwards fires onViewChanged, which looks up all eight views and calls
 * initViews. By the time addCards reads the arrays, they are already filled.
 */
package com.jallaren.mobileguard.module.detect;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jallaren.aotkiller.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetectResultActivity_
        extends DetectResultActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Target of the registration in init_. It is notified after every setContentView overload.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        questions = resources_.getStringArray(R.array.detect_question);
        answers = resources_.getStringArray(R.array.detect_answer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in makes registerOnViewChangedListener in init_ attach to
        // viewHelper. The previous notifier is put back once the superclass has run.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.activity_detect_result);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll_view) );
        resultView = ((ViewGroup) hasViews.internalFindViewById(R.id.detect_result) );
        resultItem = ((DetectResultItem) hasViews.internalFindViewById(R.id.detect_result_item) );
        interstitialContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.interstitial_ad_container) );
        dataContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.data_container) );
        adContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ad_container) );
        cardContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.card_container) );
        titleBar = ((Toolbar) hasViews.internalFindViewById(R.id.title_bar) );
        // Runs only after every field above is assigned, because initViews and the later animation
        // use scrollView, adContainer, dataContainer, cardContainer and titleBar.
        initViews();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
