/*
 * Shows list dialogs built from a shared layout and dismisses them, either at once or after a
 * delay. The dialog just shown is kept in a static field, so each show call replaces the reference
 * that dismissal acts on; only the latest dialog can be dismissed here.
 */
package com.jallaren.mobileguard.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.ui.widget.CommonDialog.DialogBuilder;

public class PopupHelper {

  public static void dismissPopup() {
    // Uses a default delay of 250 ms.
    dismissPopupDelayed(250);
  }

  public static void dismissPopupDelayed(long delayed) {
    // A zero or negative delay dismisses synchronously on the calling thread.
    if (delayed <= 0) {
      dismissNow();
    } else {
      // The no-argument Handler binds to the calling thread's Looper, so a delayed dismiss must be
      // requested from a thread that has one, such as the main thread.
      new Handler()
          .postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  onDelayedDismiss();
                }
              },
              delayed);
    }
  }

  /**
   * Dismisses whichever static reference is set; neither is cleared, so a repeated call targets
   * the same dialog again.
   */
  private static void dismissNow() {
    if (dialog != null) {
      dialog.dismiss();
    }
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
  }

  static void onDelayedDismiss() {
    dismissNow();
  }

  public static void showListDialog(
      Activity activity, String[] array, AdapterView.OnItemClickListener listener, View view) {
    BackgroundListAdapter adapter = new BackgroundListAdapter(activity, 2131493046, array);
    View contentView = activity.getLayoutInflater().inflate(2131492894, null);
    ListView listView = (ListView) contentView.findViewById(R.id.listView);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(listener);

    // Construct the view
    DialogBuilder builder = new DialogBuilder(activity);
    builder.setCancelable(true);
    builder.setCanceledOnTouchOutside(true);
    // Nine items keep the normal layout, while ten or more switch to the large one; a null array
    // skips the check.
    if (array != null && array.length >= 10) {
      builder.setLargeLayout(true);
    }
    builder.setContentView(contentView);
    dialog = builder.create();
    dialog.show();
  }

  public static void showTitledListDialog(
      Activity activity,
      String[] array,
      AdapterView.OnItemClickListener listener,
      View view,
      String title) {
    BackgroundListAdapter adapter = new BackgroundListAdapter(activity, 2131493046, array);
    View contentView = activity.getLayoutInflater().inflate(2131492894, null);
    ListView listView = (ListView) contentView.findViewById(R.id.listView);
    listView.setAdapter(adapter);
    // Unlike showListDialog, rows here have no divider and the builder also gets a title.
    listView.setDivider(null);
    listView.setOnItemClickListener(listener);

    DialogBuilder builder = new DialogBuilder(activity);
    builder.setCancelable(true);
    builder.setCanceledOnTouchOutside(true);

    builder.setContentView(contentView);

    builder.setTitle(title);
    if (array != null && array.length >= 10) {
      builder.setLargeLayout(true);
    }

    dialog = builder.create();
    dialog.show();
  }

  static class BackgroundListAdapter extends ArrayAdapter<String> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // The background is applied to every returned row, whether recycled or newly inflated.
      convertView = super.getView(position, convertView, parent);
      convertView.setBackgroundResource(2131231144);
      return convertView;
    }

    public BackgroundListAdapter(Context context, int textViewResourceId, String[] stringArray) {
      super(context, textViewResourceId, stringArray);
    }
  }

  private static PopupWindow popupWindow;
  private static Dialog dialog;
}
