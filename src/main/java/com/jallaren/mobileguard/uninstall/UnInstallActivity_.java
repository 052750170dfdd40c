/*
 * Sets up UnInstallActivity before and after its layout exists. When the activity is created, and
 * again whenever setIntent replaces the intent, the "pkgName" and "size" extras are copied into
 * inherited fields. After the content view is set, the notifier calls onViewChanged, which binds
 * the views, attaches onOkClick and onCloseClick to the two buttons, and then calls afterViews.
 * The nested IntentBuilder lets callers put those same extras and start the screen, with or
 * without a result.
 */
package com.jallaren.mobileguard.uninstall;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.aotkiller.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UnInstallActivity_ extends UnInstallActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listeners registered while it is current. Each setContentView override fires it, so
   * onViewChanged runs after every layout change, not only the first one.
   */
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  public static IntentBuilder intentBuilder(Context context)
  {
    return new IntentBuilder(context);
  }

  private void init(Bundle paramBundle)
  {
    // Registers with whichever notifier is current. onCreate has just made viewNotifier current,
    // so this call has to stay inside that window.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Runs before super.onCreate, so pkgName and size are already filled in when the superclass's
    // onCreate runs.
    loadExtras();
    // 1 is Window.FEATURE_NO_TITLE
    requestFeature(1);
  }

  private void loadExtras()
  {
    Bundle localBundle = getIntent().getExtras();
    // With no extras at all, both fields keep their previous values. Each key is also checked on
    // its own, so an intent that carries only "size" leaves pkgName unchanged.
    if (localBundle != null)
    {
      if (localBundle.containsKey("pkgName"))
        this.pkgName = localBundle.getString("pkgName");
      if (localBundle.containsKey("size"))
        this.size = localBundle.getLong("size");
    }
  }

  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    // A lookup returns null when the layout lacks that id. These fields are assigned anyway, while
    // the two buttons below are null-checked before listeners are attached.
    this.sizeText = ((TextView)paramHasViews.internalFindViewById(R.id.uninstall_size));
    this.titleText = ((TextView)paramHasViews.internalFindViewById(R.id.uninstall_title));
    this.panelLayout = ((LinearLayout)paramHasViews.internalFindViewById(2131230755));
    View okButton = paramHasViews.internalFindViewById(R.id.uninstall_ok_button);
    View closeButton = paramHasViews.internalFindViewById(R.id.uninstall_reminder_close);
    if (okButton != null)
      okButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UnInstallActivity_.this.onOkClick();
        }
      });
    if (closeButton != null)
      closeButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UnInstallActivity_.this.onCloseClick();
        }
      });
    // Called last, so afterViews can rely on every field and listener above being set.
    afterViews();
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // Backs HasViews, so onViewChanged resolves its ids against this activity's current content
    // view.
    return findViewById(paramInt);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Swaps in this activity's notifier for the span of init and super.onCreate, then restores the
    // previous one. Any registration made in that span therefore attaches here and not to another
    // component's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    init(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after the notifier is restored. This goes through the override below, so onViewChanged
    // fires with the inflated views already present.
    setContentView(R.layout.uninstall);
  }

  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Notifying after super has installed the layout means onViewChanged finds the new views. The
    // two overloads below follow the same order.
    this.viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    // Re-reads the extras, so a replacement intent's pkgName and size override the old ones, but
    // only for keys it actually contains.
    loadExtras();
  }

  public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context paramContext)
    {
      super(paramContext, UnInstallActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // Picks the launcher in priority order: support fragment, then platform fragment, then an
      // Activity context so the result returns to it, and finally a plain startActivity, which
      // delivers no result. For example, a builder made from an Activity with no fragment sends
      // startForResult(5) through ActivityCompat with request code 5.
      if (this.supportFragment != null)
        this.supportFragment.startActivityForResult(this.intent, paramInt);
      else if (this.fragment != null)
        this.fragment.startActivityForResult(this.intent, paramInt, this.lastOptions);
      else if ((this.context instanceof Activity))
        android.support.v4.app.ActivityCompat.startActivityForResult((Activity)this.context, this.intent, paramInt, this.lastOptions);
      else
        this.context.startActivity(this.intent, this.lastOptions);
      return new PostActivityStarter(this.context);
    }

    public IntentBuilder withPkgName(String paramString)
    {
      // Writes under the same "pkgName" key that loadExtras reads. withSize below matches "size"
      // in the same way.
      return super.extra("pkgName", paramString);
    }

    public IntentBuilder withSize(long paramLong)
    {
      return super.extra("size", paramLong);
    }
  }
}
