/*
 * Binds a list of battery mode items to list rows, each showing a radio button, the mode name, an
 * expand icon, one icon per setting and a screen-timeout label. Clicks change the shared items in
 * place: checking a row unchecks all others, and expanding a row collapses all others. After each
 * change the adapter tells the listener and calls notifyDataSetChanged so every visible row is
 * bound again. Delete and long-press are passed to the listener with the row position, and the
 * adapter does nothing else with them.
 */
package com.jallaren.mobileguard.batterymode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jallaren.mobileguard.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the list reference it is given, so callers holding that list see the isChecked and
 * isExpanded changes made by clicks.
 */
class BatteryModeAdapter extends BaseAdapter {

	/**
	 * Each callback gets the row position; onItemCheck and onItemExpand fire after the items have
	 * been changed, before the refresh.
	 */
	static interface BatteryModeListener {
		void onItemLongPress(int position);

		void onDeleteClick(int position);

		void onItemExpand(int position);

		void onItemCheck(int position);
	}

	private LayoutInflater inflater;

	private ArrayList<BatteryModeItem> items;

	private Context context;

	private BatteryModeListener listener;

	BatteryModeAdapter(Context context, ArrayList<BatteryModeItem> items,
			BatteryModeListener listener) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Swaps the list reference and redraws; click handlers bound later change the new list.
	 */
	public void setItems(ArrayList<BatteryModeItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public synchronized int getCount() {
		return items.size();
	}

	public synchronized Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Ids are positions, so an item's id shifts when an earlier item is removed.
	 */
	public synchronized long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row may still show the previous item's state, which is why every view below
		// is set on both sides of each branch.
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(2131492931, null);
		}

		RadioButton checkBox = (RadioButton) v.findViewById(R.id.check);
		TextView val_mode_name = (TextView) v.findViewById(R.id.title);
		ImageView iv_expand = (ImageView) v.findViewById(R.id.expand);
		View csl_shortcut = v.findViewById(R.id.csl_shortcut);

		final BatteryModeItem item = items.get(position);
		checkBox.setChecked(item.isChecked);
		val_mode_name.setText(item.getName());
		if (item.isExpanded) {
			iv_expand.setImageResource(2131231078);
			v.findViewById(2131296996).setVisibility(View.VISIBLE);
			csl_shortcut.setVisibility(View.GONE);
		} else {
			iv_expand.setImageResource(2131231076);
			v.findViewById(2131296996).setVisibility(View.GONE);
			csl_shortcut.setVisibility(View.VISIBLE);
		}

		ImageView wifi = (ImageView) v.findViewById(R.id.wifi);
		ImageView gprs = (ImageView) v.findViewById(R.id.gprs);
		ImageView lightness = (ImageView) v.findViewById(R.id.lightness);
		ImageView bluetooth = (ImageView) v.findViewById(R.id.bluetooth);
		ImageView autoSync = (ImageView) v.findViewById(R.id.auto_sync);
		ImageView vibraFeedback = (ImageView) v.findViewById(R.id.vibra_feedback);
		TextView val_seek_time = (TextView) v.findViewById(R.id.val_seek_time);
		
		if (item.isWifiOn()) {
			wifi.setImageResource(2131231066);
		} else {
			wifi.setImageResource(2131231065);
		}
		if (item.isGprsOn()) {
			gprs.setImageResource(2131231060);
		} else {
			gprs.setImageResource(2131231059);
		}
		// Auto lightness wins over the stored level; otherwise 100 and 0 get their own icons and
		// any other level, such as 50, gets the middle icon.
		if (item.isAutoLightness()) {
			lightness.setImageResource(2131231055);
		} else {
			if (item.getScreenLightness() == 100) {
				lightness.setImageResource(2131231058);
			} else if (item.getScreenLightness() == 0) {
				lightness.setImageResource(2131231057);
			} else {
				lightness.setImageResource(2131231056);
			}
		}
		if (item.isBluetoothOn()) {
			bluetooth.setImageResource(2131231054);
		} else {
			bluetooth.setImageResource(2131231053);
		}
		if (item.isAutoSync()) {
			autoSync.setImageResource(2131231063);
		} else {
			autoSync.setImageResource(2131231062);
		}
		if(item.isVibraFeedbackOn()) {
			vibraFeedback.setImageResource(2131230900);
		} else {
			vibraFeedback.setImageResource(2131230899);
		}
		
