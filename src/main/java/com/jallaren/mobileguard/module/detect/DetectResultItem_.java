/*
 * Adds view binding to DetectResultItem. The constructors register this instance with its own
 * notifier, and onFinishInflate fires it once so that onViewChanged can look up the icon, title
 * and description views that bindStatus writes to.
 */
package com.jallaren.mobileguard.module.detect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetectResultItem_
        extends DetectResultItem
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the view lookup from running twice if onFinishInflate is called again.
     */
    private boolean initialized = false;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public DetectResultItem_(Context context) {
        super(context);
        init_();
    }

    public DetectResultItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // The swap makes the registration below land on viewHelper. Restoring the previous
        // notifier afterwards sends other registrations back to it.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public void onFinishInflate() {
        if (!this.initialized) {
            this.initialized = true;
            // The three fields are assigned before the superclass's onFinishInflate runs.
            this.viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.result_icon) );
        titleView = ((TextView) hasViews.internalFindViewById(R.id.result_title) );
        descriptionView = ((TextView) hasViews.internalFindViewById(R.id.result_description) );
    }

    @Override
    public<T extends android.view.View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
