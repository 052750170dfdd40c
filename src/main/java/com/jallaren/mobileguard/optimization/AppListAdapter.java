/*
 * Backs a list of apps, one row each with label, icon, memory size and a checkbox, and keeps each
 * app's isChecked flag in step with its row. getView binds a row and wires three things: a tap
 * toggles the box, the box updates the model, and a long press opens a popup that moves the app to
 * the ignore list. Every change to checked state or to the ignore list goes through
 * refreshAndNotify, which calls the optional refresh listener before redrawing the list.
 */
package com.jallaren.mobileguard.optimization;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.data.NqApplication;

import app.prefs.AppSettings;

import java.util.List;

/**
 * 应用列表适配器
 */
public class AppListAdapter extends BaseAdapter {
  private final Context context;
  private final List<NqApplication> apps;

  private OnRefreshListener refreshListener;

  public interface OnRefreshListener {
    void onRefresh();
  }

  AppListAdapter(Context context, List<NqApplication> runningApplications) {
    this.context = context;
    this.apps = runningApplications;
  }

  /**
   * Tells the listener first, so it can react to the new check states, and then asks the list to
   * rebind every visible row.
   */
  private void refreshAndNotify() {
    if (refreshListener != null) {
      refreshListener.onRefresh();
    }
    notifyDataSetChanged();
  }

  void setRefreshListener(OnRefreshListener refreshListener) {
    this.refreshListener = refreshListener;
  }

  @Override
  public int getCount() {
    return apps.size();
  }

  @Override
  public Object getItem(int position) {
    return apps.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * New holders start with checked set to false, which lets getView recycle the row later.
   */
  private void attachViewHolder(final View itemView, final ViewHolder viewHolder) {
    viewHolder.setChecked(false);
    itemView.setTag(viewHolder);
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {

    final ViewHolder viewHolder;
    // A view is reused only when it exists and its holder is not marked checked; otherwise a fresh
    // row is inflated and its child views are cached in a new holder.
    if (convertView == null || ((ViewHolder) convertView.getTag()).isChecked()) {
      convertView = LayoutInflater.from(context).inflate(R.layout.kill_item, null);
      viewHolder = new ViewHolder();
      viewHolder.setName((TextView) convertView.findViewById(R.id.name));
      viewHolder.setSize((TextView) convertView.findViewById(R.id.id_app_size_tv));
      viewHolder.setIcon((ImageView) convertView.findViewById(R.id.item_image));
      viewHolder.setCheckBox((CheckBox) convertView.findViewById(R.id.check));
      attachViewHolder(convertView, viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    convertView.setEnabled(true);
    viewHolder.getName().setText(apps.get(position).labelName);
    viewHolder.getIcon().setBackgroundDrawable(apps.get(position).getIcon(context));
    // getMemory is treated as kilobytes, so a value of 2048 becomes 2097152 bytes before it is
    // formatted as a readable size.
    viewHolder.getSize().setText(
        Formatter.formatFileSize(context, apps.get(position).getMemory() * 1024));
    final ViewHolder finalViewHolder = viewHolder;
    // Tapping anywhere on the row flips the checkbox, which in turn fires the checked-change
    // listener below.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (finalViewHolder.getCheckBox().isChecked()) {
          finalViewHolder.getCheckBox().setChecked(false);
        } else {
          finalViewHolder.getCheckBox().setChecked(true);
        }
      }
    });
    // Listeners are set again on every bind and capture this call's position, so a recycled row
    // always writes to the app it currently shows.
    viewHolder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        apps.get(position).isChecked = isChecked;
        refreshAndNotify();

        // 已经被列为白名单了，那么清理状态的时候，要取消白名单
        if (isChecked) {
          if (AppSettings.isInIgnoreList(apps.get(position).packageName)) {
            AppSettings.removeIgnoreAppAsync(apps.get(position).packageName);
          }
        }
      }
    });
    // A long press dims the row image and shows a popup; tapping the popup unchecks the app and
    // adds it to the ignore list.
    convertView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(final View v) {
        v.findViewById(R.id.item_image2).setAlpha(0.3f);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ignore_popup_window, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        contentView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v1) {
            v.findViewById(R.id.item_image2).setAlpha(0.3f);
            apps.get(position).isChecked = false;
            AppSettings.addIgnoreAppAsync(apps.get(position).packageName, null);
            refreshAndNotify();
            popupWindow.dismiss();
          }
        });

        // On dismiss the image alpha is read back from the model: it stays at 0.3 if the popup
        // action unchecked the app and returns to 1.0 if the app is still checked.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
          @Override public void onDismiss() {
            v.findViewById(R.id.item_image2)
                .setAlpha(apps.get(position).isChecked ? 1.0f : 0.3f);
          }
        });

        // The showAsDropDown overload that takes a gravity exists only from KitKat on, so older
        // releases place the popup with showAtLocation instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          popupWindow.showAsDropDown(v.findViewById(R.id.split_line_bottom), 0, 0,
              Gravity.BOTTOM);
        } else {
          popupWindow.showAtLocation((View) v.findViewById(R.id.split_line_bottom), Gravity.BOTTOM, 0,
              0);
        }
        return true;
      }
    });

    // The checkbox listener is already attached, so this call fires it only when the recycled
    // box's state differs from the model; the listener then writes the same value back and
    // triggers a refresh.
    viewHolder.getCheckBox().setChecked(apps.get(position).isChecked);
    convertView.findViewById(R.id.item_image2).setAlpha(apps.get(position).isChecked ? 1.0f : 0.3f);

    return convertView;
  }

  /**
   * Caches a row's child views plus a checked flag that getView reads to decide whether the row
   * may be recycled.
   */
  private static class ViewHolder {

    TextView getName() {
      return nameView;
    }

    TextView getSize() {
      return sizeView;
    }

    ImageView getIcon() {
      return iconView;
    }

    CheckBox getCheckBox() {
      return checkBox;
    }

    boolean isChecked() {
      return checked;
    }

    private TextView nameView;
    private TextView sizeView;
    private ImageView iconView;
    private CheckBox checkBox;
    private boolean checked = false;

    void setName(TextView name) {
      this.nameView = name;
    }

    void setSize(TextView size) {
      this.sizeView = size;
    }

    void setIcon(ImageView icon) {
      this.iconView = icon;
    }

    void setCheckBox(CheckBox checkBox) {
      this.checkBox = checkBox;
    }

    void setChecked(boolean checked) {
      this.checked = checked;
    }
  }
}
