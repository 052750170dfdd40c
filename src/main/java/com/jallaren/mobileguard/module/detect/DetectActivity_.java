/*
 * Extends DetectActivity with AndroidAnnotations view wiring and a typed intent builder for
 * launching it. onCreate reads the boolean extra into fromWifiReminder before the superclass
 * onCreate runs, then sets the layout. Every setContentView overload fires the notifier, whose
 * callback onViewChanged looks up the animator and text views and only then calls initViews. The
 * notifier has to be swapped in around init_ so that the listener registration lands on this
 * instance's helper.
 */
package com.jallaren.mobileguard.module.detect;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.jallaren.aotkiller.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetectActivity_ extends DetectActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered in init_. Each setContentView overload notifies it, so views
     * are rebound after any content change.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static DetectActivity_.IntentBuilder intentBuilder(Context context) {
        return new DetectActivity_.IntentBuilder(context);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        // A missing extras bundle or a missing key leaves fromWifiReminder at its current value,
        // so setIntent with a plain intent does not reset it.
        if (extras_!= null) {
            if (extras_.containsKey("key_from_wifi_reminder")) {
                fromWifiReminder = extras_.getBoolean("key_from_wifi_reminder");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes viewHelper the target of registerOnViewChangedListener inside
        // init_ and returns the previous notifier. That notifier is restored after super.onCreate
        // so that later registrations go back to it.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.activity_detect);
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
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        animatorView = ((DetectAnimatorView) hasViews.internalFindViewById(R.id.detect_animator) );
        detectTextView = ((DetectTextView) hasViews.internalFindViewById(R.id.detect_text) );
        // Called last so that initViews sees animatorView and detectTextView already bound.
        initViews();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<DetectActivity_.IntentBuilder> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, DetectActivity_.class);
        }

        /**
         * Launch target precedence is the support fragment, then the platform fragment, then an
         * Activity context. Any other context starts the activity without a result, so requestCode
         * is ignored in that case.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
