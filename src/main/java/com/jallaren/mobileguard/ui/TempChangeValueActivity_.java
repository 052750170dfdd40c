/*
 * Binds the views of TempChangeValueActivity: onCreate registers this object on its own notifier,
 * runs super.onCreate, then sets the activity_temp_change_value layout, which triggers
 * onViewChanged. That method fills the title TextView and DiscreteSeekBar fields. It sends clicks
 * on the go-up icon to onBackPressed and on the up and down views to onUpClick and onDownClick,
 * then calls initViews once those fields are bound.
 */
package com.jallaren.mobileguard.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallaren.aotkiller.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TempChangeValueActivity_ extends TempChangeValueActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Becomes current only during onCreate, long enough for injectDependencies to register this
     * activity on it.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public static TempChangeValueActivity_.IntentBuilder intentBuilder(Context context) {
        return new TempChangeValueActivity_.IntentBuilder(context);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        activityName = (TextView) hasViews.internalFindViewById(R.id.activity_name);
        // The seek bar field is assigned before initViews runs; if the layout lacks the discrete
        // id it stays null.
        seekBar = (DiscreteSeekBar) hasViews.internalFindViewById(R.id.discrete);
        // The up and down views are only needed for their click listeners, so they are not stored
        // in fields.
        View goUpView = hasViews.internalFindViewById(R.id.ic_go_up_view);
        View upView = hasViews.internalFindViewById(R.id.up);
        View downView = hasViews.internalFindViewById(R.id.down);
        if (goUpView != null) {
            goUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TempChangeValueActivity_.this.onBackPressed();
                }
            });
        }
        if (upView != null) {
            upView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TempChangeValueActivity_.this.onUpClick();
                }
            });
        }
        if (downView != null) {
            downView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TempChangeValueActivity_.this.onDownClick();
                }
            });
        }
        // Runs after every binding and listener above, and again on each later setContentView
        // call.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No explicit cast is needed because Activity.findViewById is itself generic; an unknown
        // id still returns null.
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewBinder_ = OnViewChangedNotifier.replaceNotifier(viewBinder);
        // Must come after replaceNotifier so the registration lands on viewBinder, which later
        // setContentView calls notify.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder_);
        // Setting content here calls onViewChanged through viewBinder, binding the fields and then
        // running initViews.
        setContentView(R.layout.activity_temp_change_value);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinder.notifyViewChanged(this);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<TempChangeValueActivity_.IntentBuilder> {
        private Fragment fragment;

        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, TempChangeValueActivity_.class);
        }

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
