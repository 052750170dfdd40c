/*
 * Sets up WifiActivity around its layout. Before the superclass's onCreate it loads the close
 * drawable, copies the "wifiName" extra into an inherited field and requests a window feature.
 * Once the layout is set, onViewChanged binds the name text, the two images and the two layouts,
 * wires the detect button and the close image to their handlers, and calls afterViews. setIntent
 * reloads the extra, and IntentBuilder lets callers attach wifiName and launch the screen.
 */
package com.jallaren.mobileguard.wifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.aotkiller.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({"Registered"})
public final class WifiActivity_ extends WifiActivity
  implements HasViews, OnViewChangedListener
{
  // Holds the listeners registered during onCreate. Each setContentView override fires it, so view
  // binding repeats after any later layout change.
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  public static IntentBuilder intentBuilder(Context paramContext)
  {
    return new IntentBuilder(paramContext);
  }

  private void init(Bundle paramBundle)
  {
    // Must run while onCreate has viewNotifier installed, or this activity would register with
    // another notifier.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Loaded through ContextCompat and assigned before super.onCreate, so the field is already set
    // when that code and afterViews run.
    this.closeDrawable = android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.close);
    loadExtras();
    // 1 is Window.FEATURE_NO_TITLE
    requestWindowFeature(1);
  }

  private void loadExtras()
  {
    Bundle localBundle = getIntent().getExtras();
    // Overwrites wifiName only when the key is present. Otherwise the previous value stays,
    // including after setIntent.
    if ((localBundle != null) && (localBundle.containsKey("wifiName")))
      this.wifiName = localBundle.getString("wifiName");
  }

  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    this.wifiNameText = ((TextView)paramHasViews.internalFindViewById(R.id.wifi_name));
    this.closeImage = ((ImageView)paramHasViews.internalFindViewById(R.id.close));
    this.logoImage = ((ImageView)paramHasViews.internalFindViewById(R.id.logo));
    this.contentView = ((LinearLayout)paramHasViews.internalFindViewById(R.id.content_view));
    this.panelLayout = ((LinearLayout)paramHasViews.internalFindViewById(2131230755));
    View detectButton = paramHasViews.internalFindViewById(R.id.detect);
    // Reuses the ImageView bound above instead of doing a separate lookup, so the null check below
    // also covers a layout with no close id.
    View closeButton = this.closeImage;
    if (detectButton != null)
      detectButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          WifiActivity_.this.onDetectClick();
        }
      });
    if (closeButton != null)
      closeButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          WifiActivity_.this.onCloseClick();
        }
      });
    // Called only after every field and listener is in place.
    afterViews();
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Restoring the returned notifier after super.onCreate keeps registrations made during
    // creation scoped to this activity.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    init(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the override below, which fires onViewChanged once the views exist.
    setContentView(R.layout.activity_wifi_reminder);
  }

  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Notifying after super has installed the layout lets onViewChanged find the new views. Both
    // overloads below do the same.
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
    // A replacement intent updates wifiName only if it carries the key.
    loadExtras();
  }

  public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context paramContext)
    {
      super(paramContext, WifiActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // Same priority order as the uninstall builder: support fragment, platform fragment, an
      // Activity context for results, then a plain startActivity that returns no result.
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

    public IntentBuilder withWifiName(String paramString)
    {
      // Uses the "wifiName" key that loadExtras reads back.
      return super.extra("wifiName", paramString);
    }
  }
}