		// The timeout is stored in milliseconds and shown in whole seconds or whole minutes, e.g.
		// 15000 becomes 15 with the first suffix.
		int screenTimeout = item.getScreenTimeout() / 1000;
		switch (screenTimeout) {
		case 15:
			val_seek_time.setText("15"
					+ context.getString(2131755114));
			break;
		case 30:
			val_seek_time.setText("30"
					+ context.getString(2131755114));
			break;
		case 60:
			val_seek_time.setText("1"
					+ context.getString(2131755106));
			break;
		case 120:
			val_seek_time.setText("2"
					+ context.getString(2131755106));
			break;
		case 600:
			val_seek_time.setText("10"
					+ context.getString(2131755106));
			break;
		// The named cases give the same text this branch would, e.g. 600 becomes 10 with the
		// second suffix. Division truncates, so 90000 ms shows 1 with the second suffix and 300000
		// shows 5.
		default:
			if(screenTimeout < 60) {
				val_seek_time.setText((int) screenTimeout
						+ context.getString(2131755114));
			} else {
				val_seek_time.setText((int) screenTimeout / 60
						+ context.getString(2131755106));
			}
			break;
		}

		// Keeps exactly one item checked: all are cleared first, then this position is set,
		// reported and redrawn.
		View.OnClickListener checkListener = new View.OnClickListener() {
			public void onClick(View v) {
				Iterator<BatteryModeItem> iter = items.iterator();
				while (iter.hasNext()) {
					iter.next().isChecked = false;
				}
				items.get(position).isChecked = true;
				listener.onItemCheck(position);
				BatteryModeAdapter.this.notifyDataSetChanged();
			}
		};
		checkBox.setOnClickListener(checkListener);
		// Another view in the row shares the radio button's handler, so tapping it checks the mode
		// too.
		v.findViewById(2131296507).setOnClickListener(checkListener);
		// Tapping an open row closes it without calling the listener; tapping a closed row closes
		// all the others first, so at most one row is expanded.
		v.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (items.get(position).isExpanded) {
					items.get(position).isExpanded = false;
					BatteryModeAdapter.this.notifyDataSetChanged();
					return;
				}
				Iterator<BatteryModeItem> iter = items.iterator();
				while (iter.hasNext()) {
					iter.next().isExpanded = false;
				}
				items.get(position).isExpanded = true;
				listener.onItemExpand(position);
				BatteryModeAdapter.this.notifyDataSetChanged();
			}
		});
		// The expand icon toggles the row just as a tap on the row does.
		iv_expand.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (items.get(position).isExpanded) {
					items.get(position).isExpanded = false;
					BatteryModeAdapter.this.notifyDataSetChanged();
					return;
				}
				Iterator<BatteryModeItem> iter = items.iterator();
				while (iter.hasNext()) {
					iter.next().isExpanded = false;
				}
				items.get(position).isExpanded = true;
				listener.onItemExpand(position);
				BatteryModeAdapter.this.notifyDataSetChanged();
			}
		});
		// The adapter only reports the delete; the caller must remove the item and refresh.
		v.findViewById(2131296996).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				listener.onDeleteClick(position);
			}
		});
		v.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				// the default mode can't be edited
				if (!item.isDefaultMode()) {
					listener.onItemLongPress(position);
				}
				// Returning false leaves the long press unconsumed, so lifting the finger can
				// still run the row's click handler.
				return false;
			}
		});

		return v;
	}

}
