/*
 * Binds the views of UpdateDialog: onCreate registers this object on its own notifier, runs
 * super.onCreate, then sets activity_update_dialog, which calls onViewChanged. There the download
 * view is wired to onUpdateClicked and the view with id next, kept in nextButton, to
 * onLaterClicked, after which recordShow runs.
 */
package com.jallaren.mobileguard.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

@SuppressLint("Registered")
public final class UpdateDialog_ extends UpdateDialog implements HasViews, OnViewChangedListener {

    /**
     * Current only while onCreate registers this activity and runs super.onCreate; each
     * setContentView overload notifies it afterwards.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static UpdateDialog_.IntentBuilder intentBuilder(Context context) {
        return new UpdateDialog_.IntentBuilder(context);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Relies on the generic Activity.findViewById and returns null for an id not in the
        // current layout.
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Triggers onViewChanged, so listeners are attached and recordShow runs only once content
        // exists.
        setContentView(R.layout.activity_update_dialog);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // nextButton is not cast explicitly, so it takes whatever view type the field declares; a
        // wrong type fails here with ClassCastException.
        nextButton = hasViews.internalFindViewById(R.id.next);
        View downloadView = hasViews.internalFindViewById(R.id.download);
        if (downloadView != null) {
            downloadView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UpdateDialog_.this.onUpdateClicked();
                }
            });
        }
        // The null check uses the field, so a layout without next leaves nextButton null and
        // unwired.
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UpdateDialog_.this.onLaterClicked();
                }
            });
        }
        // recordShow runs on every onViewChanged, so each setContentView call, not just the one in
        // onCreate, calls it again.
        recordShow();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<UpdateDialog_.IntentBuilder> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, UpdateDialog_.class);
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
