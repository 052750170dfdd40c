/*
 * Routes package broadcasts to the inherited handlers and runs each handler as a
 * BackgroundExecutor task, off the thread that delivered the broadcast. For PACKAGE_ADDED the task
 * has no delay. For PACKAGE_REMOVED it is delayed and also receives whether the package's data was
 * removed. Any other action stops after the superclass's onReceive.
 */
package com.jallaren.mobileguard.uninstall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.BackgroundExecutor;

public final class UnInstallReceiver_ extends UnInstallReceiver
{
  private void prepare(Context paramContext)
  {
  }

  @Override
  public void onPackageAdded(Context paramContext, Intent paramIntent)
  {
    final Context localContext = paramContext;
    final Intent localIntent = paramIntent;
    // A delay of 0 queues the task right away. The final copies let the anonymous task use the
    // method's arguments.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          // Calls the superclass handler, not this override; calling the override would schedule
          // another task instead of doing the work.
          UnInstallReceiver_.super.onPackageAdded(localContext, localIntent);
          return;
        }
        catch (Throwable localThrowable)
        {
          // Passes any failure to the default uncaught-exception handler, so it is not swallowed
          // inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }

  @Override
  public void onPackageRemoved(Context paramContext, Intent paramIntent, boolean paramBoolean)
  {
    final Context localContext = paramContext;
    final Intent localIntent = paramIntent;
    final boolean bool = paramBoolean;
    // Runs after a 3 second delay
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          UnInstallReceiver_.super.onPackageRemoved(localContext, localIntent, bool);
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    prepare(paramContext);
    // The superclass's onReceive runs first for every action, before dispatch.
    super.onReceive(paramContext, paramIntent);
    String str = paramIntent.getAction();
    if ("android.intent.action.PACKAGE_ADDED".equals(str))
    {
      onPackageAdded(paramContext, paramIntent);
      return;
    }
    if ("android.intent.action.PACKAGE_REMOVED".equals(str))
    {
      // A missing extras bundle is replaced with an empty one, so getBoolean returns false and the
      // handler treats the data as not removed.
      Bundle localBundle = paramIntent.getExtras() != null ? paramIntent.getExtras() : new Bundle();
      onPackageRemoved(paramContext, paramIntent, localBundle.getBoolean("android.intent.extra.DATA_REMOVED"));
    }
  }
}
