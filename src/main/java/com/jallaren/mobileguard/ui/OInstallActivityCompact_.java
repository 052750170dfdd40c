/*
 * Extends OInstallActivityCompact so that its installURI field is filled from the launching
 * intent's "installURI" extra, both on creation and whenever setIntent replaces the intent.
 * IntentBuilder writes that extra through setInstallUri and starts the activity. During onCreate
 * the class's own notifier is made current, so any listener registered while super.onCreate runs
 * attaches to it. The previous notifier is put back afterwards, and every setContentView overload
 * then notifies those listeners with the new views.
 */
package com.jallaren.mobileguard.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class OInstallActivityCompact_ extends OInstallActivityCompact
    implements HasViews
{

    /**
     * Collects view listeners while it is the current notifier and calls them after each
     * setContentView.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Copies the "installURI" extra into installURI. If the intent has no extras or no such key,
     * installURI keeps its previous value.
     */
    private void loadInstallUri() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("installURI")) {
                this.installURI = ((Uri) extras_.getParcelable("installURI"));
            }
        }
    }

    private void initFromBundle(Bundle savedInstanceState) {
        loadInstallUri();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so the last line of onCreate can
        // restore it.
        OnViewChangedNotifier previousViewBinder_ = OnViewChangedNotifier.replaceNotifier(viewBinder);
        // Extras are read before super.onCreate, so installURI is already set while the
        // superclass's onCreate runs.
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder_);
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // The extra is read again so installURI follows the newly set intent.
        loadInstallUri();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No type check happens here, so a view of another type fails with ClassCastException
        // where the caller assigns it, and an id not in the layout returns null.
        return ((T) findViewById(id));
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

    public static class IntentBuilder
        extends ActivityIntentBuilder< IntentBuilder >
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, OInstallActivityCompact_.class);
        }

        public IntentBuilder setInstallUri(Uri installUri) {
            // Writes under the same "installURI" key that loadInstallUri reads back with
            // getParcelable.
            return super.extra("installURI", installUri);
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
